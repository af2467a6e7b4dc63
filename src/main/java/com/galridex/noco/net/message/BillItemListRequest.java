/*
 * Builds, once at construction, the URL that lists all bill items, with the session access token
 * as its query parameter.
 */
package com.galridex.noco.net.message;

import com.galridex.noco.GMTSession;
import com.galridex.noco.net.AbsHttpBillingJsonRequest;
import com.nomad.lib.annotation.Immutable;

import org.json.JSONException;
import org.json.JSONObject;

@Immutable
public class BillItemListRequest extends AbsHttpBillingJsonRequest {
	
	private final String mRequestUrl;

	public BillItemListRequest() {
		String accessToken = GMTSession.getAccessToken();
		// With no token in the session, the URL stays null, and this instance never rereads the
		// token later.
		if (accessToken == null) {
			mRequestUrl = null;
		} else {
			StringBuilder sb = new StringBuilder(BASE_URL);
			sb.append("/bill/itemAllList?");
			sb.append("access_token=%s");
			
			mRequestUrl = String.format(sb.toString(), accessToken);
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
