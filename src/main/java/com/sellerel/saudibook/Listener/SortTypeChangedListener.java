/*
 * Callback that receives the newly selected SortType through onSortTypeChanged.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.SortType;

public interface SortTypeChangedListener {
    void onSortTypeChanged(SortType selectedType);
}
