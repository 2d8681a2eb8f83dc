/*
 * Parses the top-level data array into a list of HomeItemBean objects with id, name and icon URL.
 * The list is created only when the first element is seen, so an empty array gives null.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.HomeItemBean;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeHandler extends BaseJSONHandler {

	private final String TAG = "HomeHandler";

	public ArrayList<HomeItemBean> parseJSON(JSONObject object) {
		ArrayList<HomeItemBean> beans = null;

		Log.i(TAG, "parseJSON--start");

		try {
			// Unlike the other handlers, "data" is read here as an array, not as an object.
			JSONArray array = object.getJSONArray("data");
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject itemObject = array.getJSONObject(i);
				if (itemObject != null) {
					if (beans == null) {
						beans = new ArrayList<HomeItemBean>();
					}
					HomeItemBean bean = new HomeItemBean();
					if (itemObject.has("id")) {
						// The id is read as an int and stored as text; for example, 12 becomes
						// "12".
						bean.setId(String.valueOf(itemObject.getInt("id")));
					}
					if (itemObject.has("name")) {
						String name = itemObject.getString("name");
						bean.setName(name);
					}
					if (itemObject.has("icon")) {
						// The icon URL sits one level down, under icon.url; entries with no icon
						// keep an unset icon URL.
						JSONObject icon = itemObject.getJSONObject("icon");
						if (icon != null && icon.has("url")) {
							bean.setIconUrl(icon.getString("url"));
						}
					}
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			// A failure partway through keeps the beans already added and returns them.
			e.printStackTrace();
		}

		Log.i(TAG, "parseJSON--end");

		return beans;
	}
}
