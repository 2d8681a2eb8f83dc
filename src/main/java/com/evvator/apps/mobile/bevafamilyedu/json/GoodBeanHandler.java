/*
 * Searches data.item_list for the first entry whose item_code equals the argument. It copies that
 * entry's known fields into a GoodsBean and returns it, or returns null when there is no match.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodBeanHandler {

	private final String TAG = "GoodsBeanHandler";

	public GoodsBean getGoodsBean(String item_code, JSONObject obj) {
		GoodsBean bean = null;

		Log.i(TAG, "parseJSON");

		try {
			JSONObject object = obj.getJSONObject("data");
			JSONArray array = object.getJSONArray("item_list");

			if (array != null) {
				int length = array.length();

				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject item = array.getJSONObject(i);
						if (item.has("item_code")) {
							String code = item.getString("item_code");
							// The first match returns at once, so later entries with the same code
							// are ignored.
							if (code.equals(item_code)) {
								// The bean is assigned before its fields are read. If a later
								// getInt throws, the catch path still returns this partly filled
								// bean.
								bean = new GoodsBean();
								if (item.has("item_code")) {
									bean.setItem_code(item.getString("item_code"));
								}
								if (item.has("product_name")) {
									bean.setProduct_name(item.getString("product_name"));
								}
								if (item.has("item_name")) {
									bean.setItem_name(item.getString("item_name"));
								}
								if (item.has("item_type")) {
									bean.setItem_type(item.getInt("item_type"));
								}
								if (item.has("price")) {
									bean.setPrice(item.getInt("price"));
								}
								if (item.has("fee")) {
									bean.setFee(item.getInt("fee"));
								}
								if (item.has("day")) {
									bean.setDays(item.getInt("day"));
								}
								return bean;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bean;
	}

}
