/*
 * A bare View subclass whose onDraw draws nothing, so only its background shows.
 */
package com.norlaza.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class CustomGifView extends View {

	public CustomGifView(Context context) {
		super(context);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
	}
}
