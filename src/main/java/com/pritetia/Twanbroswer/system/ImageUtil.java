/*
 * Shows image bytes on an ImageView and leaves the view as it was when there is no image.
 */
package com.pritetia.Twanbroswer.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

//图片工具

public class ImageUtil {

	//把数据库里的图片数据显示到view上,数据为空或无法解码时不改变view
	public static void dataToBitmap(byte[] data, ImageView view) {
		if (data == null) {
			return;
		}
		// An empty or corrupt array makes the decoder return null, so the view keeps its current
		// image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
