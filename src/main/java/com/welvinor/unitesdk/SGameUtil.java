/*
 * Builds signed HTTP GET requests to the unite platform for init logging, login verification,
 * payment type lookup and order creation. Each request collects parameters in a map, signs them
 * with getSign and appKey, then appends the map as a query string. Every method except sendInit
 * blocks the calling thread on the network, so callers run them off the UI thread, and UI work
 * such as toasts and starting InfoActivity is posted back through runOnUiThread.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.Http_Client;
import com.norlaza.util.MD5Util;
import com.norlaza.util.PhoneInfo;
import com.welvinor.loginsdk.InfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGameUtil {
	
	private static String devId;
	
	/**
	 * 功能 ： 获得精确到秒的时间戳
	 */
	public static long getTimestamp(){
        Date d = new Date();
        // Integer division drops milliseconds, e.g. 12345678 ms gives 12345.
        return d.getTime() / 1000;
	}
	
	
	/**
	 * 功能 ： 获得sign，封装默认的sign方法
	 */
	public static String getSign(Map<String, String> data, String appKey){
        //进行排序
        List<String> keys = new ArrayList<String>(data.keySet());
        // Sorting makes the signature independent of map insertion order.
        Collections.sort(keys);

        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            // Only values are concatenated, with no keys or separators, e.g. {b:"2", a:"1"} gives
            // "12"; a null value appends the text "null".
            authInfo.append(data.get(key));
        }
        String sign = MD5Util.md5(authInfo.toString());
        // Double hash: MD5 of the values string, then MD5 of that hex plus appKey.
        return MD5Util.md5(sign + appKey);
	}

	
	/**
	 * 功能 ： 发送初始化日志，该方法写入线程哦
	 */
	public static void sendInit(final Context cxt, final String appId, final String appKey, final String channelId){
		new Thread(new Runnable() {
			@Override
			public void run() {
		    	PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
		    	Map<String, String> map = new HashMap<String, String>();
		    	map.put("appid", appId);				//游戏id
		    	map.put("channel_id", channelId);						//渠道id
		    	map.put("equipment", Http_Client.requestEncodeStr(Build.MODEL));						//手机型号
		    	map.put("deviceid", info.getDevId());			//设备Id
		    	map.put("operator",info.getOperator());						//运营商
		    	map.put("resolution", info.getPhoPixX() + "*" + info.getPhoPixY());						//分辨率
		    	map.put("net", info.getNetType());								//网络
		    	map.put("timestamp", SGameUtil.getTimestamp() + "");			//时间戳
		    	// Computed after timestamp is added, so every field above, including timestamp, is
		    	// signed.
		    	map.put("sign", SGameUtil.getSign(map, appKey));						//签名
		        StringBuffer urlBuffer = new StringBuffer();
		        urlBuffer.append("https://sdk.unitegame.example/" + appId + "/init" + "?");
		        urlBuffer.append(Http_Client.mapToHttpString(map));
		        // Retries every 500 ms until any non-null response, with no attempt limit; an
		        // interrupt is printed and the loop continues.
		        while (true) {
		            String res = Http_Client.httpClientGet(urlBuffer.toString());
		            if(res != null){
		            	break;//发日志成功，退出
		            }else{
		            	//本次信息发送失败，重发
			        	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		            }
		        }
			}
		}).start();
	}
	
	
	/**
	 * 功能 ： 验证token
	 */
	public static String sendVerifyLogin(Activity act, String appId, String appKey, String channelId, String uid,String token,String ext){
		Log.i("abc", "ext = " + ext);
    	PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
		//获得sign timestamp token channelId  appId
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("appid", appId);				//游戏id
    	map.put("channel_id", channelId);						//渠道id
    	map.put("deviceid", info.getDevId());			//设备Id
    	map.put("token", token);
    	map.put("timestamp", SGameUtil.getTimestamp() + "");			//时间戳
        // Only entries added before this line enter the signature; account and ext are sent
        // unsigned.
        map.put("sign", SGameUtil.getSign(map, appKey));						//签名
        map.put("account", uid);                          //登录返回的uid
        map.put("ext", ext);                              //登录返回的ext字段
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("https://sdk.unitegame.example/" + appId + "/login" + "?");
        urlBuffer.append(Http_Client.mapToHttpString(map));
        // Returns the raw response body, or null when the request yields none; parsing is left to
        // the caller.
        String res = Http_Client.httpClientGet(urlBuffer.toString());
        Log.i("abc", "res = " + res);
        return res;
	}
	
	/**
	 * 方法名 ：isQZF
	 * 说明 : 1.获得时间戳
	 * 		2.获得手机设备id
	 */
	public static boolean isQZF(final Activity act, String appId,String appkey, String channelId,int money,String productName,
            String uid, String roleId,String serverId, String level, String vip, String cpOrderid, String cpExpand) {
		// Invalid input returns true so showPayment stops without requesting an order; the toast
		// is posted because this runs on a worker thread.
		if(money < 0){
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act, "支付金额为0", Toast.LENGTH_SHORT).show();
				}
			});
			return true;//参数无效，已提示，不再下单
		}
		else if(uid == null){
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(act, "uid为null", Toast.LENGTH_SHORT).show();
				}
			});
			return true;//参数无效，已提示，不再下单
		}
		long timestamp = getTimestamp();
		StringBuffer url = new StringBuffer();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel_id", channelId);						//渠道id
		map.put("deviceid", SdkUtil.getInstance().getPhoneInfo().getDevId());	//设备id
		map.put("account", uid);								//uid
		map.put("appid", appId);								//游戏id
		map.put("serverId", serverId);		//游戏区域id，标识同意游戏大区
		map.put("role_id", roleId);			//角色id
		map.put("level", level);									//游戏内角色等级
		map.put("vip", vip);						//游戏内vip登记
		// Signed before timestamp is added, so timestamp is sent but not covered by the signature.
		map.put("sign", getSign(map,appkey));								//验证sign
		map.put("timestamp", timestamp+"");					//时间戳
		url.append("https://sdk.unitegame.example/" + appId +"/getType?");
		url.append(Http_Client.mapToHttpString(map));
		String httpReturn = Http_Client.httpClientGet(url.toString());
		if (httpReturn != null) {//联网成功
			Log.i("abc", httpReturn);
			try {
				JSONObject jsonObject = new JSONObject(httpReturn);
				int res = jsonObject.optInt("ret");
				String data = jsonObject.optString("data");
				// A missing data field yields "", which fails to parse and falls through to return
				// false.
				JSONObject dataObject = new JSONObject(data);
				int type = dataObject.optInt("type",0);
				String checkUrl = dataObject.optString("url","");
				// Example: ret 1 with type 2 creates the order through the payment center and
				// opens InfoActivity; ret 1 with type 0 returns false so the normal order flow
				// runs.
				if(res == 1 && type > 0){//为渠道包
					GAPaymentCenter.getInstance().createOrder(money, productName, uid, roleId, serverId, cpOrderid, cpExpand);
					showView(act);
					return true;
				}else{
					// A network failure or a parse error also returns false, so the caller then
					// requests a normal order.
					return false;
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{//未联网，出现异常情况
			return false;
		}
		return false;
	}


	
	public static String getOrderId(Activity activity,String appId,String appKey,String channelId,String productName,String uid,String roleId,String serverId,String money,String cpOrderId,String cpExpand){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("appid", appId);				//游戏id
    	map.put("channel_id", channelId);						//渠道id
    	map.put("account_id", uid);						//用户id
    	map.put("role_id", roleId);			
    	map.put("server_id", serverId);
    	map.put("money", money);
    	map.put("cpOrder_id", cpOrderId);
    	map.put("timestamp",SGameUtil.getTimestamp() + "");			//时间戳
    	map.put("cp_expand", cpExpand);
        // productName is added after signing and is not covered by the signature.
        map.put("sign", SGameUtil.getSign(map, appKey));						//签名
        map.put("productName", productName);
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("https://sdk.unitegame.example/" + appId + "/RequestOrders" + "?");
        urlBuffer.append(Http_Client.mapToHttpString(map));
        String res = Http_Client.httpClientGet(urlBuffer.toString());
            if(res != null){
				try {
					JSONObject jsonObject = new JSONObject(res);
					int ret = jsonObject.optInt("ret");
					if (ret == 1) {
						// Returns the data field as a string only when ret is 1; any other ret, a
						// parse error or no response gives null, which showPayment reports as a
						// failed order.
						return jsonObject.getString("data");//返回订单数据
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	return null;
            }
		return null;
	}
	static void showView(
            final Activity act ){
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
		    	intent.setClass(act, InfoActivity.class);
		    	// Sets the new-task flag on the intent used to start InfoActivity from the given
		    	// activity.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	act.startActivity(intent);
			}
		});
    }
}
