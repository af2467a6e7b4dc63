/*
 * Builds the URL that asks the server which login method applies, filling the client_id and
 * device_id query parameters from the Context once at construction; getUrlString then returns that
 * same string.
 */
package com.galridex.noco.net.message;

import android.content.Context;

import com.galridex.noco.Utility;
import com.galridex.noco.net.AbsHttpJsonRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginMethodRequest extends AbsHttpJsonRequest {

	private String mRequestUrl;

	
	public CheckLoginMethodRequest(Context context) {
		
		StringBuilder sb = new StringBuilder(BASE_URL);
		sb.append("/oauth2/check_login_method?");
		sb.append("client_id=%s&");
		sb.append("device_id=%s");

		// Both values are read from the Context a single time, so the URL does not change for this
		// instance.
		String applicationId = Utility.getMetadataApplicationId(context);
		String deviceId = Utility.getUniqueId(context);

		mRequestUrl = String.format(Locale.US, sb.toString(), applicationId, deviceId);
		
	}
		
	@Override
	public JSONObject getJsonObject() throws JSONException {
		return null;
	}

	@Override
	public String getUrlString() {
		return mRequestUrl;
	}
}
