/*
 * Sends error messages to Android's log. A null message is logged as the text "null".
 */
package com.gamesdk.common.utils;

import android.util.Log;

public class DebugUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
