/*
 * Provides a static facade the game calls for SDK setup, activity lifecycle, login, logout,
 * payment, role data and exit. It forwards each call to an implementation loaded by reflection in
 * applicationInit, and falls back to the default login SDK when none was loaded. applicationInit
 * must run before init, because init picks between the loaded implementation and the default SDK
 * by checking whether one exists. The static appId, appKey, channelId and callback fields set in
 * init are shared with later calls and with the asynchronous listeners.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaDelegate;
import com.norlaza.loginsdk.NorlaZaExit;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.util.SharePerencesUtil;
import com.norlaza.util.GALog;

import org.json.JSONException;
import org.json.JSONObject;

public class SGameUniteSDK{
	
	//sdk本地实例
	static SDKInterface instance = null;
	//数据
	public static String appId = null;
	public static String appKey = null;
	public static String channelId = null;
	//==================================
	/*内部接口*/

    private static SDKInterface.SDKCallback callback = null;

	/**
	 * Every forwarding method branches on this check, so a failed or skipped applicationInit sends
	 * calls to the default SDK or turns them into no-ops.
	 */
	static boolean isHaveInstance() {
		return !(instance == null);
	}	
	
	/*以下为接口公有方法*/
	
	/*Application--OnCreate 处初始化sdk*/
	public static void applicationInit(Context context){
		// Loads only once; later calls keep the first instance. Any of the caught reflection
		// errors leave instance null, which selects the fallback paths everywhere else.
		if(instance == null){
			try {
				//加载sdk实例对象
				Class<?> sdkClass = Class.forName("com.norlaza.sdk.SDKInstance");
				// newInstance needs a public no-argument constructor on the loaded class.
				instance = (SDKInterface) sdkClass.newInstance();
				instance.init(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/*sdkInit*/
	//获得AndroidManifest.xml中meatData 的channelId
	public static void init(final Activity activity , final String appId,final String appKey,final SDKInterface.SDKCallback callback)
    {
		// Stored before the channel lookup so the payment and logout paths can read them even when
		// init stops at the empty-channel toast.
		SGameUniteSDK.appId = appId;
		SGameUniteSDK.appKey = appKey;
		SGameUniteSDK.callback = callback;
		try {
			// If the package lookup throws, channelId keeps its previous value, which is null on
			// the first call and also leads to the failure toast.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA); 
			// 没有配置渠道号时为空，走下面的初始化失败提示
			channelId = appInfo.metaData != null && appInfo.metaData.containsKey("norlazaChannelId")
					? appInfo.metaData.getInt("norlazaChannelId") + "" : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing manifest key gives "", so only a configured numeric channel passes this check.
		if(channelId != null && !channelId.equals("")){
			final SharePerencesUtil sp = new SharePerencesUtil();
			sp.init(activity, "firstInit");
			//先读取本地的key
			String localChannel = sp.loadString("Channelid");
			GALog.print("localChannel = " + localChannel);
			boolean isDoFirstInit = false;
			// An empty stored value counts as no record and triggers the first-init request below;
			// a stored value overrides the manifest value from then on.
			if(localChannel.equals("")){
				isDoFirstInit = true;
			}else{
				//本地记录不为空，直接赋值
				channelId = localChannel;
			}
			// Without a loaded implementation the default SDK is initialised instead, and its
			// events reach the game through the static callback field.
			if(instance != null){
				instance.setCallBack(activity,appId,appKey,channelId,callback);
			}else{
				//初始化sdk
		    	NorlaZaSdk.getInstance().init(activity, appId, appKey, new NorlaZaDelegate() {
					@Override
					public void onRegister(String account) {
					}
					
					@Override
					public void onLogout() {
		                // Reads the static field at event time, so a later init call redirects
		                // these events to the newer callback.
		                SGameUniteSDK.callback.logout();
					}
					
					@Override
					public void onLoginFinish(String account, String token, String uid){
						// The argument order changes here: the game's loginFinish receives uid
						// first and account last.
						SGameUniteSDK.callback.loginFinish(uid, token, account);
					}
					@Override
					public void onInitFinish(boolean isInitSuccess) {
						
					}
				});	
			}
			// Runs after the SDK branch above, so the loaded instance first gets the manifest
			// channel and is updated again once the platform answers.
			if(isDoFirstInit){
				//通知平台
				GALoginCenter.getInstance().doFristInit(appId,appKey,channelId,new GALoginCenter.GALoginCenterListener() {
					
					@Override
					public void completion(Boolean isSuccess, String err) {
						// On success the second argument carries the channel id returned by the
						// platform, not an error text.
						GALog.print("net get channelId = " + err);
						if (isSuccess) {
							// Saving it makes later launches skip this request and use the
							// returned channel directly.
							sp.save("Channelid", err);
							channelId = err;
							if(instance != null){
								instance.setCallBack(activity,appId,appKey,err,callback);
							}
						}
					}
				});
			}
		}else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity , "channelId is null,fail init", Toast.LENGTH_SHORT).show();
				}
			});
		}
    }
   /*activity 生命周期*/

   public static void onCreate(Activity activity){
   		// Like onStart, onRestart, onStop, onDestroy, onNewIntent, onActivityResult and
   		// onWindowFocusChanged, this does nothing without a loaded implementation.
   		if(isHaveInstance()){
   			instance.onCreate(activity);
   		}
   }
   public static void onStart(Activity activity){
  		if(isHaveInstance()){
   			instance.onStart(activity);
   		}
   }
   public static void onRestart(Activity activity){
  		if(isHaveInstance()){
   			instance.onRestart(activity);
   		}
   }
   public static void onResume(Activity activity){
   	// Resume and pause are the only lifecycle events also forwarded to the default SDK.
   	if(isHaveInstance()){
			instance.onResume(activity);
		}else{
			//调用默认sdk的恢复方法
			NorlaZaSdk.getInstance().onResume();
		}
   }
   public static void onPause(Activity activity){
	   if(isHaveInstance()){
			instance.onPause(activity);
		}else{
			//调用默认sdk的暂停方法
			NorlaZaSdk.getInstance().onPause();
		}
   }
   public static void onStop(Activity activity){
   	if(isHaveInstance()){
			instance.onStop(activity);
		}
	}
   public static void onDestroy(Activity activity){
   	if(isHaveInstance()){
			instance.onDestroy(activity);
		}
   }
   public static void onNewIntent(Activity activity, Intent intent){
   	if(isHaveInstance()){
			instance.onNewIntent(activity, intent);
		}
	}
   public static void onActivityResult(Activity activity, int requestCode,int resultCode,Intent data){
   	if(isHaveInstance()){
			instance.onActivityResult(activity, requestCode, resultCode, data);
		}
    }
	public static void onWindowFocusChanged(Activity activity, boolean hasFocus){
		if(isHaveInstance()){
			instance.onWindowFocusChanged(activity,hasFocus);
		}
	}

   /*login logout*/
   public static void showLoginView(Activity activity){
	   if(isHaveInstance()){
			instance.showLogin(activity);
		}else{
			//调用默认sdk的登录方法
			NorlaZaSdk.getInstance().showLogin();
		}
   }
   public static void logout(){
	   	// With a loaded implementation the game callback is invoked directly here; on the default
	   	// path the game learns of a logout only through the onLogout delegate registered in init.
	   	if(isHaveInstance()){
			instance.logout();
            Log.i("abc","SGameUniteSDK.callback = " + callback);
            if(callback != null){
                callback.logout();
            }
		}else{
			NorlaZaSdk.getInstance().logout();
		}
   }
   /*payment*/
   public static void showPayment(
		   		final Activity activity,
		   		final int money,
		   		final int rate,
		   		final String productName,
		   		final String uid,
		   		final String roleId,
		   		final String serverId,
		   		final String level, 
		   		final String vipLevel, 
		   		final String cpOrderId, 
		   		final String cpExpand)
   {
	   // The default SDK takes no rate, level or vipLevel, so those are dropped on this path.
	   if(!isHaveInstance()){
		   NorlaZaSdk.getInstance().showPayment(money, productName, uid, roleId, serverId, cpOrderId, cpExpand);
	   }else{
		   // Both SGameUtil calls below make blocking HTTP requests, so they run on a worker
		   // thread and only the result handling returns to the UI thread.
		   new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isQZF = SGameUtil.isQZF(activity, appId, appKey, channelId,money, productName,
                        uid, roleId, serverId,level,vipLevel, cpOrderId, cpExpand);
				// A true result means the request was already handled: either invalid input was
				// reported or a channel-package order was created, so no normal order is
				// requested.
				if(!isQZF){//不是渠道分包
					//获得orderId;
					final String jsonData = SGameUtil.getOrderId(activity, appId, appKey, channelId, productName, uid, roleId, serverId, money + "" , cpOrderId, cpExpand);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String orderId = null;
							if(jsonData != null){
								try {
									JSONObject jsonObject = new JSONObject(jsonData);
									if (jsonObject!=null) {
										// The server's cpOrder_id replaces the game's cpOrderId,
										// and the whole order JSON is passed on as the extra data.
										orderId = jsonObject.optString("cpOrder_id", null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if(orderId == null){//获取失败，重新点击！
								Toast.makeText(activity, "下单失败，请重试点击", Toast.LENGTH_SHORT).show();
							}else{//获取成功，进入sdk显示支付
								// Checked again because this runs later on the UI thread.
								if(isHaveInstance()){
									//进入支付流程
									instance.showPayment(activity, money, rate, productName, uid, roleId, serverId, level, vipLevel, orderId, jsonData);
								}
							}
						}
					});
				}
			}
		}).start();
	   }
   }
   /*setRoleData*/

   public static void setRoleData(Activity activity,String roleId,String roleName,String roleLevel,String serverId,String serverName,String roleCreateTime){
   		if(isHaveInstance()){
   			instance.submitGameInfo(activity, roleId, roleName, roleLevel, serverId, serverName, roleCreateTime);
   		}
   }
   /*onExit*/
   public static void onExit(Activity activity,final SDKInterface.SDKExitCallback exitCallback){
	   // On the default path each outcome maps to onExit(true) for confirmed exit or onExit(false)
	   // for cancel; a null exitCallback ignores both.
	   if(isHaveInstance()){
			instance.exit(activity, exitCallback);
		}else{
			//调用默认sdk的退出方法
			NorlaZaSdk.getInstance().exit(activity, new NorlaZaExit() {
				
				@Override
				public void onsuccessful() {
					//调用游戏方法
					if(exitCallback != null){
						exitCallback.onExit(true);
					}
				}
				
				@Override
				public void oncancel() {
					if(exitCallback != null){
						exitCallback.onExit(false);
					}
				}
	        });	
		}
   }

}
