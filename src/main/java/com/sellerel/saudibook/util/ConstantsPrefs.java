package com.sellerel.saudibook.util;

/**
 * These are keys in the default SharedPreferences. CallReceiver reads them with defaults "1", true
 * and false. serverUrl is the lookup server's address, without the trailing slash; where it is
 * unset, each screen keeps the address it names itself.
 */
public class ConstantsPrefs {
    public static final String popupPosition = "popupposition";
    public static final String isNotif = "isnotification";
    public static final String ispopup = "ispopup";
    public static final String serverUrl = "serverurl";
}
