/**
 * 替身：友盟分享 SDK 的 ShareAction。分享服务不在这里，所以 open() 把网页标题和网址交给
 * 系统的分享选择框（ACTION_SEND），并告诉回调 onStart（显示列表的第一个平台）。
 * Stand-in for the share SDK's share panel; the share service is not here, so it hands the page to Android's chooser.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private Activity activity;
	private UMWeb web;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		if (listener != null && displayList.length > 0) {
			listener.onStart(displayList[0]);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, web.getUrl());
		activity.startActivity(Intent.createChooser(send, web.getTitle()));
	}
}
