/*
 * Parameterless onDismiss callback declared in this package, carrying no data.
 */
package com.sellerel.saudibook.Listener;

public interface OnDismissListener {
    void onDismiss();
}
