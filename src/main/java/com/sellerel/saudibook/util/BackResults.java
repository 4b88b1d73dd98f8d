/*
 * Outcomes a BackKeyPressedListener returns from onBackKeyPressed.
 */
package com.sellerel.saudibook.util;

public enum BackResults {
    HANDELED,
    HOME,
    BOOK_VIEW,
    BOOK_DETAIL,
    EXIT
}
