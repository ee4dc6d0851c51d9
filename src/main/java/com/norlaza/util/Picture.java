/*
 * Draws the activity's whole window into a bitmap on the UI thread and writes it as a PNG named by
 * the current time in milliseconds, under the app's internal files directory.
 */
package com.norlaza.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class Picture {

	/**
	 * Saves a screenshot of the activity to the app's own pictures folder, out of shared storage;
	 * may be called from any thread.
	 */
	public static void saveCurrentImage(final Activity act) {
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View v = act.getWindow().getDecorView();
				// A window that has not been laid out yet has zero size, and createBitmap rejects
				// zero dimensions, so nothing is saved.
				if (v.getWidth() <= 0 || v.getHeight() <= 0) {
					GALog.print("saveCurrentImage: nothing to draw");
					return;
				}
				Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(bmp));
				File dir = new File(act.getFilesDir(), Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				File file = new File(dir, System.currentTimeMillis() + ".png");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					GALog.print("saveCurrentImage: " + file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
