/**
 * 替身：友盟分享 SDK 的分享图片。分享服务不在这里，图片不会发出，只留下调用方用到的成员。
 * Stand-in for the share SDK's image; the share service is not here, so the image is never sent.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public enum CompressStyle {
		SCALE, QUALITY
	}

	public CompressStyle compressStyle;
	private UMImage thumb;

	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
