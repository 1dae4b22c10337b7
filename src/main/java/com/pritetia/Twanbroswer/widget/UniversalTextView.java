/*
 * A TextView that holds a URL string for callers, null until set; it has no AttributeSet
 * constructor, so it cannot be inflated from XML.
 */
package com.pritetia.Twanbroswer.widget;

import android.content.Context;
import android.widget.TextView;

public class UniversalTextView extends TextView {

	private String loadUrl;
	public UniversalTextView(Context context) {
		super(context);
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public String getLoadUrl() {
		return this.loadUrl;
	}

}
