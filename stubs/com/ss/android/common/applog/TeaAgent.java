// Stand-in for the Toutiao app-log SDK (com.ss.android.common), which cannot be had here: it
// logs what it is told.
package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

public class TeaAgent {

    private static TeaConfig config;

    public static void init(TeaConfig c) {
        config = c;
        Log.i("TeaAgent", "init " + c.appName + " " + c.channel + " " + c.aid);
    }

    public static void onResume(Activity activity) {
        Log.i("TeaAgent", "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("TeaAgent", "pause " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        Log.i("TeaAgent", "user " + id + " aid " + (config == null ? 0 : config.aid));
    }
}
