/*
 * An empty support-library fragment with no members of its own.
 */
package com.sellerel.saudibook.Fragments;

import android.support.v4.app.Fragment;

public class BookViewFragment extends Fragment {
}
