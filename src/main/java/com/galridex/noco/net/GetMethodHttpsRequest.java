/*
 * Runs a wrapped request as a synchronous GET through HttpsConnector. The URL comes from the
 * wrapped request, and execute sends only that URL, leaving the JSON body unused.
 */
package com.galridex.noco.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMethodHttpsRequest extends AbsExecutableRequest {

  private final AbsHttpJsonRequest mRequest;

  public GetMethodHttpsRequest(Context context, AbsHttpJsonRequest request) {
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
    HttpsConnector http = new HttpsConnector(getContext());
    return http.requestGet(getUrlString());
  }

}
