/*
 * Turns a JSON object string into a HashMap of its top-level keys only; nested objects and arrays
 * are not expanded.
 */
package com.pritetia.Twanbroswer.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//数据处理工具

public class DataUtils {

	/**
	 * The keys and values of a JSON object string; values stay as org.json gives them. Text that
	 * is not a JSON object gives an empty map.
	 */
	public static Map<String, Object> getMapForJson(String jsonStr) {
		// The map is created before parsing, so a parse failure still returns this empty map and
		// never null.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// For a JSON null, get returns JSONObject.NULL rather than a Java null.
				map.put(key, jsonObject.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
