/*
 * Callback receiving the SortType selected when a sort dialog is dismissed.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.SortType;

public interface SortByDialogResultListener {
    void onSortByDialogDismiss(SortType selected);
}
