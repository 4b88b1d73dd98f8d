/*
 * Callback whose implementer answers a back-key press with a BackResults value.
 */
package com.sellerel.saudibook.Listener;

import com.sellerel.saudibook.util.BackResults;

public interface BackKeyPressedListener {
    BackResults onBackKeyPressed();

}
