/*
 * Builds the OAuth2 guest login URL at construction, combining fixed response type, scope and
 * state values with the application id, redirect URI and device id read from the Context. Only the
 * redirect URI and scope are URL encoded.
 */
package com.galridex.noco.net.message;

import android.content.Context;

import com.galridex.noco.Utility;
import com.galridex.noco.net.AbsHttpJsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestLoginRequest extends AbsHttpJsonRequest {

	private static final String OAUTH_PARAMETER_RESPONSE_TYPE = "code";
	private static final String OAUTH_PARAMETER_SCOPE = "USER BUDDY";
	private static final String OAUTH_PARAMETER_STATE = "test";

	
	private String mRequestUrl;

	
	public GuestLoginRequest(Context context) {
		
		StringBuilder sb = new StringBuilder(BASE_URL);
		sb.append("/oauth2/guest_login?");
		sb.append("response_type=%s&");
		sb.append("client_id=%s&");
		sb.append("redirect_uri=%s&");
		sb.append("scope=%s&");
		sb.append("state=%s&");
		sb.append("device_id=%s");
	
		try {
			
			// Arguments follow the placeholder order above; for example, encoding turns the scope
			// "USER BUDDY" into "USER+BUDDY" in the query.
			mRequestUrl = String.format(Locale.US, sb.toString(),
					OAUTH_PARAMETER_RESPONSE_TYPE,
					Utility.getMetadataApplicationId(context),
					URLEncoder.encode(Utility.getMetadataRedirectUri(context), "utf-8"),
					URLEncoder.encode(OAUTH_PARAMETER_SCOPE, "utf-8"),
					OAUTH_PARAMETER_STATE,
					Utility.getUniqueId(context));

		} catch (UnsupportedEncodingException e) {
			// If the UTF-8 charset is unavailable, the URL is left null instead of the constructor
			// throwing.
			mRequestUrl = null;
		}
		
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
