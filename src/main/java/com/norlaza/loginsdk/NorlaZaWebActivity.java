/*
 * Shows one of four account web pages, picked by the TYPE extra, in a WebView with JavaScript on
 * and this activity exposed to page script. The header first shows a fixed label for the type and
 * then the page's own title after each load. A navigation to the logout scheme is intercepted, so
 * it logs out through NorlaZaSdk and closes the screen. The close button first checks a registered
 * payment order.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;

public class NorlaZaWebActivity extends Activity implements View.OnClickListener {
	private TYPE type;
	private Button backBtn;
	private Button closeBtn;
	private ImageView loadingView;
	private WebView webView;
	private TextView title;
	private Button payBtn;
	/**
	 * Static, so the selected row is shared across instances; the close button clears it.
	 */
	private static View seletedView = null;
	private Res res;

	private static boolean isHideLoading = true;

	public enum TYPE {
		ACCOUNT, // 账号
		SERVICE, // 客服中心
		FORGET_PASSWORD, // 找回密码
		PROTOCOL, // 用户注册协议
	}


	/**
	 * The enum travels as a Serializable extra; FLAG_ACTIVITY_NEW_TASK lets callers pass the
	 * application context, as NorlaZaSdk does.
	 */
	public static void startWebActivity(Context context, TYPE type){
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(context, NorlaZaWebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		GALog.print("come in startWebActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = SdkUtil.getInstance().getRes();
		int layoutCode = res.layout("activity_web");
		this.setContentView(layoutCode);
		type = (TYPE) getIntent().getSerializableExtra("type");
		// initView must run before init, because init writes to title.
		initView();
		init();
	}

	private void init() {
		webView = (WebView) findViewById(res.id("webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		GALoginCenter loginCenter = GALoginCenter.getInstance();
		String url;
		// Each page address is passed through getUrlPara before loading; an unknown type falls
		// back to the account page.
		switch (type) {
		case ACCOUNT:
			title.setText("账号");
			url = loginCenter.getUrlPara("https://account.sdk.example/user/index.html");
			break;
		case SERVICE:
			title.setText("客服中心");
			url = loginCenter.getUrlPara("https://account.sdk.example/user/customer-center.html");
			break;
		case FORGET_PASSWORD:
			title.setText("找回密码");
			url = loginCenter.getUrlPara("https://account.sdk.example/user/forget-password1.html");
			break;
		case PROTOCOL:
			title.setText("用户注册服务协议");
			url = loginCenter.getUrlPara("https://account.sdk.example/user/protocol.html");
			break;
		default:
			title.setText("账号");
			url = loginCenter.getUrlPara("https://account.sdk.example/user/index.html");
			break;
		}
		GALog.print(url);
		webView.loadUrl(url);
		// Exposes this activity's @JavascriptInterface methods, of which CallSafari is the only
		// one, to page script.
		webView.addJavascriptInterface(this,"guoan");
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean rst = false;

				GALog.print("url = " + url);
				// Only an exact match is caught; returning true stops the WebView from loading it,
				// and every other address loads normally.
				if(url.equals("norlaza://Logout")){

					NorlaZaWebActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NorlaZaSdk.getInstance().logout();
							NorlaZaWebActivity.this.finish();
						}
					});


					rst = true;

					GALog.print("norlaza url = " + url);


				}

				return rst;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}

		});

	}

	@JavascriptInterface
	public void CallSafari(String number) {
		// Shows the text sent by the page script as a long toast.
		Log.e("abc", "CallSafari");
		Toast.makeText(this,number, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent; type and the loaded page stay as set in onCreate.
		setIntent(intent);

	}

	private void initView() {
		title = (TextView) findViewById(res.id("title"));
		closeBtn = (Button) findViewById(res.id("close"));
		closeBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(res.id("back"));
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Close clears the selection and checks the payment callback before finishing, while back
		// steps through the page history and finishes only when none is left.
		if (v == closeBtn) {
			seletedView = null;
			checkcallback();
			finish();
		} else if (v == backBtn) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if(seletedView != v){
			ImageView seleceted = (ImageView) v.findViewById(res.id("isSelected"));
			seleceted.setVisibility(View.VISIBLE);
			v.setSelected(true);
			if(seletedView != null){
				seletedView.setSelected(false);
				ImageView notSelected = (ImageView) seletedView.findViewById(res.id("isSelected"));
				notSelected.setVisibility(View.GONE);
			}
			seletedView = v;
		}
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	/**
	 * Does nothing unless the callback overload of showPayment registered a callback. Otherwise it
	 * asks the login center to check the stored CP order and passes the answer to it; the callback
	 * stays registered, so closing again repeats the check.
	 */
	private void checkcallback(){

		final GAPaymentCenter.PaymentCallback cb = GAPaymentCenter.getInstance().getCb();
		if(cb != null ){
			GALoginCenter loginCenter = GALoginCenter.getInstance();
			loginCenter.checkCPOrder(GAPaymentCenter.getInstance().getCpOrderid(), new GALoginCenter.GALoginCenterListener() {

				@Override
				public void completion(Boolean isSuccess, String err) {
					cb.callback(isSuccess);
				}
			});
		}


	}
}
