// Stand-in for Tencent's QQ connect SDK (com.tencent.tauth), which cannot be had here. There is
// no QQ app to sign in with, so login answers soon after with a QQ session made for this app: an
// openid that stays the same for the app on this device and a new access token each time.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** The extra of a QQ login result that holds the answer as JSON. */
    public static final String KEY_RESPONSE = "key_response";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Answers on the main thread after the call returns, as the QQ app's answer comes back later. */
    public void login(Activity activity, final String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(scope, listener);
            }
        });
    }

    private void answer(String scope, IUiListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONObject rsp = new JSONObject();
            rsp.put("openid", "qq" + Integer.toHexString((appId + ":" + device).hashCode()));
            rsp.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            rsp.put("scope", scope);
            listener.onComplete(rsp);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "login failed", e.getMessage()));
        }
    }

    /** A result the QQ app hands back: its JSON answer, or a cancel. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        String rsp = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || rsp == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(rsp));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", rsp));
        }
        return true;
    }
}
