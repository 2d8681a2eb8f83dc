/*
 * Parses the activation response's data object into an ActivatorBean. As a side effect, it
 * publishes device_code globally through Constant.DEVICE_ID.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.ActivatorBean;
import com.evvator.apps.mobile.bevafamilyedu.constant.Constant;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivatorHandler extends BaseJSONHandler {

	private final String TAG = "ActivatorHandler";

	public ActivatorBean parseJSON(JSONObject object) {
		ActivatorBean bean = null;
		try {
			// getJSONObject throws when "data" is missing, and the catch turns that into a null
			// result.
			JSONObject data = object.getJSONObject("data");
			if (data != null) {
				bean = new ActivatorBean();

				Log.i(TAG, "parseJSON");

				if (data.has("device_code")) {
					String device_code = data.getString("device_code");
					bean.setDevice_code(device_code);
					// Every later reader of Constant.DEVICE_ID sees this value from here on.
					Constant.DEVICE_ID = device_code;
				}
				if (data.has("secret_key")) {
					bean.setSecret_key(data.getString("secret_key"));
				}
			}
		} catch (JSONException e) {
			bean = null;
		}
		return bean;
	}

}
