/*
 * Builds its whole content in code as one ProgressBar on the hosting activity, ignoring inflater
 * and container, so it has no layout or buttons.
 */
package com.sellerel.saudibook.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Shown while a search runs: a spinning progress indicator.
 */
public class Animator extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(getActivity());
    }
}
