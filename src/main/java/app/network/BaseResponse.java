package app.network;

import org.json.JSONObject;

/**
 * Holds the parsed JSON reply; BaseClient builds subclasses through this constructor's signature.
 */
public class BaseResponse {
    public JSONObject jsonObject;

    public BaseResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
