/*
 * Counterpart to SortTypeChangedListener: implementers accept a SortType via
 * notifyOnSortTypeChanged.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.SortType;

public interface SortTypeChangedNotifier {
    void notifyOnSortTypeChanged(SortType selectedType);
}
