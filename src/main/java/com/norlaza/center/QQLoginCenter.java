/*
 * Wraps the Tencent QQ SDK login. init stores the app id and creates one shared IUiListener; login
 * then creates the Tencent instance and starts the QQ flow. The host activity must forward its
 * onActivityResult here so the SDK can deliver the result to that listener. On success the
 * listener copies openid and access token into the inherited uid and token fields and notifies the
 * caller's QQLoginCenterListener.
 */
package com.norlaza.center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norlaza.util.GALog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginCenter extends Center {

    private static QQLoginCenter instance;
    private LoginListener loginListener;
    private QQLoginCenterListener listener;
    private Tencent mTencent;

    private QQLoginCenter(){}

    public static QQLoginCenter getInstance(){
        if(instance == null)
            instance = new QQLoginCenter();
        return instance;
    }

    public void init(String appId, String appKey){
        this.appId = appId;
        this.appKey = appKey;
        loginListener = new LoginListener();
    }

    /**
     * Returns true only when appId has been set and the QQ package is found; a missing package is
     * caught and yields false.
     */
    public boolean QQ_Installed(Activity act)
    {
        boolean bRet = false;
        if (appId != null){
            try {
                PackageInfo packageInfo = act.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                String[] ver = packageInfo.versionName.split("\\.");

                int[] verCode = new int[ver.length];
                for (int i = 0; i < verCode.length; i++) {
                    try {
                        verCode[i] = Integer.parseInt(ver[i]);
                    }
                    catch (Throwable e) {
                        verCode[i] = 0;
                    }
                }

                // any installed version is accepted
                bRet = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    public void login(Activity act, QQLoginCenterListener l){
        // Needs init first, because the listener passed here is the one created there and appId
        // must already be set.
        mTencent = Tencent.createInstance(appId, act);
        mTencent.login(act, "get_simple_userinfo", loginListener);
        // Set after the login starts; the result arrives later through onActivityResult, by which
        // time the listener is in place.
        this.listener = l;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        GALog.print("QQ onActivityResult: " + requestCode);
        // Only these two request codes are passed to the SDK; any other result is ignored here.
        if(requestCode == 11101 ||
                requestCode == 10102){
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            GALog.print("onComplete: " + response);

            JSONObject responseJsonobject=(JSONObject) response;
            String openid=responseJsonobject.optString("openid");
            String access_token=responseJsonobject.optString("access_token");

            // A QQ login supplies no account name here, so account is emptied and the openid is
            // stored as uid.
            QQLoginCenter.this.account = "";
            QQLoginCenter.this.uid = openid;
            QQLoginCenter.this.token = access_token;
            GALog.print("openid: " + openid);

            if(QQLoginCenter.this.listener != null){
                QQLoginCenter.this.listener.completion(true, "");
            }
        }

        @Override
        public void onError(UiError uiError) {
            GALog.print("onComplete onError: "+ uiError.errorDetail);
            if(QQLoginCenter.this.listener != null){
                QQLoginCenter.this.listener.completion(false, uiError.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            GALog.print("onComplete onCancel");
        }
    }

    public interface QQLoginCenterListener{
        void completion(Boolean success, String error);
    }
}
