/*
 * Holds the app's fixed connection settings, device type codes, preference key names and info page
 * addresses. It also has two helpers: one maps a device type code to a small index, and one builds
 * the CMD73 set-parameter command from the constants declared here.
 */
package com.selsavel.chunghop.global;

import com.wifino1.protocol.app.cmd.client.CMD73_SetParameter;
import com.xm.codetection.util.Util;

public class AppSets {


	 public static String HOST = "homelink-e.example";
	public static final int PORT = 327;
	public static final String LOCALE = "CN";
	public static final String PLATFORM = "a";
	public static final int APPID = 0;
	public static String imgPath = Util.getSDCardPath(null) + "/Homelink";
	public static final boolean ENABLEPUSH = false;
	public static final String DEVICETOKEN = null;
	
	public static final int TSocketDType = 136;
	public static final int OSocketDType = 119;
	public static final int AirControlDType = 153;
	
	public static final String KEY_remember = "remember";
	public static final String KEY_username = "username";
	public static final String KEY_email = "useremail";
	public static final String KEY_password = "password";
	public static final String KEY_autoLogin = "autoLogin";
	
	public static String MORE_INFO_URL_EN =  "http://en.homelink.example/";
	public static String MORE_INFO_URL =  "http://www.homelink.example";
	public static String  ABOUT_US_URL = "http://www.homelink.example/about.html";
	public static String  ABOUT_US_URL_EN ="http://en.homelink.example/about.html";
	
	public static final String DEVICE_WIFI_HEAD ="Homelink_";
	
	/**
	 * Only the two socket type codes get their own index: TSocketDType (136) gives 2 and
	 * OSocketDType (119) gives 1. Every other code, AirControlDType (153) included, falls through
	 * to 3.
	 */
	public static int getTypeIndex(int type){
		if(type==TSocketDType){
			return 2;
		}else if(type==OSocketDType){
			return 1;
		}
		return 3;
	}
	
	/**
	 * A new command is built on each call from APPID, LOCALE, PLATFORM, a null device token and
	 * push disabled. The phone time is stamped only when the flag is true.
	 */
	public static CMD73_SetParameter getCMD73(boolean isSetPhoneTime){
		CMD73_SetParameter sp = new CMD73_SetParameter(APPID, LOCALE, PLATFORM, DEVICETOKEN, ENABLEPUSH, null);
		if(isSetPhoneTime){
			sp.setPhoneTime();
		}
		return sp;
	}
	

}
