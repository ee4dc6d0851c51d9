/*
 * Host activity of the H5 game. onCreate builds a WebView, exposes GameBridge to the page as
 * window.norlaza, loads the game page, shows the splash activity, and starts CallSDK with the app
 * ids and the manifest's channel id. After that, the page's calls go through GameBridge to
 * CallSDK, and each activity lifecycle callback is forwarded to CallSDK. reload lets other code
 * point the WebView at another page through the static instance, which is cleared when that
 * activity is destroyed.
 */
package com.norlaza.h5.chuanqi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norlaza.h5.chuanqi.util.CallSDK;
import com.norlaza.util.GALog;
import com.welvinor.unitesdk.BaseSplashActivity;

/**
 * The launcher: the H5 game in a WebView, whose page reaches the SDKs through CallSDK.
 */
public class GameActivity extends Activity {

	public static final String APP_ID = "10926";
	public static final String APP_KEY = "cqzm0926key";
	public static final String GAME_URL = "http://h5.gamehost.example/cqzm0926/index.html";

	/**
	 * Set in onCreate and cleared in onDestroy only by the same activity, so reload reaches the
	 * live activity or nothing.
	 */
	private static GameActivity instance;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Layout and view ids are looked up by name at run time instead of through generated
		// resource constants.
		setContentView(getResources().getIdentifier("activity_game", "layout", getPackageName()));
		FrameLayout main = (FrameLayout) findViewById(getResources().getIdentifier("mainlayout", "id", getPackageName()));
		webView = new WebView(this);
		main.addView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		// Only GameBridge methods marked with the JavascriptInterface annotation can be called
		// from the page.
		webView.addJavascriptInterface(new GameBridge(), "norlaza");
		webView.loadUrl(GAME_URL);
		// The splash screen starts on top while the page loads underneath.
		startActivity(new Intent(this, BaseSplashActivity.class));

		String channelId = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The channel id is read as an integer from the manifest meta-data. With no meta-data
			// at all it becomes "0", and the empty string is left only if the package lookup
			// fails.
			channelId = "" + (ai.metaData == null ? 0 : ai.metaData.getInt("norlazaChannelId"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// init is called before onCreate is forwarded, so CallSDK has the ids first.
		CallSDK.init(this, APP_ID, APP_KEY, channelId);
		CallSDK.onCreate(this);
	}

	/**
	 * Loads url in the game page, or the game page again when url is null; any thread may call it.
	 */
	public static void reload(final String url) {
		// The instance is copied once, so onDestroy clearing the field cannot affect the later
		// use; a call made with no live activity is dropped.
		final GameActivity act = instance;
		if (act == null) {
			return;
		}
		// The WebView is used on the UI thread, so the load is posted there.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GALog.print("game page: " + (url == null ? GAME_URL : url));
				act.webView.loadUrl(url == null ? GAME_URL : url);
			}
		});
	}

	/** What the game page calls, as window.norlaza; each call runs on the UI thread. */
	class GameBridge {

		/**
		 * JavaScript interface calls arrive on a WebView background thread, so each bridge method
		 * moves its work to the UI thread.
		 */
		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				public void run() {
					CallSDK.sendUid();
				}
			});
		}

		@JavascriptInterface
		public void payment(final int money, final String productDesc, final String roleId, final String serverId,
				final String level, final String vipLevel, final String cpOrderId, final String cpExpand) {
			runOnUiThread(new Runnable() {
				public void run() {
					// All eight order fields go unchanged to CallSDK.payment, together with this
					// activity.
					CallSDK.payment(GameActivity.this, money, productDesc, roleId, serverId, level, vipLevel, cpOrderId, cpExpand);
				}
			});
		}

		@JavascriptInterface
		public void roleLogin(final String roleId, final String roleName) {
			runOnUiThread(new Runnable() {
				public void run() {
					CallSDK.roleLogin(roleId, roleName);
				}
			});
		}

		@JavascriptInterface
		public void roleRegist(final String roleId, final String roleName) {
			runOnUiThread(new Runnable() {
				public void run() {
					CallSDK.roleRegist(roleId, roleName);
				}
			});
		}

		@JavascriptInterface
		public void logout() {
			runOnUiThread(new Runnable() {
				public void run() {
					CallSDK.logout();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		CallSDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CallSDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CallSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CallSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CallSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// CallSDK is told before the instance is cleared and before super.onDestroy. The identity
		// check stops an older activity from clearing a newer one's instance.
		CallSDK.onDestroy(this);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CallSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to CallSDK.exit instead of the default back handling, so the
		// activity does not finish by itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CallSDK.exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
