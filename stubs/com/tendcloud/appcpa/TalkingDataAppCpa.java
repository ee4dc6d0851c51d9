// Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa), which cannot be had here:
// it logs the events and keeps them in events.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TalkingDataAppCpa {

    public static final List<String> events = new ArrayList<String>();

    private static void record(String event) {
        Log.i("TalkingData", event);
        events.add(event);
    }

    public static void init(Context context, String appId, String channelId) {
        record("init " + appId + " " + channelId);
    }

    public static void onRegister(String userId) {
        record("register " + userId);
    }

    public static void onLogin(String userId) {
        record("login " + userId);
    }
}
