/*
 * Turns a JSON reply into a two-valued outcome for callers that only need success or failure.
 */
package app.network;

import org.json.JSONObject;

public class ApiResponse extends BaseResponse {
    public Status status;

    public enum Status {
        SUCCESS,
        FAIL;
    }

    public ApiResponse(JSONObject jsonObject) {
        super(jsonObject);
        // Either field equal to "ok" in any letter case gives SUCCESS; a missing field reads as
        // empty and fails.
        if ("ok".equalsIgnoreCase(jsonObject.optString("status")) || "ok".equalsIgnoreCase(jsonObject.optString("success"))) {
            status = Status.SUCCESS;
        } else {
            status = Status.FAIL;
        }
    }
}
