// Stand-in for Tencent's YSDK (com.tencent.ysdk), which cannot be had here. Sign-in completes
// with a session it makes itself; its tokens carry a check value (see tokenFor) that the unite
// stand-in server verifies. Payments answer unpaid ("用户取消支付") unless a test's own call sets
// a paid answer with setPayAnswer.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.MessageDigest;
import java.util.UUID;

public class YSDKApi {

    /** Shared with the unite stand-in server so it can tell a token this SDK gave. */
    public static final String TOKEN_SECRET = "ysdk-standin";

    private static UserListener userListener;
    private static UserLoginRet record = new UserLoginRet();
    private static PayRet payAnswer;

    public static void onCreate(Activity activity) {
        Log.i("YSDK", "onCreate " + activity);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** Logs in on the platform and tells the user listener. */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform == ePlatform.QQ ? 1 : 2;
        ret.open_id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String prefix = ret.platform == 1 ? "qq_" : "wx_";
        ret.accessToken = tokenFor(prefix + ret.open_id);
        ret.payToken = UUID.randomUUID().toString().replace("-", "");
        ret.pf = "desktop_m_" + (ret.platform == 1 ? "qq" : "wx");
        ret.pf_key = UUID.randomUUID().toString().replace("-", "");
        record = ret;
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /** A token for the account: a random part and the md5 of it, the account and TOKEN_SECRET. */
    public static String tokenFor(String account) {
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return nonce + "." + md5(nonce + account + TOKEN_SECRET);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void getLoginRecord(UserLoginRet ret) {
        ret.copyFrom(record);
    }

    public static void logout() {
        record = new UserLoginRet();
    }

    public static void setPayAnswer(PayRet answer) {
        payAnswer = answer;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExtInfo, PayListener listener) {
        Log.i("YSDK", "recharge zone " + zoneId + " value " + saveValue + " order " + ysdkExtInfo);
        PayRet answer = payAnswer != null ? payAnswer : new PayRet(-1, -1, 4001);
        listener.OnPayNotify(answer);
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
