/*
 * Hosts a payment web page in a WebView and takes over some of the page's navigations. onCreate
 * wires the close button, then loads the payment center's URL with JavaScript on and this activity
 * exposed to the page as "guoan". Navigations that match one of three URL tests are not loaded in
 * the page. Two of them hand the URL to another app. The callback URL, like the close button, runs
 * a payment check and finishes the activity.
 */
package com.welvinor.loginsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;

public class InfoActivity extends Activity implements View.OnClickListener{
	
	private WebView webView;
	private ImageView loadingView;
	private Button closeBtn;
	private Res res;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = SdkUtil.getInstance().getRes();
		int id = res.layout("activity_pm");
		setContentView(id);
		
		initView();
		
		init();
	}
	
	boolean checkAliInstalled(Context context)
	{
	    Uri uri = Uri.parse("alipays://");
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
	    return componentName != null;
	}
	
	private void init() {
		
		// 重定向到app内
		webView = (WebView) findViewById(res.id("webView"));
		GAPaymentCenter pc = GAPaymentCenter.getInstance();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		GALog.print(pc.getUrl());
		webView.loadUrl(pc.getUrl());
		// Page script can call CallSafari through the name "guoan".
		webView.addJavascriptInterface(this, "guoan");
		// For showing page in app instead of opening browser
		
		webView.setWebViewClient(new WebViewClient() {  
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	boolean ret = false;
            	GALog.print("url = " + url);
            	// The substring to test is built here by appending letters one at a time.
            	String strw = "";
            	strw += "w";
            	strw += "e";
            	strw += "i";
            	strw += "x";
            	strw += "i";
            	strw += "n";
            	if (url.contains(strw)) {

		        	// The intent carries only the URL and the BROWSABLE category, with component
		        	// and selector cleared, so the system picks the app that handles it.
		        	Intent in = new Intent();
                	Uri u = Uri.parse(url);
                	in.setData(u);
                	in.addCategory(Intent.CATEGORY_BROWSABLE);
                	in.setComponent(null);
                	in.setSelector(null);
                	InfoActivity.this.startActivity(in);
                	ret = true;
	            } else if (url.contains("ali")) {
            		if(checkAliInstalled(InfoActivity.this) == true) {
            	    	Intent in = new Intent();
                    	Uri u = Uri.parse(url);
                    	in.setData(u);
                    	in.addCategory(Intent.CATEGORY_BROWSABLE);
                    	in.setComponent(null);
                    	in.setSelector(null);
                    	InfoActivity.this.startActivity(in);
                    	ret = true;
            		}
            	} else if (url.equals("norlaza://CallBack")) {
            		InfoActivity.this.runOnUiThread(new Runnable() {
            			public void run() {
            				checkcallback();
                			finish();
            			}
                	});
            		GALog.print("norlaza url = " + url);
                	ret = true;
            	}
				return ret;
            }
		});
	}

	@JavascriptInterface
	public void CallSafari(String url) {
		Log.e("abc", "CallSafari");
		Toast.makeText(this, url, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent rather than the one that started the
		// activity.
		setIntent(intent);
	}

	private void initView() {
		closeBtn = (Button) findViewById(res.id("close"));
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == closeBtn) {
			checkcallback();
			finish();
		}
	}
	
	/**
	 * Does nothing unless a payment callback is registered. Otherwise it asks the login center to
	 * check the stored CP order id and passes the result flag to that callback, which is captured
	 * before the request is made.
	 */
	private void checkcallback() {
		final GAPaymentCenter.PaymentCallback cb = GAPaymentCenter.getInstance().getCb();
		if (cb != null) {
			GALoginCenter.getInstance().checkCPOrder(GAPaymentCenter.getInstance().getCpOrderid(), new GALoginCenter.GALoginCenterListener() {
				@Override
				public void completion(Boolean isSuccess, String error) {
					cb.callback(isSuccess);
				}});
		}
	}
}
