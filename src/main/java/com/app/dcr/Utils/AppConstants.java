/*
 * Mutable statics shared between screens for the life of the process; nothing here persists them.
 */
package com.app.dcr.Utils;

public class AppConstants {
    /**
     * Prefills the log in and transfer forms with test values.
     */
    public static boolean isDebug = false;
    /**
     * Campaign id of the offer parsed last.
     */
    public static String campId;
    public static String userId;
    public static String userMobile;
}
