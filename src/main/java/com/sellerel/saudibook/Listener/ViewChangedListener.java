/*
 * Callback that receives the selected Alexandria.BVType layout through onViewChanged.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.Alexandria;

public interface ViewChangedListener {
    void onViewChanged(Alexandria.BVType selectedType);
}
