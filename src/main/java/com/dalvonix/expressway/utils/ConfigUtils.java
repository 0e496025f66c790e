/*
 * Keeps login identity, server addresses and feature switches in one private SharedPreferences
 * file, each through a typed getter and setter over a fixed key. Each setter goes through a
 * private put helper that calls commit(), so the value is on disk when the setter returns, and the
 * calling thread blocks until then. Getters fall back to a default when a key is absent: mostly
 * empty strings or false, with the exceptions noted below. Some addresses (the full Hisense URL,
 * the video host and the camera host) are not stored but rebuilt from stored parts on each read.
 */
package com.dalvonix.expressway.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

/**
 * 配置信息（登录信息、服务器地址、开关），保存在 SharedPreferences 中。
 * 服务器地址没有内置值：在设置界面填写。
 */
public class ConfigUtils {

	/**
	 * MySharedPreferences opens this same name, so both classes read and write one set of keys.
	 */
	public static final String PREFS_NAME = "expressway_config";

	/** PC 调度台在消息系统中的用户标识（与 PC 端的会话排在最前） */
	public static final String PC_UUID = "pc";

	/**
	 * Looked up on every call; the platform returns the same cached instance for a given name, so
	 * repeated lookups do not reload the file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	private static void putString(Context context, String key, String value) {
		// commit() writes synchronously before returning, unlike apply(); its boolean result is
		// not used.
		sp(context).edit().putString(key, value).commit();
	}

	private static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	private static int getInt(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	private static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/**
	 * Trims first, so " 5060 " gives 5060; empty or non-numeric text, and a null value through the
	 * NullPointerException from trim(), all land in the catch and return def.
	 */
	private static int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String getPCUUID() {
		return PC_UUID;
	}

	// ---- 登录信息 ----
	public static String getLoginname(Context context) { return getString(context, "loginname", ""); }
	public static void setLoginname(Context context, String value) { putString(context, "loginname", value); }

	public static String getPasswd(Context context) { return getString(context, "passwd", ""); }
	public static void setPasswd(Context context, String value) { putString(context, "passwd", value); }

	public static String getUsername(Context context) { return getString(context, "username", ""); }
	public static void setUsername(Context context, String value) { putString(context, "username", value); }

	public static String getMobile(Context context) { return getString(context, "mobile", ""); }
	public static void setMobile(Context context, String value) { putString(context, "mobile", value); }

	public static void setPhone800(Context context, String value) { putString(context, "phone800", value); }

	/**
	 * The default is "neverlogin" rather than the empty string used by the other login fields, so
	 * an unset uuid is distinguishable from one stored as empty.
	 */
	public static String getUUID(Context context) { return getString(context, "uuid", "neverlogin"); }
	public static void setUUID(Context context, String value) { putString(context, "uuid", value); }

	public static String getUserId(Context context) { return getString(context, "userid", ""); }
	public static void setUserId(Context context, String value) { putString(context, "userid", value); }

	public static String getHeadship(Context context) { return getString(context, "headship", ""); }
	public static void setHeadship(Context context, String value) { putString(context, "headship", value); }

	public static void setOrgId(Context context, String value) { putString(context, "orgid", value); }
	public static void setOrgName(Context context, String value) { putString(context, "orgname", value); }

	public static String getHaikangDeviceId(Context context) { return getString(context, "haikangdeviceid", ""); }
	public static void setHaikangDeviceId(Context context, String value) { putString(context, "haikangdeviceid", value); }

	/** 消息服务器下发的 DES 密钥（Base64）；未登录时为 null */
	public static byte[] getEncryKey(Context context) {
		// Stored as Base64 text; absent or empty yields null, so callers test for null before
		// encrypting, and malformed Base64 makes decode throw IllegalArgumentException.
		String key = getString(context, "encrykey", "");
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return Base64.decode(key, Base64.DEFAULT);
	}
	public static void setEncryKey(Context context, String value) { putString(context, "encrykey", value); }

	// ---- 服务器 ----
	public static String getDataServerUrl(Context context) { return getString(context, "dataserverurl", ""); }
	public static void setDataServerUrl(Context context, String value) { putString(context, "dataserverurl", value); }

	public static String getIMServerUrl(Context context) { return getString(context, "imserverurl", ""); }
	public static void setIMServerUrl(Context context, String value) { putString(context, "imserverurl", value); }

	/**
	 * The setter takes text, so the port is kept as a string and parsed on read; absent or
	 * unparsable text gives 0.
	 */
	public static int getIMServerPort(Context context) { return parseInt(getString(context, "imserverport", ""), 0); }
	public static void setIMServerPort(Context context, String value) { putString(context, "imserverport", value); }

	/** 语音（UDP）端口，未单独设置时与消息服务器端口相同 */
	public static int getIMUdpServerPort(Context context) {
		// A stored "7000" gives 7000; if nothing is stored, the message server port is used, which
		// may itself be 0.
		return parseInt(getString(context, "imudpserverport", ""), getIMServerPort(context));
	}
	public static void setIMUdpServerPort(Context context, String value) { putString(context, "imudpserverport", value); }

	public static String getHisenseServer(Context context) { return getString(context, "hisenseserver", ""); }
	public static void setHisenseServer(Context context, String value) { putString(context, "hisenseserver", value); }

	public static String getHisenseServerApp(Context context) { return getString(context, "hisenseserverapp", ""); }
	public static void setHisenseServerApp(Context context, String value) { putString(context, "hisenseserverapp", value); }

	/** 海信服务器的完整地址：服务器 + 应用路径（设置界面分两项填写） */
	public static String getHisenseServerUrl(Context context) {
		String server = getHisenseServer(context);
		String app = getHisenseServerApp(context);
		if (TextUtils.isEmpty(app)) {
			return server;
		}
		// Leaves exactly one slash at the join: the server gains a trailing slash if needed and
		// the app loses one leading slash; only one is stripped, so "//svc" still yields a double
		// slash.
		if (!server.endsWith("/")) server += "/";
		if (app.startsWith("/")) app = app.substring(1);
		return app.endsWith("/") ? server + app : server + app + "/";
	}

	public static String getHisenseLoginUrl(Context context) { return getString(context, "hisenseloginurl", ""); }
	public static void setHisenseLoginUrl(Context context, String value) { putString(context, "hisenseloginurl", value); }

	public static String getHisenseMapServer(Context context) { return getString(context, "hisensemapserver", ""); }
	public static void setHisenseMapServer(Context context, String value) { putString(context, "hisensemapserver", value); }

	public static String getHisenseMapSocket(Context context) { return getString(context, "hisensemapsocket", ""); }
	public static void setHisenseMapSocket(Context context, String value) { putString(context, "hisensemapsocket", value); }

	public static String getHisenseMapApp(Context context) { return getString(context, "hisensemapapp", ""); }
	public static void setHisenseMapApp(Context context, String value) { putString(context, "hisensemapapp", value); }

	public static String getMeetingServerUrl(Context context) { return getString(context, "meetingserverurl", ""); }
	public static void setMeetingServerUrl(Context context, String value) { putString(context, "meetingserverurl", value); }

	public static String getHkServerUrl(Context context) { return getString(context, "hkserverurl", ""); }
	public static void setHkServerUrl(Context context, String value) { putString(context, "hkserverurl", value); }

	public static String getHkServerPort(Context context) { return getString(context, "hkserverport", ""); }
	public static void setHkServerPort(Context context, String value) { putString(context, "hkserverport", value); }

	/** 视频监控服务器（设置界面的“监控服务器”）；金三立、视频平台登录都用它 */
	public static String getJiankongServer(Context context) { return getString(context, "jiankongserver", ""); }
	public static void setJiankongServer(Context context, String value) { putString(context, "jiankongserver", value); }

	/**
	 * Reads the same key as the monitoring server; there is no separate stored value or setter.
	 */
	public static String getJinsanliServer(Context context) { return getJiankongServer(context); }

	/** 视频平台地址，由监控服务器得出（http://server[/app]，末尾无 /） */
	public static String getVideoHost(Context context) {
		String server = getJiankongServer(context);
		// An empty server yields "", so callers can test for an unset platform.
		if (TextUtils.isEmpty(server)) {
			return "";
		}
		if (!server.startsWith("http://") && !server.startsWith("https://")) server = "http://" + server;
		return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
	}

	/** 视频平台的摄像机主机（监控服务器的主机名） */
	public static String getVideoCameraHost(Context context) {
		String server = getJiankongServer(context);
		int p = server.indexOf("://");
		if (p >= 0) server = server.substring(p + 3);
		int end = server.indexOf('/');
		return end >= 0 ? server.substring(0, end) : server;
	}

	// ---- 开关 ----
	public static boolean isUseVPN(Context context) { return getBoolean(context, "usevpn", false); }
	public static void setUseVPN(Context context, boolean value) { putBoolean(context, "usevpn", value); }

	public static boolean isUseGPS(Context context) { return getBoolean(context, "usegps", false); }
	public static void setUseGPS(Context context, boolean value) { putBoolean(context, "usegps", value); }

	public static boolean isUseWifi(Context context) { return getBoolean(context, "usewifi", false); }
	public static void setUseWifi(Context context, boolean value) { putBoolean(context, "usewifi", value); }

	public static void setOpenWifiHot(Context context, boolean value) { putBoolean(context, "openwifihot", value); }

	/**
	 * Unlike the other switches, voice transmission defaults to true.
	 */
	public static boolean getVoiceTrans(Context context) { return getBoolean(context, "voicetrans", true); }
	public static void setVoiceTrans(Context context, boolean value) { putBoolean(context, "voicetrans", value); }

	public static boolean getHiSound(Context context) { return getBoolean(context, "hisound", false); }
	public static void setHiSound(Context context, boolean value) { putBoolean(context, "hisound", value); }

	/**
	 * Defaults to 5; the setter stores any int without a range check.
	 */
	public static int getGrouptalkVolume(Context context) { return getInt(context, "grouptalkvolume", 5); }
	public static void setGrouptalkVolume(Context context, int value) { putInt(context, "grouptalkvolume", value); }

	/** 提示方式：0 声音，1 振动，2 静音 */
	public static int getSoundType(Context context) { return getInt(context, "soundtype", 0); }
	/**
	 * Stores any int; getSoundType reads it back unchanged, so values outside 0 to 2 are kept as
	 * given.
	 */
	public static void setSoundType(Context context, int value) { putInt(context, "soundtype", value); }
}
