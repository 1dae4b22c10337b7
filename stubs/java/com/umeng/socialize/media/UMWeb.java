/**
 * 替身：友盟分享 SDK 的网页分享内容（分享服务不在这里）。ShareAction 读标题和网址交给系统分享。
 * Stand-in for the share SDK's web page media; ShareAction reads the title and URL.
 */
package com.umeng.socialize.media;

public class UMWeb {
	private String url;
	private String title;
	private String description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
