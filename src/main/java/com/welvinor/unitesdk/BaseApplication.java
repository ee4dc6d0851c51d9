/*
 * Application subclass that passes itself to SGameUniteSDK.applicationInit at process start,
 * before the base onCreate runs.
 */
package com.welvinor.unitesdk;

import android.app.Application;

import com.norlaza.util.GALog;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		
		GALog.print("++++++++++++++http++++++++= come in here");
		SGameUniteSDK.applicationInit(this);
		
		
		super.onCreate();

	}
	

}
