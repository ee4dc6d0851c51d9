/*
 * Base class for channel adapters. Subclasses implement login, payment, logout, exit and some
 * lifecycle hooks, and get empty defaults for the other hooks. Shared helpers load a config from
 * assets into json and store the app and channel identifiers and login delegate while starting the
 * SDK services. They also verify a channel login with the server on a background thread and relay
 * results on the UI thread. setCallBack must run before doLogin, because the verification request
 * uses the identifiers it stores.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.SageEncryptTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKInterface {
	public abstract void showLogin(Activity act);
	public abstract void onPause(Activity act);
	public abstract void onResume(Activity act);
	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public abstract void logout();
    public abstract void showPayment(final Activity act, int money, int rate, 
    		String productName, String uid, String roleId, String serverId, String level, String vipLevel, String cpOrderId, String cpExpand);
	public abstract void exit(Activity activity, final SDKExitCallback c);
	
	public String appId;
	public String appKey;
	public String channelId;
	protected SDKCallback delegate;
	protected JSONObject json;
	
	public void onCreate(Activity act) {
		
	}
	
	public void onNewIntent(Activity act, Intent intent) {
		
	}
	
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onStart(Activity act) {
		
	}
	
	public void onRestart(Activity act) {
		
	}
	
	public void onStop(Activity act) {
		
	}
	
	public void onDestroy(Activity act) {
		
	}
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		
	}
	
	public void submitGameInfo(Activity actitiy, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String roleCreateTime) {
		
	}
	
	/**
	 * Joins lines with no separator, so line breaks in the asset are dropped; returns null on any
	 * exception, including a missing asset.
	 */
	private String getFromAssets(Context context, String fileName) {
		try {
			Log.i("norlaza", "------->" + fileName);
			InputStreamReader inputReader = new InputStreamReader(
					context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The text of "info.data" goes through SageEncryptTool.getEncrypt before parsing. If the asset
	 * is missing or the result is not valid JSON, json keeps its previous value.
	 */
	protected void init(Context ctx) {
		String str = getFromAssets(ctx, "info.data");
		if (str == null) {
			Log.i("norlaza", "no info.dat!!!!!!!!!!!!!!!!");
		} else {
			str = SageEncryptTool.getEncrypt(str);
			Log.i("norlaza", str);
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The identifiers are stored before the init calls, which receive the same values as
	 * arguments.
	 */
	protected void setCallBack(Activity act, String appId, String appKey, String channelId, SDKCallback callback) {
		delegate = callback;
//		该函数里初始化用户体系与支付
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		SdkUtil.getInstance().init(act);
		GAPaymentCenter.getInstance().init(appId, appKey, channelId);
		SGameUtil.sendInit(act, appId, appKey, channelId);
	}
	
	/**
	 * Success needs ret equal to 1 and a data value that parses to uid and token; for example, ret
	 * 1 with data holding uid "7" and token "t" calls loginFinish("7", "t", ""). Any other ret
	 * shows a toast with the channel and the code, and optInt gives 0 when ret is absent.
	 */
	protected void doLogin(final Activity act, final String uid, final String token, final String ext) {
		new Thread(new Runnable() {
        	public void run() {
        		String rsp = SGameUtil.sendVerifyLogin(act, appId, appKey, channelId, uid, token, ext);
        		// 无应答或应答无法解析时也提示失败
        		boolean answered = false;
        		if (rsp != null) {
        			try {
        				JSONObject jo = new JSONObject(rsp);
        				final int errorCode = jo.optInt("ret");
        				if (errorCode == 1) {
        					String data = jo.getString("data");
        					JSONObject joData = new JSONObject(data);
        					final String s_uid = joData.getString("uid");
        					final String s_token = joData.getString("token");
        					Log.i("abc", "s_uid = " + s_uid);
    						// With no delegate, a successful login is dropped but still counts as
    						// answered, so no failure toast appears.
    						if (delegate != null) {
    							act.runOnUiThread(new Runnable() {
    								public void run() {
    									delegate.loginFinish(s_uid, s_token, "");
    								}
    							});
    							
    						}
        				} else {
			    			act.runOnUiThread(new Runnable() {
			    				public void run() {
			    					String msg = "channelId = " + channelId + " errorCode = " + errorCode;
			    					Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
			    				}
			    			});
        				}
        				answered = true;
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
        		if (!answered) {
        			act.runOnUiThread(new Runnable() {
        				public void run() {
        					Toast.makeText(act, "登录验证失败，请重试", Toast.LENGTH_SHORT).show();
        				}
        			});
        		}
           }
    	}).start();
	}
	
	/**
	 * Forwards to the delegate only when one was set through setCallBack.
	 */
	protected void doLogout() {
		if (delegate != null) {
			delegate.logout();
		}
	}

	public interface SDKExitCallback {
		public void onExit(boolean isSuccess);
	}
	
	public interface SDKCallback {
		public void loginFinish(String uid, String token, String ext);
		public void logout();
	}
}
