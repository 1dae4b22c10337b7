/*
 * Downloads a single image in the background and sets it on the ImageView on the main thread. Any
 * exception or undecodable data yields null, and onPostExecute then leaves the view untouched.
 */
package com.pritetia.Twanbroswer.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//异步下载图片并显示到ImageView
//下载失败时保留原来的图片

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	public ImageLoadTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Only params[0] is used, so any further URLs passed to execute are ignored.
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// The finally block runs on success and on failure, so the connection is always
				// released.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			imageView.setImageBitmap(result);
		}
	}
}
