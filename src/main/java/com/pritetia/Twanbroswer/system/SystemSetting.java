/*
 * Reads the system brightness and sets the brightness of a single activity's window, both on a 0
 * to 255 scale.
 */
package com.pritetia.Twanbroswer.system;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

//屏幕亮度

public class SystemSetting {

	//系统屏幕亮度(0-255),读不到时为255
	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	//只设置当前窗口的亮度(0-255),不改系统设置
	public static void setScreenBrightness(Activity activity, int brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window field takes 0.0 to 1.0, so 128 becomes about 0.5; values outside 0 to 255
		// give fractions outside that range.
		lp.screenBrightness = brightness / 255f;
		window.setAttributes(lp);
	}
}
