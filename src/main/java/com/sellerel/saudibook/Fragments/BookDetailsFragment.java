/*
 * A fragment that adds no view of its own and answers back presses with BackResults.BOOK_VIEW
 * through BackKeyPressedListener.
 */
package com.sellerel.saudibook.Fragments;

import android.support.v4.app.Fragment;

import com.sellerel.saudibook.Listener.BackKeyPressedListener;
import com.sellerel.saudibook.util.BackResults;

public class BookDetailsFragment extends Fragment implements BackKeyPressedListener {
    @Override
    public BackResults onBackKeyPressed() {
        return BackResults.BOOK_VIEW;
    }
}
