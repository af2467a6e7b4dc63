/*
 * Runs an OAuth2 authorization-code login inside a WebView and reports the outcome as broadcasts
 * that only this app's own package receives. onCreate builds the authorization URL with a random
 * state and loads it. LoginWebViewClient catches the navigation to the redirect URI and checks the
 * state. A guest login is reported at once. A user login swaps the code for an access token on a
 * background thread, saves the token, fetches the profile, and then sends LOGIN_OK or LOGIN_ERROR.
 * The shared mIsCanceling flag starts true, and every result broadcast clears it, so onDestroy
 * sends LOGIN_CANCEL only when no other result went out.
 */
package com.galridex.noco;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galridex.noco.net.AbsHttpJsonRequest;
import com.galridex.noco.net.GetMethodHttpsRequest;
import com.galridex.noco.net.GetMethodRequest;
import com.galridex.noco.net.HttpConnector;
import com.galridex.noco.net.message.MyProfileRequest;
import com.nomad.lib.util.DebugLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLoginActivity extends Activity {
	/**
	 * Intent extra keys the caller supplies: the client id and secret are read as strings, and the
	 * style is read as an int that defaults to -1 when absent.
	 */
	public static final String EXTRA_CLIENT_ID = "CLIENT_ID";
	public static final String EXTRA_CLIENT_SECRET = "CLIENT_SECRET";
	public static final String EXTRA_STYLE = "STYLE";

	/**
	 * Filled by getAccessToken with code, client id, client secret and redirect URI in that order;
	 * here the values are inserted as given.
	 */
	private static final String REQUEST_ACCESS_TOKEN_URL_FORMAT =
			AbsHttpJsonRequest.BASE_URL +
			"/oauth2/token?code=%s&client_id=%s&client_secret=%s&redirect_uri=%s";
	/**
	 * Filled in onCreate in placeholder order: state, redirect URI, response type, client id,
	 * scope and device id. The redirect URI and the scope are URL-encoded first, so "USER BUDDY"
	 * is sent as "USER+BUDDY".
	 */
	private static final String REQUEST_AUTH_CODE_URL_FORMAT =
			AbsHttpJsonRequest.BASE_URL +
			"/oauth2/auth?state=%s&redirect_uri=%s&response_type=%s&client_id=%s&scope=%s&device_id=%s";

	private static final String OAUTH_PARAMETER_RESPONSE_TYPE = "code";
	private static final String OAUTH_PARAMETER_SCOPE = "USER BUDDY";

	/**
	 * Read by onDestroy to decide whether to send LOGIN_CANCEL, so every result path clears it
	 * before finish().
	 */
	private boolean mIsCanceling = true;
	/**
	 * New random value for each activity instance, sent as the auth request's state; a redirect
	 * carrying any other state is swallowed in shouldOverrideUrlLoading.
	 */
	private final String mOAuthState = UUID.randomUUID().toString();

	/**
	 * Clears mIsCanceling before sending, so the later onDestroy does not also report a cancel.
	 */
	private final void broadcastSuccessfulLogin(String gameUserId, String type) {
		mIsCanceling = false;
		Intent intent = new Intent("LOGIN_OK");
		intent.putExtra("GMT_GAME_USER_ID", gameUserId);
		intent.putExtra("LOGIN_TYPE", type);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Blocking HTTPS GET to the token endpoint using the intent's client credentials and the
	 * redirect URI from Utility. It is called only from doInBackground, so it runs off the main
	 * thread, and its result may be null.
	 */
	private final HttpConnector.HttpRestResponse getAccessToken(final String code) {
		final String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
		final String clientSecret = getIntent().getStringExtra(EXTRA_CLIENT_SECRET);
		final String redirectUri = Utility.getMetadataRedirectUri(this);

		GetMethodHttpsRequest conn = new GetMethodHttpsRequest(this, new AbsHttpJsonRequest() {
			@Override
			public String getUrlString() {
				return String.format(Locale.US, REQUEST_ACCESS_TOKEN_URL_FORMAT,
						code, clientId,
						clientSecret,
						redirectUri);
			}

			// No request body is supplied; every parameter travels in the query string.
			@Override
			public JSONObject getJsonObject() throws JSONException {  // can be null
				return null;
			}
		});
		return conn.execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmt_web_view);

        // Stays null only if encoding throws, and in that case all of the WebView and button setup
        // below is skipped.
        String requrl = null;
        final String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);

        try {
			requrl = String.format(Locale.US, REQUEST_AUTH_CODE_URL_FORMAT,
					mOAuthState,
			        URLEncoder.encode(Utility.getMetadataRedirectUri(this), "utf-8"),
			        OAUTH_PARAMETER_RESPONSE_TYPE,
			        clientId,
			        URLEncoder.encode(OAUTH_PARAMETER_SCOPE, "utf-8"),
			        Utility.getUniqueId(this));
		} catch (UnsupportedEncodingException e) {  // won't happen
		}
        if (requrl != null) {
	        WebView loginWebView = (WebView) findViewById(R.id.webview);
			loginWebView.getSettings().setJavaScriptEnabled(true);
			loginWebView.setWebViewClient(new LoginWebViewClient());
			// Shows page alerts as a native dialog that cannot be cancelled. The page's script
			// stays blocked until OK calls result.confirm(), and returning true tells the WebView
			// the alert was handled.
			loginWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(MemberLoginActivity.this)
							.setTitle("AlertDialog")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									})
							.setCancelable(false)
							.create()
							.show();
					return true;
				};
			});
			loginWebView.loadUrl(requrl);


			// The value is passed on unchanged; setStyle applies the orientation and bar layout.
			int style = getIntent().getIntExtra(EXTRA_STYLE, -1);
			setStyle(style);

	        // Both close buttons only finish(); if no result was broadcast yet, onDestroy then
	        // reports LOGIN_CANCEL.
	        View.OnClickListener closerListener = new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					finish();
				}
	        };
	        findViewById(R.id.top_close).setOnClickListener(closerListener);
	        findViewById(R.id.bottom_close).setOnClickListener(closerListener);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mIsCanceling) {
			Intent intent = new Intent("LOGIN_CANCEL");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	private final class LoginWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// Hides the WebView as soon as the redirect URI starts loading, so the redirect target
			// page is not shown while the result is processed.
			if (url != null && url.startsWith(Utility.getMetadataRedirectUri(MemberLoginActivity.this))) {
				view.setVisibility(View.GONE);
			}

			Animation rotAnim = AnimationUtils.loadAnimation(MemberLoginActivity.this, R.anim.progress_descrete_rotate);
			View progress = findViewById(R.id.link_image_progress);
			if (progress != null)
				progress.startAnimation(rotAnim);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The spinner is hidden after the first page finishes and is not made visible again
			// here.
			View progress = findViewById(R.id.link_image_progress);
			if (progress != null) {
				progress.clearAnimation();
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL starting with the redirect URI is consumed by returning true, so the WebView
			// never loads it. For example, "<redirect>?state=S&type=guest_login&game_user_id=42"
			// with S equal to mOAuthState sends LOGIN_OK with id 42 and type guest_login, then
			// finishes.
			String redirectUri = Utility.getMetadataRedirectUri(MemberLoginActivity.this);
			if (url != null && url.startsWith(redirectUri)) {
				Uri uri = Uri.parse(url);
				// On a state mismatch nothing is broadcast and the activity stays open.
				if (!mOAuthState.equals(uri.getQueryParameter("state"))) {
					return true;
				}
				final String type = uri.getQueryParameter("type");
				if ("guest_login".equals(type)) {
					String gameUserId = uri.getQueryParameter("game_user_id");
					broadcastSuccessfulLogin(gameUserId, type);
					finish();
				} else if ("user_login".equals(type)) {
					final String authCode = uri.getQueryParameter("code");
					// doInBackground makes two requests in sequence (token, then profile), and
					// onPostExecute sorts the last response into a success or error broadcast on
					// the main thread.
					new AsyncTask<Void, Void, HttpConnector.HttpRestResponse>() {
						@Override
						protected HttpConnector.HttpRestResponse doInBackground(Void... params) {
							HttpConnector.HttpRestResponse response = getAccessToken(authCode);
							// Only a 200 token response is parsed. Any other response, or a 200
							// without access_token, is returned as it is; onPostExecute then
							// reports a non-2xx code as an error and parses a 2xx body as a
							// profile.
							if (response != null && response.code == 200) {
								String savedAccessToken = null;
								try {
									JSONObject jObject = new JSONObject(response.data);
									savedAccessToken = jObject.getString("access_token");
								} catch (JSONException e) { // ignore this error
								}

								if (savedAccessToken != null) {
									DebugLogger.d("DEBUG", "access token saved");
									// The token is stored and set on the session before the
									// profile request, and the profile response replaces the token
									// response.
									Utility.saveAccessToken(MemberLoginActivity.this, savedAccessToken);
									GMTSession.setAccessToken(savedAccessToken);
									response = new GetMethodRequest(MemberLoginActivity.this, new MyProfileRequest(savedAccessToken)).execute();
								}
							}
							return response;
						}

						protected void onPostExecute(HttpConnector.HttpRestResponse result) {
							// A missing response is reported with a made-up RESULT_CODE of 400.
							if (result == null) { // no response received
								mIsCanceling = false;
								Intent intent = new Intent("LOGIN_ERROR");
								intent.putExtra("RESULT_CODE", 400);
								intent.setPackage(getPackageName());
								sendBroadcast(intent);
								finish();
							} else if (result.code < 200 || result.code >= 300
									|| result.data == null) {
								mIsCanceling = false;
								Intent intent = new Intent("LOGIN_ERROR");
								intent.putExtra("RESULT_CODE", result.code);
								intent.putExtra("RESULT_DATA", result.data);
								intent.setPackage(getPackageName());
								sendBroadcast(intent);
								finish();
							} else {
								try {
									JSONObject jsonobj = new JSONObject(result.data);
									String gameUserId = jsonobj.getString("_id");
									// For example, {"_id":"abc","signed_up":false} is reported as
									// LOGIN_OK with id abc and type guest_login.
									String s = jsonobj.getBoolean("signed_up") ? "user_login" : "guest_login";

									broadcastSuccessfulLogin(gameUserId, s);
								} catch (JSONException e) {
									// A profile without "_id" or a boolean "signed_up" is reported
									// as LOGIN_ERROR with the raw body.
									mIsCanceling = false;
									Intent intent = new Intent("LOGIN_ERROR");
									intent.putExtra("RESULT_CODE", result.code);
									intent.putExtra("RESULT_DATA", result.data);
									intent.setPackage(getPackageName());
									sendBroadcast(intent);
									finish();
								}
								finish();
							}
						}
					}.execute();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Sets the orientation through TemplateHelper first, then the bar visibility for the four
	 * style groups matched by GMTTemplate constants. Any other style leaves the bars as the layout
	 * defines them.
	 */
	private final void setStyle(int style) {
		TemplateHelper.setOrientation(this, style);

        View topBar = findViewById(R.id.top_bar);
		View bottomBar2 = findViewById(R.id.bottom_bar2);

        switch(style) {
        case GMTTemplate.LANDSCAPE_NAVI:
        case GMTTemplate.PORTRAIT_NAVI:
        	// show top bar, hide bottom bar2
        	topBar.setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_next).setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_previous).setVisibility(View.VISIBLE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        case GMTTemplate.LANDSCAPE_SIMPLE:
        case GMTTemplate.PORTRAIT_SIMPLE:
        	// show top bar without navigation, hide bottom bar2
        	topBar.setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_next).setVisibility(View.GONE);
        	topBar.findViewById(R.id.navgation_previous).setVisibility(View.GONE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        case GMTTemplate.LANDSCAPE_NONE:
        case GMTTemplate.PORTRAIT_NONE:
        	// hide both top bar and bottom bar2
        	topBar.setVisibility(View.GONE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        case GMTTemplate.LANDSCAPE_BOTTOM_NO_TODAY:
         	// hide top bar, show bottom bar2 with close button
        	topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.GONE);
        	break;
        }
	}
}
