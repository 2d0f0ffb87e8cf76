/*
 * Reports device details as strings: the telephony device ID, the screen size as width*height, the
 * model name, the Wi-Fi MAC address, a fixed OS name and the OS release. It also holds a token
 * string on a shared instance. The methods that take a Context look up a system service on every
 * call and keep none of the results.
 */
package cn.garrobex.net.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class PhoneInfoUtils {
	private String token;
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	  
	/**
	 * Created on the first getInstance call and returned on every later call, so a token set on it
	 * is seen by all callers of getInstance.
	 */
	private static PhoneInfoUtils instance;
	
	public static PhoneInfoUtils getInstance() {
		if (instance == null) {
			instance = new PhoneInfoUtils();
		}
		return instance;
	}
	
	public String androidIeme(Context act)
	{
		TelephonyManager telManager = null;
		// Any exception from the service lookup leaves telManager null, and the method then
		// returns an empty string instead of throwing.
		try{
			telManager = (TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE);
		} catch (Exception e) {
		}
		if (telManager == null) return "";
		
		return telManager.getDeviceId();
	}
	
	public String androidRes(Context act)
	{
		WindowManager windowManager = (WindowManager) act.getSystemService(Activity.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int h = displayMetrics.heightPixels;   
		int w = displayMetrics.widthPixels;  
		// Width comes first, so a display 1080 wide and 1920 tall gives "1080*1920".
		return String.valueOf(w)+"*"+String.valueOf(h);
	}
	
	public String clientType()
	{
		return android.os.Build.MODEL;
	}
	
	public String getMacAddress(Context act) 
	{
		WifiInfo info = null;
		// A missing Wi-Fi service, a lookup exception or missing connection info all give an empty
		// string.
		try{
			WifiManager wifi = (WifiManager) act.getSystemService(Activity.WIFI_SERVICE);
			if (wifi == null) return "";
			info = wifi.getConnectionInfo();
		} catch (Exception e) {
		}
		
		if (info == null) return "";
		return info.getMacAddress(); 
	}
	
	public String os()
	{
		return "android";
	}
	
	public String osVer()
	{
		return android.os.Build.VERSION.RELEASE;
	}
}
