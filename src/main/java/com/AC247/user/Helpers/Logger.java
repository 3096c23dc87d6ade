/*
 * Sends error, info and debug messages to Android's log under one fixed tag. Messages print only
 * while isDebugMode is true, and nothing shown here changes it.
 */
package com.AC247.user.Helpers;

import android.util.Log;

public class Logger {

    private static String TAG = "com.AC247.user";

    private static boolean isDebugMode = true;

    public static void printError(String errorMsg) {
        if (isDebugMode) {
            Log.e(TAG, errorMsg);
        }
    }

    public static void printInfo(String infoMsg) {
        if (isDebugMode) {
            Log.i(TAG, infoMsg);
        }
    }

    public static void printDebug(String debugMsg) {
        if (isDebugMode) {
            Log.d(TAG, debugMsg);
        }
    }

}
