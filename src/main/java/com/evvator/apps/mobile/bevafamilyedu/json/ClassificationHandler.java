/*
 * Turns the data.playlist array into a list of ClassificationItemBean. Each bean gets only the
 * keys that are present in its entry, and missing keys leave that field unset.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.ClassificationItemBean;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationHandler extends BaseJSONHandler {

	private final String TAG = "ClassificationHandler";

	@Override
	public ArrayList<ClassificationItemBean> parseJSON(JSONObject object) {
		// Stays null unless the playlist has at least one entry, so callers may receive null
		// rather than an empty list.
		ArrayList<ClassificationItemBean> beans = null;

		Log.i(TAG, "parseJSON");

		try {
			JSONObject data = object.getJSONObject("data");
			if (data != null) {
				JSONArray array = data.getJSONArray("playlist");
				int size = array.length();
				for (int i = 0; i < size; i++) {
					// The list is made lazily on the first element; a zero-length playlist
					// therefore returns null.
					if (beans == null) {
						beans = new ArrayList<ClassificationItemBean>();
					}
					JSONObject itemObject = array.optJSONObject(i);
					ClassificationItemBean bean = new ClassificationItemBean();
					if (itemObject.has("id")) {
						bean.setId(itemObject.getString("id"));
					}
					if (itemObject.has("name")) {
						bean.setName(itemObject.getString("name"));
					}
					if (itemObject.has("item_id")) {
						bean.setItemId(itemObject.getString("item_id"));
					}
					if (itemObject.has("item_code")) {
						bean.setItem_code(itemObject.getString("item_code"));
					}
					// The key read here is "discription", and it maps onto the bean's description
					// field.
					if (itemObject.has("discription")) {
						bean.setDescription(itemObject.getString("discription"));
					}
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			// A JSONException stops the loop early, but the items already added are still
			// returned.
			e.printStackTrace();
		}
		return beans;
	}

}
