// Stand-in for the Toutiao app-log SDK (com.ss.android.common), which cannot be had here.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    public static void setRegister(String method, boolean success) {
        Log.i("TeaAgent", "register " + method + " " + success);
    }
}
