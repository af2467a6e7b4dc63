/*
 * Login screen that shows only the login buttons the game allows and passes the user's choice to
 * GMTSession. The allowed methods arrive in the "arr" string-list extra, and the orientation and
 * client secret come from other extras. Every login outcome finishes the activity. Only a
 * successful guest login is announced here, through an ACTION_LOGIN_OK broadcast that carries the
 * game user id and login type.
 */
package com.galridex.noco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra keys carried by the login result broadcast.
	 */
	public static final String EXTRA_GMT_LOGIN_TYPE = "LOGIN_TYPE";
	public static final String EXTRA_GMT_GAME_USER_ID = "GMT_GAME_USER_ID";

	public static final String EXTRA_GMT_RESULT_CODE = "RESULT_CODE";
	public static final String EXTRA_GMT_RESULT_DATA = "RESULT_DATA";

	public static final String ACTION_LOGIN_OK = "LOGIN_OK";
	public static final String ACTION_LOGIN_ERROR = "LOGIN_ERROR";
	public static final String ACTION_LOGIN_CANCEL = "LOGIN_CANCEL";

	/**
	 * Keys for the extras this activity reads from its starting intent.
	 */
	public static final String EXTRA_TEMPLATE = "TEMPLATE";
	public static final String EXTRA_CLIENT_SECRET = "CLIENT_SECRET";

	/**
	 * Set only when the "arr" list is present; otherwise it stays null and null is what
	 * memberLogin receives.
	 */
	private String mClientSecret;

	/**
	 * Defaults to 0 when there is no intent or no extra. TemplateHelper.setOrientation ignores that value.
	 */
	private final int getTemplate() {
		// Read again at click time instead of kept from onCreate, so it reflects the current
		// intent.
		int template = 0;

		Intent intent = getIntent();
		if (intent != null) {
			template = intent.getIntExtra(EXTRA_TEMPLATE, 0);
		}

		return template;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing template extra means a landscape screen.
		int template = getIntent().getIntExtra(EXTRA_TEMPLATE, GMTTemplate.LANDSCAPE_NAVI);
		// Orientation is applied before setContentView so the layout is inflated for the chosen
		// orientation.
		TemplateHelper.setOrientation(this, template);

		// set content view
		setContentView(R.layout.activity_login);

		// 게임에서 지원하는 로그인 정보에 따라 버튼을 켠다.
		ArrayList<String> methodList = getIntent().getStringArrayListExtra(
				"arr");
		// Without the "arr" list, no button is made visible or given a click listener here.
		if (methodList != null) {
			if (methodList.contains("user")) {
				Button memberButton = (Button) findViewById(R.id.member);
				memberButton.setVisibility(View.VISIBLE);
				memberButton.setOnClickListener(this);
			}

			if (methodList.contains("guest")) {
				Button guestButton = (Button) findViewById(R.id.guest);
				guestButton.setVisibility(View.VISIBLE);
				guestButton.setOnClickListener(this);
			}

			// set secret key
			try {
				mClientSecret = getIntent().getStringExtra(EXTRA_CLIENT_SECRET);
			} catch (NullPointerException e) {
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.member) {
			int template = getTemplate();
			// Member login receives the client secret and the template; whatever the outcome, this
			// activity just closes without sending a broadcast itself.
			GMTSession.memberLogin(this, mClientSecret, template, new GMTSession.LoginListener() {

				@Override
				public void onSuccess(String loginType, String gameUserId,
						JSONObject loginData) {

					finish();
				}

				@Override
				public void onError(int code, JSONObject errorResult) {
					finish();
				}

				@Override
				public void onCancel() {
					finish();
				}
			});
		} else if (v.getId() == R.id.guest) {
			// Guest login needs neither the secret nor the template.
			GMTSession.guestLogin(this, new GMTSession.LoginListener() {

				@Override
				public void onSuccess(String loginType, String gameUserId,
						JSONObject loginData) {
					// The broadcast goes out before finish so the result is delivered as the
					// screen closes.
					broadcastSuccessfulLogin(gameUserId, loginType);
					finish();
				}

				@Override
				public void onError(int code, JSONObject errorResult) {
					finish();
				}

				@Override
				public void onCancel() {
					finish();
				}
			});
		}
	}

	private final void broadcastSuccessfulLogin(String gameUserId,
			String loginType) {
		Intent intent = new Intent(ACTION_LOGIN_OK);
		// Limiting the intent to this package keeps the user id from reaching receivers in other
		// apps.
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_GMT_GAME_USER_ID, gameUserId);
		intent.putExtra(EXTRA_GMT_LOGIN_TYPE, loginType);
		sendBroadcast(intent);
	}
}
