/*
 * Checks whether any activity on the device can open a given URI by asking the package manager for
 * matches in the default category.
 */
package com.pritetia.Twanbroswer.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppUtil {

	public static boolean isAppInstalled(Context context, Uri uri) {
		Intent intent = new Intent();
		intent.setData(uri);
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// No match means nothing can handle the URI, so the result is false; one or more matches
		// gives true.
		if (list.size() == 0) {
			return false;
		}
		return true;

	}
}
