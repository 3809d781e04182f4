/*
 * Application subclass that at startup stores the package name in a static field, logs it, then
 * installs the crash handler.
 */
package com.xm.codetection.ec;

import android.app.Application;

import com.xm.codetection.util.Util;

public class CrashApplication extends Application {

	public static String pakageName;
	
	@Override
	public void onCreate() {
		super.onCreate();
		pakageName = getPackageName();
		Util.logSO("pakageName:"+pakageName);
		//程序崩溃时触发线程以及异常捕获
		CrashHandler catchHandler=CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());
	}
}
