/*
 * Adapts the shared SDK interface to YSDK by forwarding lifecycle callbacks to YSDKApi. Login
 * either reuses a stored YSDK login record or shows a LoginFragment, whose result arrives through
 * the UserListener registered in onCreate. Both login paths store the platform and open key in
 * fields and pass a platform-prefixed account id to doLogin. Payment converts money to a currency
 * amount and calls YSDK recharge. On success, a background thread polls a report endpoint using
 * the platform and openKey left by the last login.
 */
package com.norlaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.sdk.fragment.LoginFragment;
import com.welvinor.unitesdk.SDKInterface;
import com.welvinor.unitesdk.SGameUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInstance extends SDKInterface {

	/**
	 * Pay token when the login platform is 1, access token when it is 2; sent as openkey in the
	 * pay report.
	 */
	private String openKey;
	/**
	 * Either "qq" or "wx"; prefixes the open id, e.g. "wx_" + open_id, to form the account id.
	 */
	private String platform;

	// 支付结果
	private String payRes = "";
	/**
	 * Reset to false on every pay notification and set true once the report polling loop ends.
	 */
	private boolean paySucess = false;
	private UserListener userListener;

	/**
	 * Created on first need and reused; its isShowing flag keeps showLogin from showing it twice.
	 */
	private LoginFragment fragment = null;

	protected void setCallBack(Activity activity, String appId, String appSecret, String channelId,
			SDKCallback sdkCallback) {
		super.setCallBack(activity, appId, appSecret, channelId, sdkCallback);
		Log.i("abc", "come in ysdk setCallBack");

	}

	@Override
	public void onCreate(final Activity activity) {
		//注册用户登录回调
		Log.i("abc", "come in ysdk onCreate");
		// Only login notifications are handled; the relation and wake-up callbacks do nothing.
		userListener = new UserListener() {
			@Override
			public void OnRelationNotify(UserRelationRet ret) {

			}

			@Override
			public void OnWakeupNotify(WakeupRet ret) {

			}

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				Log.i("abc", "OnLoginNotify " + ret.flag);
				// 登录成功
				if (ret.flag == 0) {
					// 记录 openkey (1: QQ, 2: 微信)
					switch (ret.platform) {
					// Platform codes other than 1 and 2 keep the previous platform and openKey,
					// which are null before any login.
					case 1:
						platform = "qq";
						openKey = ret.getPayToken();
						break;
					case 2:
						platform = "wx";
						openKey = ret.getAccessToken();
						break;
					}

					/** 获取 pf, pfKey 用于后面支付 */
					String pf = ret.pf;
					String pf_key = ret.pf_key;
					// The pf values are spliced into a small JSON text, e.g. pf "a" and pf_key "b"
					// give {"pf":"a","pf_key":"b"}, which doLogin receives as its extra argument.
					String ext = "{\"pf\":\"" + pf + "\",\"pf_key\":\"" + pf_key + "\"}";
					GALog.print("ext = " + ext);

					// Closing the fragment and clearing isShowing lets a later showLogin display
					// it again.
					if (fragment != null) {
						fragment.dismiss();
						fragment.isShowing = false;
					}
					// The access token is passed for both platforms, unlike openKey.
					doLogin(activity, platform + "_" + ret.open_id, ret.getAccessToken(), ext);
				}
			}
		};
		Log.i("abc", "come in ysdk onCreate userListener " + userListener);
		YSDKApi.onCreate(activity);
		YSDKApi.setUserListener(userListener);
		super.onCreate(activity);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		YSDKApi.handleIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// 回调
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		YSDKApi.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		YSDKApi.onDestroy(activity);
	}

	public void onResume(Activity activity) {
		YSDKApi.onResume(activity);
	}

	public void onPause(Activity activity) {
		YSDKApi.onPause(activity);
	}

	@Override
	public void showLogin(Activity activity) {
		UserLoginRet ret = new UserLoginRet();
		// Fills ret from the stored login; flag 0 means a previous login is reused without showing
		// the fragment.
		YSDKApi.getLoginRecord(ret);
		GALog.print("userLoginRet.flag = " + ret.flag);
		//已经登录过，发起登录游戏
		if (ret.flag == 0) {
			// 记录 openkey (1: QQ, 2: 微信)
			switch (ret.platform) {
			case 1:
				platform = "qq";
				openKey = ret.getPayToken();
				break;
			case 2:
				platform = "wx";
				openKey = ret.getAccessToken();
				break;
			}

			/** 获取 pf, pfKey 用于后面支付 */
			String pf = ret.pf;
			String pf_key = ret.pf_key;
			String ext = "{\"pf\":\"" + pf + "\",\"pf_key\":\"" + pf_key + "\"}";
			GALog.print("ext = " + ext);
			doLogin(activity, platform + "_" + ret.open_id, ret.getAccessToken(), ext);
		} else{
			//没登录过，显示登录Fragment
			if (fragment == null) {
				fragment = new LoginFragment();
			}
			// Skips show while the fragment is already visible; the login callback resets
			// isShowing.
			if (!fragment.isShowing) {
				fragment.show(activity.getFragmentManager(), "LoginFragment");
			}
		}
	}

	@Override
	public void showPayment(final Activity activity, int money, int rate, String productName, String uid, String roleId,
			String serverId, String level, String vipLevel, final String cpOrderId, String cpExpand) {
		// money is divided by 100 before rate is applied, so money 150 with rate 10 gives 15. The
		// cast truncates, so money 5 with rate 10 gives 0.5, becomes 0 and is refused below.
		int payFee = (int) ((money / 100.0) * rate);
		// Every payment goes to zone "1", which is also sent in the pay report.
		final String zoneId = "1";
		if (payFee < 1) {
			Toast.makeText(activity, money + "分 不足够购买一个游戏币", Toast.LENGTH_SHORT).show();
			return;
		}
		mdsPay(zoneId ,payFee, cpOrderId);
	}

	@Override
	public void logout() {
		YSDKApi.logout();
	}

	@Override
	public void exit(Activity activity, final SDKExitCallback exitCallback) {
		// With a null exitCallback, both buttons only close the dialog; 退出 reports true and 取消
		// reports false.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("是否退出游戏?");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (exitCallback != null) {
					exitCallback.onExit(true);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (exitCallback != null) {
					exitCallback.onExit(false);
				}
			}
		}).show();
	}

	private void mdsPay(final String zoneId, final int money, final String orderId) {
		UserLoginRet loginRet = new UserLoginRet();
		YSDKApi.getLoginRecord(loginRet);
		// 发起支付请求
		YSDKApi.recharge(zoneId, money + "", false, null, orderId, new PayListener() {

			@Override
			public void OnPayNotify(final PayRet ret) {
				paySucess = false;
				// Report requests and the 2 s sleeps run on a new thread rather than in the pay
				// callback itself.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// When ret is 0 the outcome is read from payState, otherwise from flag.
						if (ret.ret == 0) {
							switch (ret.payState) {
							// 0表示支付成功
							case 0:
								UserLoginRet _ret = new UserLoginRet();
								YSDKApi.getLoginRecord(_ret);
								// 通知CP 回调发货, 可能需要轮询
								int reportRet = 0;
								// Reports up to 20 times and stops early when the response JSON
								// has ret 1. A null, unparsable or other response is retried after
								// 2 s, so 20 failures take about 40 s plus request time.
								int count = 20;
								do {
									String reportResult = sendPayResult(appId,
											orderId,
											platform + "_" + _ret.open_id,
											money + "",
											openKey,
											_ret.pf,
											_ret.pf_key,
											zoneId
										);
									if (reportResult != null) {
										try {
											JSONObject json = new JSONObject(reportResult);
											reportRet = 0;
											if (json != null) {
												// A missing ret counts as 0, so that attempt is
												// retried.
												reportRet = json.optInt("ret", 0);
											}
											if (reportRet == 1) {
												break;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									count--;
								} while(count > 0);
								paySucess = true;
								break;
							// -1表示结果未知
							case -1:
								payRes = "结果未知";
								break;
							// 1表示取消支付
							case 1:
								payRes = "取消支付";
								break;
							// 2表示支付异常
							case 2:
								payRes = "支付异常";
								break;
							}
						} else {
							// 4001 and 4002 get specific texts, and any other flag falls back to
							// 支付异常.
							switch (ret.flag) {
							case 4001:
								payRes = "用户取消支付";
								break;
							case 4002:
								payRes = "支付失败，参数错误";
								break;
							default:
								payRes = "支付异常";
							}
						}
					}
				}).start();
			}
		});
	}

	private String sendPayResult(
		String appId,
		String cpOrderId,
		String account,
		String payFee,
		String openkey,
		String pf,
		String pfkey,
		String zoneid
	) {
		Map<String, String> params = new HashMap<String, String>();
		// timestamp is added after signing, so it is absent from the map when the sign is
		// computed.
		String timestamp = SGameUtil.getTimestamp() + "";

		params.put("appid", appId);
		params.put("channel_id", channelId);
		params.put("cpOrder_id", cpOrderId);
		params.put("account", account);
		params.put("money", payFee);
		// At this call the map holds only appid, channel_id, cpOrder_id, account and money, and
		// they are signed with appKey.
		params.put("sign", SGameUtil.getSign(params, appKey));
		params.put("timestamp", timestamp);

		params.put("pf", pf);
		params.put("pfkey", pfkey);
		params.put("zoneid", zoneid);
		params.put("openkey", openkey);

		StringBuffer urlBuffer = new StringBuffer();
		// The GET result is returned as text; mdsPay treats a null result as a failed attempt.
		urlBuffer.append("https://report.pay-sdk.example/" + appId + "/ReportOrders?");
		urlBuffer.append(Http_Client.mapToHttpString(params));
		return Http_Client.httpClientGet(urlBuffer.toString());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}


}
