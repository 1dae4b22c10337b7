/*
 * Sends GET requests through one static AsyncHttpClient shared by every caller, with the client's
 * own URL encoding turned off; results arrive through the handler passed in.
 */
package com.pritetia.Twanbroswer.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

//网络请求工具,所有请求共用一个AsyncHttpClient

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setURLEncodingEnabled(false); // 网址参数由调用方编码,不再解码重编
	}

	//GET请求
	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
