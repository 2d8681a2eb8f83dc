/*
 * Extracts data.order_info into an OrderBean. A bean is created only when order_no is present,
 * otherwise the result is null; the amount, fee and payment fields are optional.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.OrderBean;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler extends BaseJSONHandler {

	private final String TAG = "OrderHandler";

	public OrderBean parseJSON(JSONObject object) {
		OrderBean bean = null;

		try {
			JSONObject data = object.getJSONObject("data");
			// A missing order_info is not an error; it simply leaves the result null.
			if (data.has("order_info")) {
				JSONObject order_info = data.getJSONObject("order_info");
				if (order_info.has("order_no")) {
					// The bean exists from here on, so an exception from a later getInt still
					// returns it, partly filled.
					bean = new OrderBean();
					bean.setOrder_no(order_info.getString("order_no"));

					if (order_info.has("amount")) {
						bean.setAmount(order_info.getInt("amount"));
					}

					if (order_info.has("fee")) {
						bean.setFee(order_info.getInt("fee"));
					}

					if (order_info.has("pay_type")) {
						bean.setPay_type(order_info.getInt("pay_type"));
					}

					if (order_info.has("pay_channel")) {
						bean.setPay_channel(order_info.getInt("pay_channel"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "parseJSON");

		return bean;
	}
}
