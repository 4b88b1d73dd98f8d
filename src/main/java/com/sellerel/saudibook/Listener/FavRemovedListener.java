/*
 * Parameterless callback invoked through onFavRemoved; it carries no data.
 */
package com.sellerel.saudibook.Listener;

public interface FavRemovedListener {
    void onFavRemoved();
}
