/*
 * An ImageButton that stores a URL string for callers to set and read back; the button itself
 * never uses the value.
 */
package com.pritetia.Twanbroswer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class UniversalImageButton extends ImageButton {

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	/**
	 * Stays null until setLoadUrl is called.
	 */
	private String loadUrl;

	public UniversalImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UniversalImageButton(Context context) {
		super(context);
	}

	public String getLoadUrl() {
		return this.loadUrl;
	}

}
