/*
 * Sends push-notification calls to a server over HTTPS GET. One call registers a device
 * registration id for the current game user, along with an activate flag; the other sends a
 * message to a string of game user ids. Each call builds an anonymous request whose URL carries
 * every parameter in the query string. It runs that request once and reduces the reply to a
 * boolean, which is true only when a 200 response holds JSON with is_success set to true.
 */
package com.galridex.noco;

import android.content.Context;

import com.galridex.noco.net.AbsHttpBillingJsonRequest;
import com.galridex.noco.net.GetMethodHttpsRequest;
import com.galridex.noco.net.HttpConnector;
import com.nomad.lib.util.DebugLogger;
import com.nomad.lib.util.DebugStackTracePrinter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GMTPush {
    private static final String LOG_TAG = GMTPush.class.getSimpleName();
    /**
     * Sent as the store_type parameter by both calls.
     */
    private static final String STORE_TYPE = "GooglePlay";

    public static boolean register(final Context context, final String regId, final boolean doesActivate) {
        boolean result = false;
        final String gid = GMTSession.getGameUserId();
        // Without a game user id from the session, no request is made and register returns false.
        if (null != gid) {
            GetMethodHttpsRequest req = new GetMethodHttpsRequest(context, new AbsHttpBillingJsonRequest() {
                @Override
                public String getUrlString() {
                    String url = null;

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("store_type", STORE_TYPE);
                    params.put("gid", gid);
                    params.put("registration_id", regId);
                    params.put("activate", doesActivate);
                    try {
                        StringBuilder sb = new StringBuilder(String.valueOf(BASE_URL));
                        sb.append("/push/registration?").append(generateUriParameters(params));
                        url = sb.toString();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return url;
                }

                @Override
                public JSONObject getJsonObject() throws JSONException {
                    // No JSON body is supplied, so every value travels in the query string built
                    // above.
                    return null;
                }

            });

            // execute hands back the response directly, so the method waits for the reply before
            // it decides the result.
            HttpConnector.HttpRestResponse response = req.execute();
            if (null == response) {
                DebugLogger.w(LOG_TAG, "push registration failed. response is null");
            } else {
                // Any status other than 200 leaves result false; for example, a 500 logs the code
                // and body, then false is returned.
                if (response.code != 200) {
                    DebugLogger.w(LOG_TAG, "Push registration failed. Response code is " + response.code);
                    DebugLogger.w(LOG_TAG, "Response data is " + response.data);
                } else {
                    if (null == response.data) {
                        DebugLogger.w(LOG_TAG, "Push registration failed. Response data is null with response code 200");
                    } else {
                        try {
                            JSONObject jobj = new JSONObject(response.data);
                            // A body lacking is_success, such as {"status":"ok"}, leaves result
                            // false, while {"is_success":true} makes it true.
                            if (jobj.has("is_success")) {
                                result = jobj.getBoolean("is_success");
                            }
                        } catch (JSONException e) {
                            // This catch is reached when the body is not a JSON object or
                            // getBoolean cannot read is_success as a boolean; result stays false.
                            DebugStackTracePrinter.printStackTrace(e);
                            DebugLogger.w(LOG_TAG, "Unable to generate proper JSONObject from server response payload");
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Unlike register, message has no game-user check, so a request is always attempted with gids
     * passed through as one string.
     */
    public static boolean message(final Context context, final String gids, final String message) {
        boolean result = false;
        GetMethodHttpsRequest req = new GetMethodHttpsRequest(context, new AbsHttpBillingJsonRequest() {
            @Override
            public String getUrlString() {
                String url = null;

                HashMap<String, Object> params = new HashMap<>();
                params.put("store_type", STORE_TYPE);
                params.put("gids", gids);
                params.put("message", message);
                try {
                    StringBuilder sb = new StringBuilder(String.valueOf(BASE_URL));
                    sb.append("/push/message?").append(generateUriParameters(params));
                    url = sb.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return url;
            }

            @Override
            public JSONObject getJsonObject() throws JSONException {
                return null;
            }

        });

        // Reply handling mirrors register: a null response, a non-200 code, a null body or
        // unparsable JSON all give false.
        HttpConnector.HttpRestResponse response = req.execute();
        if (null == response) {
            DebugLogger.w(LOG_TAG, "push messaging failed. response is null");
        } else {
            if (response.code != 200) {
                DebugLogger.w(LOG_TAG, "Push messaging failed. Response code is " + response.code);
                DebugLogger.w(LOG_TAG, "Response data is " + response.data);
            } else {
                if (null == response.data) {
                    DebugLogger.w(LOG_TAG, "Push messaging failed. Response data is null with response code 200");
                } else {
                    try {
                        JSONObject jobj = new JSONObject(response.data);
                        if (jobj.has("is_success")) {
                            // The is_success value is returned as is, so a 200 reply with
                            // {"is_success":false} also yields false.
                            result = jobj.getBoolean("is_success");
                        }
                    } catch (JSONException e) {
                        DebugStackTracePrinter.printStackTrace(e);
                        DebugLogger.w(LOG_TAG, "Unable to generate proper JSONObject from server response payload");
                    }
                }
            }
        }

        return result;
    }
}
