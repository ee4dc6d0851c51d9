/*
 * Wraps a unified game SDK for an Android web-game activity. Lifecycle calls pass straight through
 * to the SDK, while login state lives in static fields. init must run first: it stores the
 * credentials and activity, and registers a callback that records the uid on login and clears it
 * on logout. sendUid either opens the login view and defers itself until loginFinish, or fetches a
 * key from a signed HTTP endpoint on a background thread. It then hands that key to the page
 * through a javascript URL, reloaded on the UI thread.
 */
package com.norlaza.h5.chuanqi.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.norlaza.h5.chuanqi.GameActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.norlaza.util.MD5Util;
import com.welvinor.unitesdk.SDKInterface;
import com.welvinor.unitesdk.SGameUniteSDK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallSDK {

	/**
	 * Shared static state: act and the credentials are set by init, and uid is set by loginFinish
	 * and cleared on logout. All are null until then.
	 */
	static Activity act;
	static String uid;
	static String appId;
	static String appKey;
	static String channelId;

	public static void init(Activity activity, String appId, String appKey, String channelId) {
		CallSDK.appId = appId;
		CallSDK.appKey = appKey;
		CallSDK.channelId = channelId;
		
		act = activity;
		SGameUniteSDK.init(activity, appId, appKey,new SDKInterface.SDKCallback() {
			@Override
			public void logout() {
				// With uid cleared, the next sendUid opens the login view instead of requesting a
				// key.
				uid = null;
				GameActivity.reload(null);
			}
			
			@Override
			public void loginFinish(String uid,String token,String userName) {
				CallSDK.uid = uid;
				GALog.print("http2 uid = " + CallSDK.uid);
				// Finishes a sendUid call that found no uid and opened the login view.
				if (isNeedSend) {
					sendUid();
				}
			}
		});
	}
	
	public static void roleLogin(String roleId,String rolename){
		// Calls with a null roleId are dropped, and a null name is sent as an empty string.
		if(roleId != null){
			if(rolename == null){
				rolename = "";
			}
			NorlaZaSdk.getInstance().roleLogin(roleId,rolename);
		}
	}
	
	public static void roleRegist(String roleId,String rolename){
		if(roleId != null){
			if(rolename == null){
				rolename = "";
			}
			NorlaZaSdk.getInstance().roleRegist(roleId,rolename);
		}
	}
	
	/**
	 * 获取签名
	 */
	public static String getSign(Map<String, String> params, String key) {
		// Values are joined in ascending key order, with no keys or separators. For getGameKey
		// that order is appid, channel_id, timestamp, uid. The digest is then hashed again with
		// key appended.
		List<String> sign_keys = new ArrayList<String>(params.keySet());
		Collections.sort(sign_keys);
		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < sign_keys.size(); i++) {
			String name = sign_keys.get(i);
			authInfo.append(params.get(name));
		}
		String sign = MD5Util.md5(authInfo.toString());
		return MD5Util.md5(sign + key);
	}
	
	
	public static String getGameKey(String gid,String appKey,String channelId,String uid) {
		// 得到签名原始串
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", gid);
		map.put("channel_id", channelId);
		map.put("uid", uid);
		// Seconds since the epoch, e.g. 1700000123456 ms becomes "1700000123".
		map.put("timestamp", (new Date().getTime() / 1000) + "");
		// 签名
		String sign = CallSDK.getSign(map, appKey);
		// Added only after signing, so sign is not part of its own input.
		map.put("sign", sign);

		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("https://api.gamehost.example/2.0/" + gid
				+ "/GetKeyStr?");
		urlBuffer.append(Http_Client.mapToHttpString(map));
		GALog.print(urlBuffer.toString());
		// Blocking network call, so callers must stay off the UI thread, as sendUid does. The
		// method returns null on a null response, unparsable JSON, or ret other than 1.
		String httpReturn = Http_Client.httpClientGet(urlBuffer.toString());
		if (httpReturn != null) {
			try {
				GALog.print(httpReturn);
				JSONObject jObj = new JSONObject(httpReturn);
				// optInt gives 0 when ret is absent, so a missing ret counts as failure.
				if(jObj.optInt("ret") == 1){
					return jObj.getString("key");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void onCreate(Activity activity) {
		SGameUniteSDK.onCreate(activity);
	}
	
	public static void onStart(Activity activity) {
		SGameUniteSDK.onStart(activity);
	}

	public static void onRestart(Activity activity) {
		SGameUniteSDK.onRestart(activity);
	}

	public static void onStop(Activity activity) {
		SGameUniteSDK.onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		SGameUniteSDK.onDestroy(activity);
	}

	public static void onResume(Activity activity) {
		SGameUniteSDK.onResume(activity);
	}

	public static void onPause(Activity activity) {
		SGameUniteSDK.onPause(activity);
	}

	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		SGameUniteSDK.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static void showLogin(Activity act) {
		SGameUniteSDK.showLoginView(act);
	}

	public static void logout() {
		SGameUniteSDK.logout();
		GameActivity.reload(null);
	}

	/**
	 * Set when sendUid had to wait for login, and checked in loginFinish.
	 */
	private static boolean isNeedSend;
	
	public static void sendUid() {
		if (uid == null) {
			isNeedSend = true;
			showLogin(act);
		} else {
			isNeedSend = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String key = getGameKey(appId, appKey, channelId, uid);
					if (key == null) {
						// Toasts and reloads must run on the UI thread, hence runOnUiThread from
						// the worker.
						act.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(act, "登录失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// Encoded so the key cannot break out of the quoted string in the javascript:
					// URL.
					final String encodedKey = URLEncoder.encode(key);
					act.runOnUiThread(new Runnable() {
						public void run() {
							GameActivity
									.reload("javascript:loginByUid(\"" + encodedKey
											+ "\")");
						}
					});
				}
			}).start();
		}
	}

	public static void payment(Activity act, int money,
			String productDesc, String roleId, String serverId, String level,
			String vipLevel,String cpOrderId, String cpExpand) {
		
		
		GALog.print("uid = " + CallSDK.uid);
		// Uses the uid from the latest loginFinish.
		SGameUniteSDK.showPayment(act, money, 10, productDesc, CallSDK.uid, roleId,
				serverId, level, vipLevel, cpOrderId, cpExpand);
	}
	
	public static void exit(Activity activity) {
		SGameUniteSDK.onExit(activity, new SDKInterface.SDKExitCallback() {
			@Override
			public void onExit(boolean isSuccess) {
				// The process is killed only when the SDK reports a successful exit; otherwise the
				// activity stays open.
				if(isSuccess){
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}
}
