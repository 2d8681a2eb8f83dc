/*
 * Turns a server JSON response into a list of VideoBean objects by walking the array under
 * data.item and copying id, name, fee type, icon URL and 720p MP4 URL from each entry when
 * present. Only the log tag is kept as state, so one instance can be reused.
 */
package com.evvator.apps.mobile.bevafamilyedu.json;

import android.util.Log;

import com.evvator.apps.mobile.bevafamilyedu.bean.VideoBean;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosHandler extends BaseJSONHandler {
	private final String TAG = "VideosHandler";
	
	@Override
	public ArrayList<VideoBean> parseJSON(JSONObject jsonObject) {
		Log.i(TAG, "parseJSON--start");
		// Stays null until the first entry is seen, so an empty item array yields null rather than
		// an empty list.
		ArrayList<VideoBean> videoBeanArrayList = null;
		try {
			jsonObject = jsonObject.getJSONObject("data");
			JSONArray videoJSONArray = jsonObject.getJSONArray("item");
			if (videoJSONArray != null) {
				int length = videoJSONArray.length();
				for (int i = 0; i < length; i++) {
					if (videoBeanArrayList == null) {
						videoBeanArrayList = new ArrayList<VideoBean>();
					}
					JSONObject object = videoJSONArray.getJSONObject(i);
					VideoBean videoBean = new VideoBean();
					if (object.has("id")) {
						videoBean.setId(object.getInt("id"));
					}
					if (object.has("name")) {
						videoBean.setName(object.getString("name"));
					}
					// A fee_type of 1 maps to false; any other number, such as 2, maps to true.
					if (object.has("fee_type")) {
						int feeFree = object.getInt("fee_type");
						boolean isVip = true;
						if (feeFree == 1) {
							isVip = false;
						}
						videoBean.setFeeType(isVip);
					}
					if (object.has("icon_140x105")) {
						JSONObject iconObject = object.getJSONObject("icon_140x105");
						if (iconObject != null && iconObject.has("url")) {
							videoBean.setIconUrl(iconObject.getString("url"));
						}
					}
					if (object.has("mp4_720p")) {
						JSONObject mp4Object = object.getJSONObject("mp4_720p");
						if (mp4Object != null && mp4Object.has("bcsurl")) {
							videoBean.setMp4Url(mp4Object.getString("bcsurl"));
						}
					}
					videoBeanArrayList.add(videoBean);
				}
			}
		} catch (JSONException e) {
			// A missing data or item key ends parsing here, and the method returns null or the
			// entries built before the failure.
			e.printStackTrace();
		}
		Log.i(TAG, "parseJSON--end");
		return videoBeanArrayList;
	}
}
