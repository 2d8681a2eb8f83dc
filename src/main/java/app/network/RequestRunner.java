/*
 * Runs a request through the inherited sendRequest and reports only the resulting status. fetch
 * works synchronously and maps a null response to FAIL. fetchAsync wraps the same call in an
 * AsyncTask, so the callback gets onStart before the work and onResult with the status after it,
 * both on the main thread.
 */
package app.network;

import android.os.AsyncTask;

public class RequestRunner extends BaseClient {
    private static final String LOG_TAG = RequestRunner.class.getName();

    public static interface ResultCallback {
        public void onStart();

        public void onResult(ApiResponse.Status status);
    }

    public void fetchAsync(Request request, ResultCallback callback) {
        try {
            new RequestTask(request, callback).execute();
        } catch (Exception e) {
            Logger.logError(LOG_TAG, "", e);
            if (callback != null) {
                callback.onResult(ApiResponse.Status.FAIL);
            }
        }
    }

    public ApiResponse.Status fetch(Request request) {
        ApiResponse response = sendRequest(request, ApiResponse.class);
        return response == null ? ApiResponse.Status.FAIL : response.status;
    }

    private class RequestTask extends AsyncTask<Integer, ApiResponse.Status, ApiResponse.Status> {
        private Request request;
        private ResultCallback callback;


        public RequestTask(Request request, ResultCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected void onPostExecute(ApiResponse.Status status) {
            deliverResult(status);
        }

        protected void deliverResult(ApiResponse.Status status) {
            if (callback != null) {
                callback.onResult(status);
            }

        }

        @Override
        protected ApiResponse.Status doInBackground(Integer... params) {
            // Runs on the worker thread; the returned status is handed to onPostExecute and from
            // there to the callback.
            return runInBackground(params);
        }

        protected ApiResponse.Status runInBackground(Integer... params) {
            return fetch(request);
        }
    }
}
