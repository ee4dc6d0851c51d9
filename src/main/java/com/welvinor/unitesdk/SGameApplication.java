/*
 * Application subclass adding nothing; it behaves exactly as the base Application.
 */
package com.welvinor.unitesdk;

import android.app.Application;

public class SGameApplication extends Application {

}
