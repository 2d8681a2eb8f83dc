/*
 * Builds a list of GoodsBean from data.item_list, one bean per entry. It reads the flat fields and
 * the nested item_config fields image, describe and remark. The result is null when the array is
 * empty or cannot be read.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.GoodsBean;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListHandler extends BaseJSONHandler {

	private final String TAG = "GoodsListHandler";

	@Override
	public ArrayList<GoodsBean> parseJSON(JSONObject object) {
		ArrayList<GoodsBean> beans = null;

		Log.i(TAG, "parseJSON");

		try {
			// The chained calls throw if either "data" or "item_list" is absent, ending the parse
			// with a null result.
			JSONArray array = object.getJSONObject("data").getJSONArray("item_list");
			int size;

			// size is assigned inside the condition, so the loop bound is set only when the array
			// is non-empty.
			if (array != null && (size = array.length()) > 0) {
				for (int i = 0; i < size; i++) {
					if (beans == null) {
						beans = new ArrayList<GoodsBean>();
					}
					JSONObject itemObject = array.getJSONObject(i);
					GoodsBean bean = new GoodsBean();
					if (itemObject.has("item_code")) {
						bean.setItem_code(itemObject.getString("item_code"));
					}
					if (itemObject.has("product_name")) {
						bean.setProduct_name(itemObject.getString("product_name"));
					}
					if (itemObject.has("item_name")) {
						bean.setItem_name(itemObject.getString("item_name"));
					}
					if (itemObject.has("item_type")) {
						bean.setItem_type(itemObject.getInt("item_type"));
					}
					if (itemObject.has("price")) {
						bean.setPrice(itemObject.getInt("price"));
					}
					if (itemObject.has("fee")) {
						bean.setFee(itemObject.getInt("fee"));
					}
					if (itemObject.has("day")) {
						bean.setDays(itemObject.getInt("day"));
					}
					if (itemObject.has("item_config")) {
						// item_config must be a JSON object; if it is not, getJSONObject throws
						// and parsing stops at this entry.
						JSONObject item_config = itemObject.getJSONObject("item_config");
						if (item_config.has("image")) {
							String image_url = item_config.getString("image");
							bean.setImageUrl(image_url);
						}
						if (item_config.has("describe")) {
							bean.setDescribe(item_config.getString("describe"));
						}
						if (item_config.has("remark")) {
							bean.setRemark(item_config.getString("remark"));
						}
					}
					beans.add(bean);
				}
			}
		} catch (JSONException e) {
			// Items parsed before an exception remain in the returned list; the failing entry is
			// not added.
			e.printStackTrace();
		}
		return beans;
	}

}
