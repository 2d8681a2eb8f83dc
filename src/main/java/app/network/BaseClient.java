/*
 * Fetches a URL with a GET request and turns the JSON reply into a response class the caller
 * chooses, built through that class's public constructor taking a JSONObject. Request supplies the
 * address, and Logger records each failure before null is returned.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BaseClient {
    private static final String LOG_TAG = BaseClient.class.getName();

    /**
     * Calls the request's address and builds the response class from the JSON reply.
     *
     * @return null on any failure: no connection, a status other than 200, a body that is not JSON
     */
    public <T extends BaseResponse> T sendRequest(Request request, Class<T> responseClass) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // getResponseCode sends the request and reads the status, so any code other than 200
            // returns null here, including other 2xx codes such as 204.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.logError(LOG_TAG, "status " + code + " from " + request.url, null);
                return null;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Reads to the end of the stream in 4 KB chunks, so a body of any length is collected
            // before parsing.
            while ((len = is.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            is.close();
            // The whole body is decoded as UTF-8. A body that is not a JSON object throws, and the
            // catch below turns that into null.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // The response class must declare a public constructor with one JSONObject parameter.
            // Without one, getConstructor throws and the method returns null.
            return responseClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "request to " + request.url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
