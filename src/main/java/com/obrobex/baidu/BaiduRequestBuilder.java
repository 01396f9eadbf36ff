/*
 * Builds the JSON body of a Baidu native request from a list of placement ids. The BANNER and
 * NATIVE constants are the adapter class names used as config types.
 */
package com.obrobex.baidu;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduRequestBuilder {
	public static final String nativeCardClassName = BaiduNativeCard.class.getName();
	public static final String nativeBannerClassName = BaiduNativeBanner.class.getName();
	// The config types of the banner and native lists: each is the class name of its adapter.
	public static final String BANNER = nativeBannerClassName;
	public static final String NATIVE = nativeCardClassName;

	private static boolean initialized = false;

	public static void requestAds(Context context, ArrayList pids) {
	}

	/**
	 * For example, pids [3, 7] give {"native":[{"pid":"3"},{"pid":"7"}],"list":[]}, and an empty
	 * list gives an empty native array; "list" is always an empty array.
	 */
	private static String buildRequestJson(Context context, ArrayList<Integer> pids) {
		JSONObject object = new JSONObject();
		try {
			JSONArray nativeArray = new JSONArray();
			Iterator<Integer> iterator = pids.iterator();
			while (iterator.hasNext()) {
				Integer pid = iterator.next();
				JSONObject nativeObject = new JSONObject();
				// Appending "" sends each id as a string, and a null element becomes "null".
				nativeObject.put("pid", pid + "");
				nativeArray.put(nativeObject);
			}
			object.put("native", nativeArray);
			JSONArray listArray = new JSONArray();
			object.put("list", listArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String requestJson = object.toString();
		return requestJson;
	}


}
