/*
 * Static helpers for dates, coloured text, mobile-number checks, JSON string reads with an
 * empty-string fallback, the first non-loopback IPv4 address, and a device identifier. getMobileId
 * tries reflection on the telephony manager for one model and otherwise the subscriber ID, the
 * device ID, the Android ID and a random UUID. It moves to the next source when one is empty or
 * throws.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StrUtils {

	public static String formatDate(Date date) {
		// A new formatter is created on every call, so no formatter is shared between threads;
		// output uses a 24-hour clock in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	
	public static String getSystemModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * 获取手机的ID
	 */
	public static String getMobileId(Context ctx) {
		// Fallback order: subscriber ID, then the Android ID if permission is denied; if still
		// empty, the device ID, then the Android ID if that is null, or a random UUID if it
		// throws.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			
			String id ;
			
			
			// 特定型号设备，用此获取
			if (getSystemModel().equalsIgnoreCase("GH880")) {
				id = getZTCMMobileID(ctx);
			}else{
				try {
					id = telephonyManager.getSubscriberId();
				} catch (SecurityException e) {
					id = getAndroidId(ctx);
				}
				if (TextUtils.isEmpty(id)) {
					try {
						id = telephonyManager.getDeviceId();
						if (id == null) {
							id = getAndroidId(ctx);
						}
					} catch (Exception e) {
						CrashReport.postCatchedException(e);
						e.printStackTrace();
						// A new random UUID is generated on every call, so this fallback does not
						// give a stable ID.
						id = UUID.randomUUID().toString();
					}
				}
			}
			return id;
		} catch (Exception e) {
			// Any exception not caught above, including one from the model branch, yields this
			// fixed string.
			return "99999";
		}
	}

	/**
	 * 通过反射获取指定卡槽的SIM序列号
	 */
	public static String getZTCMMobileID(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.getSubscriberId();
		Class<?>[] ps = new Class[1];
		ps[0] = int.class;
		Integer int_obj = new Integer(1);
		Object[] integer = new Object[1];
		integer[0] = int_obj;
		String Emi = "";
		try {
			// Looks up the declared getSimSerialNumber(int) overload and invokes it with 1; if
			// lookup or invocation fails, the empty string is returned.
			Method method = telephonyManager.getClass().getDeclaredMethod("getSimSerialNumber", ps);
			method.setAccessible(true);
			Emi = (String) method.invoke(telephonyManager, integer);
		} catch (Exception e) {
		}
		return Emi;
	}

	/**
	 * 获取彩色字
	 */
	public static SpannableString getColorText(CharSequence text, int color) {
		SpannableString msp = new SpannableString(text);
		// A colour of 0 leaves the text unstyled; any other colour spans the whole text.
		if (color != 0) {
			msp.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msp;
	}
	
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits beginning with 13, 15, 17 or 18, so "13800000000" matches and
		// "14000000000" does not; a null argument throws.
		String telRegex = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	public static String getStrFromJson(JSONObject data, String key){
		String value = "";
		try {
			// A missing key or a failed conversion returns the empty string instead of throwing.
			value = data.getString(key);
		} catch (Exception e) {
			
		}
		return value;
	}
	
	public static boolean isWifi(Context ctx){
		String ip = getIP(ctx);
		// True only when the first non-loopback IPv4 address found starts with "172.", and false
		// when no address is found.
		if (ip != null && ip.startsWith("172.")) {
			return true;
		}else{
			return false;
		}
	}
	
	public static String getIP(Context ctx) {
		try {
			// Scans interfaces and their addresses in enumeration order and returns the first
			// non-loopback IPv4 address; returns null when none exists or the listing throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
