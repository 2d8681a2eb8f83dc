/*
 * Finds the price of one item code in data.item_list. It returns the first matching entry that has
 * a price. Otherwise it returns 0, and parse errors also give 0.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationPriceHandler {

	private final String TAG = "ClassificationPriceHandler";

	public int getPrice(String item_code, JSONObject obj) {
		int price = 0;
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

							// A matching entry without "price" is passed over, and the search goes
							// on to later entries.
							if (code.equals(item_code)) {
								if (item.has("price")) {
									price = item.getInt("price");
									Log.i(TAG, "getPrice");
									return price;
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// After an exception, price is still 0, because a found price returns immediately.
			e.printStackTrace();
		}

		return price;
	}

}
