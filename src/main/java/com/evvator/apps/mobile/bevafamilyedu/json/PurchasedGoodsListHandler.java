/*
 * Reports whether itemCode appears as a key of data.user_item_list. While parsing, it also records
 * the response's superuser flag. isSuperUser reflects a response only after parseJSON has run on
 * it.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedGoodsListHandler extends BaseJSONHandler {

	private final static String TAG = "PurchasedGoodsListHandler";
	private String itemCode;

	public PurchasedGoodsListHandler(String itemCode) {
		super();
		this.itemCode = itemCode;
	}

	@Override
	public Boolean parseJSON(JSONObject object) {
		JSONObject data;
		boolean isPurchased = false;

		Log.i(TAG, "parseJSON");

		try {
			data = object.getJSONObject("data");
			if (data != null) {
				JSONObject user_item_list = data.getJSONObject("user_item_list");
				// Only the key's presence counts; its value is never read.
				if (user_item_list != null && user_item_list.has(itemCode)) {
					isPurchased = true;
				}
				// The superuser flag is read only after user_item_list parsed without error;
				// otherwise isSuperUser keeps its earlier value.
				if (data.has("superuser")) {
					isSuperUser = data.getBoolean("superuser");
					Log.i(TAG, "superuser---" + isSuperUser);
				}
			}
		} catch (JSONException e) {
			// Any parse failure reports the item as not purchased.
			isPurchased = false;
		}
		return isPurchased;
	}

	/**
	 * Starts false and changes only when a parsed response contains "superuser".
	 */
	private boolean isSuperUser = false;

	public boolean isSuperUser() {
		return isSuperUser;
	}

}
