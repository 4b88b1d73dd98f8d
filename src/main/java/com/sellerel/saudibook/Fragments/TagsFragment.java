/*
 * A fragment that only inflates the fragment_tag layout and answers back presses with
 * BackResults.HOME through BackKeyPressedListener.
 */
package com.sellerel.saudibook.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellerel.saudibook.Listener.BackKeyPressedListener;
import com.sellerel.saudibook.R;
import com.sellerel.saudibook.util.BackResults;

public class TagsFragment extends Fragment implements BackKeyPressedListener{
    View mainView;
    @Override
    public BackResults onBackKeyPressed() {
        // The result is the same on every call, since no state is consulted.
        return BackResults.HOME;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the fragment manager attaches the view to the container.
        mainView = inflater.inflate(R.layout.fragment_tag, container, false);

        return mainView;
    }
}
