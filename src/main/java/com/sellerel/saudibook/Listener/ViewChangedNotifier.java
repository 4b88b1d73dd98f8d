/*
 * Counterpart to ViewChangedListener: implementers accept a BVType via notifyOnViewChanged.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.Alexandria;

public interface ViewChangedNotifier {
    void notifyOnViewChanged(Alexandria.BVType selectedType);
}
