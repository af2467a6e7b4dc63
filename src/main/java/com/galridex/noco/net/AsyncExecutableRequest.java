/*
 * Wraps another executable request so it can run off the main thread. Every override delegates to
 * the wrapped request. executeAsync starts an AsyncTask whose doInBackground calls execute on a
 * worker thread and whose onPostExecute passes the response to the listener on the main thread.
 */
package com.galridex.noco.net;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncExecutableRequest extends AbsExecutableRequest {

    public static interface OnResultListener {
        void onResult(HttpConnector.HttpRestResponse result);
    }
    
    private final AbsExecutableRequest mRequest;

    public AsyncExecutableRequest(AbsExecutableRequest request) {
        // Reuses the wrapped request's context so getContext returns the same object.
        super(request.getContext());
        mRequest = request;
    }

    @Override
    public JSONObject getJsonObject() throws JSONException {
        return mRequest.getJsonObject();
    }

    @Override
    public String getUrlString() {
        return mRequest.getUrlString();
    }

    @Override
    public HttpConnector.HttpRestResponse execute() {
        return mRequest.execute();
    }

    /**
     * Makes a new task on each call because an AsyncTask runs only once. Returns at once, and the
     * result arrives later through the listener; a null listener just drops it.
     */
    public final void executeAsync(OnResultListener listener) {
        new HttpJsonAsyncTask(this, listener).execute();
    }

    public static final class HttpJsonAsyncTask extends AsyncTask<Void, Void, HttpConnector.HttpRestResponse> {

        final AbsExecutableRequest mRequest;
        final OnResultListener mOnResultListener;

        public HttpJsonAsyncTask(AbsExecutableRequest request, OnResultListener listener) {
            mRequest = request;
            mOnResultListener = listener;
        }

        @Override
        protected HttpConnector.HttpRestResponse doInBackground(Void... args) {
            return mRequest.execute();
        }

        @Override
        protected void onPostExecute(HttpConnector.HttpRestResponse result) {
            super.onPostExecute(result);
            if (mOnResultListener != null) {
                mOnResultListener.onResult(result);
            }
        }

    }

}
