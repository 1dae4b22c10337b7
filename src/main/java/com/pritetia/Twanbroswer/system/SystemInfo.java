/*
 * Reads device and app details: a hashed device id built from Build fields, a manifest meta-data
 * value, and the package's version code and name. The PackageManager lookups use this app's own
 * package name. A failed lookup is logged and gives 0 or null instead of throwing.
 */
package com.pritetia.Twanbroswer.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

//系统与应用信息

public class SystemInfo {

	/**
	 * A device id made from Build fields, as a UUID string. The same device model and build give
	 * the same id; no permission is needed.
	 */
	public static String getUniquePseudoID() {
		String devInfo = Build.BOARD + "|" + Build.BRAND + "|" + Build.DEVICE + "|" + Build.DISPLAY
				+ "|" + Build.HOST + "|" + Build.ID + "|" + Build.MANUFACTURER + "|" + Build.MODEL
				+ "|" + Build.PRODUCT + "|" + Build.TAGS + "|" + Build.TYPE + "|" + Build.USER;
		// nameUUIDFromBytes gives an MD5-based version 3 UUID, so the same joined text always maps
		// to the same id; the bytes use the platform's default charset.
		return UUID.nameUUIDFromBytes(devInfo.getBytes()).toString();
	}

	//读取manifest中application的meta-data,没有时返回null
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// A value of any type comes back as text; an integer meta-data value of 5, for
				// example, is returned as "5".
				Object value = appInfo.metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	//版本号
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionCode is the plain int field of PackageInfo.
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	//版本名
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
