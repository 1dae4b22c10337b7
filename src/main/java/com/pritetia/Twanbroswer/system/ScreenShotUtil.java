/*
 * Captures the current window by drawing its decor view onto a new ARGB_8888 bitmap of the same
 * size.
 */
package com.pritetia.Twanbroswer.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

//截屏工具

public class ScreenShotUtil {

	//把窗口的decor view画到bitmap上;view还没有尺寸时至少1x1
	public static Bitmap shot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so each side is at least 1 pixel.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
