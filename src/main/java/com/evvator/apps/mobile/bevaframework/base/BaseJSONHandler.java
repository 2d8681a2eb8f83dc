package com.evvator.apps.mobile.bevaframework.base;

import org.json.JSONObject;

/**
 * Each handler turns one kind of server answer into the app's beans, with its own return type.
 */
public abstract class BaseJSONHandler {
	public abstract Object parseJSON(JSONObject object);
}
