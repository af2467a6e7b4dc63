/*
 * Produces the users/me profile URL, inserting the access token given at construction into a fixed
 * format string on each call to getUrlString.
 */
package com.galridex.noco.net.message;

import com.galridex.noco.net.AbsHttpJsonRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileRequest extends AbsHttpJsonRequest {

	private static final String REQUEST_FORMAT = BASE_URL + "/v1/game/users/me?access_token=%s";
	
	private final String mAccessToken;

	public MyProfileRequest(String accessToken) {
		mAccessToken = accessToken;
	}
	
	@Override
	public JSONObject getJsonObject() throws JSONException {
		return null;
	}

	@Override
	public String getUrlString() {
		return String.format(Locale.US, REQUEST_FORMAT, mAccessToken);
	}

}
