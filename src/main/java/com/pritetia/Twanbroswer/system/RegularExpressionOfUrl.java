/*
 * Decides whether text is an http or https web address using one case-insensitive regular
 * expression.
 */
package com.pritetia.Twanbroswer.system;

import java.util.regex.Pattern;

//判断字符串是否是网址

public class RegularExpressionOfUrl {
	/**
	 * http(s)://, then a host of dot-separated labels ending in a letters-only top-level domain
	 * (or an IPv4 address), an optional port, and an optional path, query or fragment without
	 * spaces.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile(
			"^https?://"
			+ "(([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})"
			+ "(:\\d{1,5})?"
			+ "([/?#]\\S*)?$",
			Pattern.CASE_INSENSITIVE);

	public static boolean isUrl(String urlString) {
		// matches() needs the whole string to match, so plain words or text with surrounding
		// spaces return false; a null argument throws.
		return URL_PATTERN.matcher(urlString).matches();
	}
}
