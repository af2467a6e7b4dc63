/*
 * Same as GetMethodHttpsRequest but through HttpConnector. execute builds a connector with the
 * stored context and sends a synchronous GET to the wrapped request's URL, without the JSON body.
 * Wrap it in AsyncExecutableRequest to keep it off the main thread.
 */
package com.galridex.noco.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMethodRequest extends AbsExecutableRequest {

    private final AbsHttpJsonRequest mRequest;

    public GetMethodRequest(Context context, AbsHttpJsonRequest request) {
        super(context);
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
        HttpConnector http = new HttpConnector(getContext());
        return http.requestGet(getUrlString());
    }

}
