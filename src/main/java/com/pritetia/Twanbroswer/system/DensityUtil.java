/*
 * Converts dp to pixels with the display density; for example, 5 dp at density 1.5 is 7.5, and
 * adding 0.5 then truncating gives 8.
 */
package com.pritetia.Twanbroswer.system;

import android.content.Context;

//dp与px转换

public class DensityUtil {

	//dp转成px,四舍五入
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
