package com.sellerel.saudibook.util;

/**
 * These are keys in the default SharedPreferences. CallReceiver reads them with defaults "1", true
 * and false.
 */
public class ConstantsPrefs {
    public static final String popupPosition = "popupposition";
    public static final String isNotif = "isnotification";
    public static final String ispopup = "ispopup";
}
