// Stand-in for the Easemob chat SDK's com.easemob.util.EMLog: logging, passed to android.util.Log.
package com.easemob.util;

import android.util.Log;

public final class EMLog {
    private EMLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
