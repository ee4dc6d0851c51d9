/*
 * Starts TalkingData ad tracking with an app id and channel read from the manifest meta-data, then
 * forwards register and login events to it.
 */
package com.norlaza.center;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norlaza.util.GALog;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class TDCenter extends Center {

    private static TDCenter instance;

    private TDCenter(){}

    public static TDCenter getInstance(){
        if(instance == null)
            instance = new TDCenter();
        return instance;
    }

    public void init(Context cxt){
        String TDAppId = null;
        String TDChannelId = null;
        try {
            ApplicationInfo appInfo = cxt.getPackageManager()
                    .getApplicationInfo(cxt.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // String concatenation turns a missing key into the text "null"; these stay null
                // only when the lookup fails or the meta-data is absent.
                TDAppId = ""+appInfo.metaData.getString("TDAppId");
                TDChannelId = ""+appInfo.metaData.getString("TDChannelId");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GALog.print("-------------------------->TDAppId =" + TDAppId);
        GALog.print("-------------------------->TDChannelId =" + TDChannelId);
        // The SDK is started even when the values could not be read.
        TalkingDataAppCpa.init(cxt.getApplicationContext(), TDAppId, TDChannelId);
    }

    public void onRegister(String userId){
        TalkingDataAppCpa.onRegister(userId);
    }

    public void onLogin(String userId){
        TalkingDataAppCpa.onLogin(userId);
    }
}
