/*
 * Wraps the TeaAgent analytics SDK. init reads the app name and numeric id from manifest meta-data
 * and starts the SDK only when the id is non-zero. That choice is kept in isCall, and every other
 * method does nothing unless it is true, so init must run before them, and the activity's onResume
 * and onPause should be forwarded here.
 */
package com.norlaza.center;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norlaza.util.GALog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class ToutiaoCenter {

    private static ToutiaoCenter instance;
    private boolean isCall = false;

    private ToutiaoCenter(){}

    public static ToutiaoCenter getInstance(){
        if(instance == null)
            instance = new ToutiaoCenter();
        return instance;
    }
    public  void init(Activity activity){
        String ttAppName = null;
        int ttAid = 0;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                ttAppName = "" + appInfo.metaData.getString("TTAppName");
                // Defaults to 0 when the key or the meta-data is absent, which turns tracking off.
                ttAid = appInfo.metaData.getInt("TTAid", 0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // E.g. a TTAid of 12345 sets isCall to true, while 0 leaves it false.
        isCall = (ttAid == 0 ? false : true);
        GALog.print("-------------------------->ttAppName =" + ttAppName);
        GALog.print("-------------------------->ttAid =" + ttAid);
        GALog.print("-------------------------->ttIsCall =" + isCall);
        if(isCall){
            // The channel is fixed in code; only the name and id come from the manifest.
            TeaAgent.init(TeaConfigBuilder.create(activity)
                    .setAppName(ttAppName)
                    .setChannel("norlaza")
                    .setAid(ttAid)
                    .createTeaConfig());
        }
    }

    public void onResume(Activity activity){
        if(isCall){
            GALog.print("-------------------------->ttIsCall onResume " + this);
            TeaAgent.onResume(activity);
        }
    }
    public void onPause(Activity activity){
        if(isCall){
            GALog.print("-------------------------->ttIsCall onPause2 " + this);
            TeaAgent.onPause(activity);
        }
    }

    public void onRegister(){
        if(isCall){
            GALog.print("-------------------------->ttIsCall onRegister");
            // Registration is reported with method "account" and a success flag of true.
            EventUtils.setRegister("account",true);
        }
    }

    /**
     * Ignored, like the other calls, when init found no id.
     */
    public void setUser(String userId){
        if(isCall){
            GALog.print("-------------------------->ttIsCall setUser"+userId);
            TeaAgent.setUserUniqueID(userId);
        }
    }
}
