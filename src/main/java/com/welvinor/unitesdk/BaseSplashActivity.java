/*
 * Shows a splash layout for two seconds and then finishes. An instance created while another
 * splash is recorded as live forwards its intent to SGameUniteSDK.onNewIntent and closes at once.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class BaseSplashActivity extends Activity {
	/**
	 * Records the live splash. It is set at the end of onCreate and cleared in onDestroy only by
	 * that same instance, so a duplicate finishing never clears it.
	 */
	private static Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("abc", "null != mActivity && !mActivity.equals(this) = " + (null != mActivity && !mActivity.equals(this)));
        // 如果已经有了 SplashActivity,则不再次创建，且终止新的Activity
        super.onCreate(savedInstanceState);
        Log.i("abc", "1");
        if ((null != mActivity && !mActivity.equals(this))){
        	Log.i("abc", "2");
        	SGameUniteSDK.onNewIntent(this,this.getIntent());
        	Log.i("abc", "3");
            finish();
            return;
        }
        
        // Both the layout and the container view are looked up at runtime by the name
        // "activity_splash" in the app's package.
        this.setContentView(this.getResources().getIdentifier("activity_splash", "layout", getApplicationContext().getPackageName()));
        RelativeLayout layoutWelcome = (RelativeLayout)findViewById(this.getResources().getIdentifier("activity_splash", "id", getApplicationContext().getPackageName()));
        // Alpha runs from 1.0 to 1.0, so the view never changes; the animation only serves as a
        // 2000 ms timer whose end calls endOfSplash.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        layoutWelcome.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation)
            {
            	endOfSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
        mActivity=this;
	}

	@Override
	protected void onDestroy() {
		// 结束后清除，之后再次启动的闪屏照常显示
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

    public void endOfSplash()
    {
        finish();
    }
}
