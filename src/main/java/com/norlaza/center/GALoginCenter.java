package com.norlaza.center;

import android.app.Activity;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.loginsdk.Setting;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.welvinor.unitesdk.SGameUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the account server: every call is a signed GET on
 * Setting.getGobleBaseUrl() + appId + "/action?", answered on a background thread.
 */
public class GALoginCenter extends Center {

    /**
     * Created on first getInstance; every screen reads the one session held here.
     */
    private static GALoginCenter instance;
    /**
     * Kept only for doLoginAgain. It is null after a phone login, a QQ session or logout, so those
     * sessions are never logged in again.
     */
    private String password;
    /**
     * Set only by a successful sendBindPhoneCode; getPhone returns the last number found.
     */
    private String phone;
    /** Whether the account server gave the session (a QQ session it did not). */
    private boolean serverSession;

    private GALoginCenter() {
    }

    public static GALoginCenter getInstance() {
        if (instance == null)
            instance = new GALoginCenter();
        return instance;
    }

    public interface GALoginCenterListener {
        void completion(Boolean isSuccess, String err);
    }

    /** Answer of one request: data on success, the server's message otherwise; null json when the network failed. */
    private interface Answer {
        void done(JSONObject json, JSONObject data, String msg);
    }

    public void init(Activity a, String appId, String appKey, String channelId) {
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
    }

    /**
     * Takes id and key apart from the fields so doFristInit can sign with values given before init
     * stored them. The caller's map is changed: appid, channel_id, deviceid, timestamp and sign
     * are added to it.
     */
    private void request(final String id, final String key, final String action, Map<String, String> params, final Answer answer) {
        params.put("appid", id);
        params.put("channel_id", channelId == null ? "" : channelId);
        params.put("deviceid", SdkUtil.getInstance().getPhoneInfo().getDevId());
        params.put("timestamp", "" + getTimestamp());
        // sign must be put last: it is computed over every parameter already in the map, so one
        // added after it would not be covered.
        params.put("sign", SGameUtil.getSign(params, key));
        final String url = Setting.getGobleBaseUrl() + id + "/" + action + "?" + Http_Client.mapToHttpString(params);
        GALog.print("url = " + url);
        // The answer runs on this new thread, never on the UI thread; a listener that touches
        // views has to post back, as the fragments do with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rsp = Http_Client.httpClientGet(url);
                JSONObject json = null;
                if (rsp != null) {
                    try {
                        json = new JSONObject(rsp);
                    } catch (JSONException e) {
                        GALog.print(action + " bad answer: " + rsp);
                    }
                }
                // A null response and text that is not JSON both count as a network failure: json,
                // data are null and the fixed network message is sent.
                if (json == null) {
                    answer.done(null, null, "网络连接失败，请稍后再试");
                } else if (json.optInt("ret") == 1) {
                    JSONObject data = json.optJSONObject("data");
                    answer.done(json, data == null ? new JSONObject() : data, "");
                } else {
                    // Refused by the server: json is kept, data is null, and msg falls back to a
                    // fixed text when the server sent none.
                    answer.done(json, null, json.optString("msg", "请求失败"));
                }
            }
        }).start();
    }

    private void request(String action, Map<String, String> params, Answer answer) {
        request(appId, appKey, action, params, answer);
    }

    /** Reports success or the message; data is not needed. */
    private Answer plain(final GALoginCenterListener l) {
        // Success is data != null; l may be null, as sendCode passes, and then nothing is
        // reported.
        return new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                if (l != null) {
                    l.completion(data != null, msg);
                }
            }
        };
    }

    /** A finished login keeps account, uid, token and the password for logging in again. */
    private Answer session(final String pwd, final GALoginCenterListener l) {
        // The fields change only on success; a failed login leaves the previous session as it was.
        return new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                if (data != null) {
                    account = data.optString("account");
                    uid = data.optString("uid");
                    token = data.optString("token");
                    password = pwd;
                    serverSession = true;
                }
                if (l != null) {
                    l.completion(data != null, msg);
                }
            }
        };
    }

    public void login(String acc, String pwd, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", acc);
        map.put("password", pwd);
        request("login", map, session(pwd, l));
    }

    /** Logs in by phone and SMS code; such a session is not logged in again by the timer. */
    public void phoneLogin(String phone, String code, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        request("phoneLogin", map, session(null, l));
    }

    /** Logs in again with the account and password of the current session. */
    public void doLoginAgain() {
        // Skipped when password is null: phone login, a QQ session or logged out.
        if (account != null && password != null) {
            login(account, password, null);
        }
    }

    /** Registers an account with a password; type 0 is an ordinary account. */
    public void register(String acc, String pwd, int type, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", acc);
        map.put("password", pwd);
        map.put("type", "" + type);
        request("register", map, plain(l));
    }

    /** Registers a phone number as the account, checked with its SMS code. */
    public void register(String phone, String pwd, String code, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("code", code);
        request("phoneRegister", map, plain(l));
    }

    /** Asks the server to send an SMS code to the phone. */
    public void sendCode(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        request("sendCode", map, plain(null));
    }

    /** Looks up the phone bound to the account; getPhone gives it afterwards. */
    public void sendBindPhoneCode(String acc, final GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", acc);
        // Unlike plain, l is called without a null check, so callers must pass a listener.
        request("getPhone", map, new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                if (data != null) {
                    phone = data.optString("phone");
                }
                l.completion(data != null, msg);
            }
        });
    }

    public String getPhone() {
        return phone;
    }

    public void bindPhone(String phone, String code, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        // Needs a logged-in session: account and token come from the fields, not from the caller.
        map.put("account", account);
        map.put("token", token);
        map.put("phone", phone);
        map.put("code", code);
        request("bindPhone", map, plain(l));
    }

    /** Sets a new password with the SMS code sent to the account's bound phone. */
    public void resetPassword(String acc, String code, String pwd, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", acc);
        map.put("code", code);
        map.put("password", pwd);
        request("resetPassword", map, plain(l));
    }

    public void changePassword(String oldPwd, final String newPwd, final GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("token", token);
        map.put("password", oldPwd);
        map.put("newPassword", newPwd);
        request("changePassword", map, new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                if (data != null) {
                    // Keeps doLoginAgain working after the change, since the stored password must
                    // match the server's.
                    password = newPwd;
                }
                l.completion(data != null, msg);
            }
        });
    }

    /**
     * Success while the server still takes the session; a network failure, or a session the
     * server did not give, is not reported.
     */
    public void doHeartbeat(final GALoginCenterListener l) {
        // No heartbeat for a QQ session or when no one is logged in.
        if (!serverSession) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("token", token);
        request("heartbeat", map, new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                // A network failure (json null) is dropped, so a lost connection is never reported
                // as a refused session.
                if (json != null) {
                    l.completion(data != null, msg);
                }
            }
        });
    }

    /** On success err carries the channel id the server keeps for this device, or "" when it is the one in use. */
    public void checkChannelId(final GALoginCenterListener l) {
        request("checkChannelId", new HashMap<String, String>(), new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                if (data != null) {
                    String channel = data.optString("channel_id");
                    // Same channel: reports "". A different non-empty one replaces channelId and
                    // is reported, e.g. channelId "a", server "b" gives channelId "b" and err "b".
                    // An empty one is reported as "" and leaves channelId alone.
                    if (channel.equals(channelId)) {
                        channel = "";
                    } else if (!channel.equals("")) {
                        channelId = channel;
                    }
                    l.completion(true, channel);
                } else {
                    l.completion(false, msg);
                }
            }
        });
    }

    /** First start of the app: on success err carries the channel id the server gives. */
    public void doFristInit(String appId, String appKey, String channelId, final GALoginCenterListener l) {
        // A channel id already set by init wins over the one passed here.
        if (this.channelId == null) {
            this.channelId = channelId;
        }
        // Signed with the appId and appKey given here rather than the fields, which may not be set
        // yet on first start.
        request(appId, appKey, "firstInit", new HashMap<String, String>(), new Answer() {
            @Override
            public void done(JSONObject json, JSONObject data, String msg) {
                l.completion(data != null, data != null ? data.optString("channel_id") : msg);
            }
        });
    }

    /** Success when the server has the order paid. */
    public void checkCPOrder(String cpOrderId, GALoginCenterListener l) {
        Map<String, String> map = new HashMap<String, String>();
        // The account comes from GAPaymentCenter, not from this session.
        map.put("account", GAPaymentCenter.getInstance().getAccount());
        map.put("cp_order_id", cpOrderId);
        request("checkOrder", map, plain(l));
    }

    /** The page URL with the session's signed parameters. */
    public String getUrlPara(String url) {
        // Unlike request, no deviceid is added and signing uses the fields appId and appKey.
        // Missing session values become "" so the page still gets every key signed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("account", account == null ? "" : account);
        map.put("uid", uid == null ? "" : uid);
        map.put("token", token == null ? "" : token);
        map.put("timestamp", "" + getTimestamp());
        map.put("sign", getSign(map));
        return url + "?" + Http_Client.mapToHttpString(map);
    }

    /** Takes over the session of another login, such as QQ's. */
    public void useSession(Center other) {
        account = other.account;
        uid = other.uid;
        token = other.token;
        // password null and serverSession false: the timer neither logs this session in again nor
        // sends heartbeats for it.
        password = null;
        serverSession = false;
    }

    public void logout() {
        account = null;
        uid = null;
        token = null;
        password = null;
        serverSession = false;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
