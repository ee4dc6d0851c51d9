package com.norlaza.suspension;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.Res;

/**
 * The SDK's floating button on the game activity; its menu offers the account page, the service
 * page and logout, reported to the listener as index 0, 1 and 2.
 */
public class FloatButton {

	/**
	 * There is one button per process. init rebinds it to a new activity.
	 */
	private static FloatButton instance;
	private static FloatButtonClickListener listener;
	private Activity activity;
	private View button;

	public interface FloatButtonClickListener {
		void click(int index);
	}

	public static FloatButton getIntance() {
		if (instance == null) {
			instance = new FloatButton();
		}
		return instance;
	}

	/** The activity the button floats over, normally the game's. */
	public void init(Activity activity) {
		this.activity = activity;
		// The old view is dropped so the next show builds one on the new activity instead of
		// reusing a view attached to the old one.
		this.button = null;
	}

	public static void setListener(FloatButtonClickListener l) {
		listener = l;
	}

	/** Shows the button on the activity given to init; any thread may call it. */
	public static void showFloatButton(Activity caller) {
		final FloatButton fb = getIntance();
		// Before init there is no activity, and the call does nothing.
		if (fb.activity == null) {
			return;
		}
		fb.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is made on the first show only; later shows just make it visible again.
				if (fb.button == null) {
					fb.create();
				}
				fb.button.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void closeFloatButton() {
		final FloatButton fb = getIntance();
		if (fb.activity == null) {
			return;
		}
		fb.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closing before the first show has no view to hide and does nothing.
				if (fb.button != null) {
					fb.button.setVisibility(View.GONE);
				}
			}
		});
	}

	private void create() {
		Res res = SdkUtil.getInstance().getRes();
		View root = activity.getLayoutInflater().inflate(res.layout("xuanfucuan"), null);
		// The button sits over the content at the left edge, vertically centred. WRAP_CONTENT
		// keeps it to its own size.
		activity.addContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		button = root;
		root.findViewById(res.id("xuanfuchuang")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	private void showMenu() {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "账号", "客服中心", "注销" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// which is the item index: 0 account, 1 service centre, 2 logout.
							// Reordering the items changes what the listener receives.
							listener.click(which);
						}
					}
				}).show();
	}
}
