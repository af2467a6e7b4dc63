package com.galridex.noco;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.galridex.noco.GMTWebViewActivity.GMTWebEventListener;
import com.galridex.noco.net.AbsHttpBillingJsonRequest;
import com.galridex.noco.net.AbsHttpJsonRequest;
import com.galridex.noco.net.AsyncExecutableRequest;
import com.galridex.noco.net.GetMethodHttpsRequest;
import com.galridex.noco.net.GetMethodRequest;
import com.galridex.noco.net.HttpConnector;
import com.galridex.noco.net.HttpConnector.HttpRestResponse;
import com.galridex.noco.net.message.CheckLoginMethodRequest;
import com.galridex.noco.net.message.GuestLoginRequest;
import com.galridex.noco.net.message.MyProfileRequest;
import com.nomad.lib.util.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 앱게임에서 가장 먼저 호출해야 하는 세션 클래스이다. 인스턴스를 생성할 수 없으며 정적메소드를 호출하여 기능을 수행한다.
 * 반드시 {@link #login(Context, String, int, LoginListener)}를 호출하거나 {@link #guestLogin(Context,
 * LoginListener)}를 호출하여 로그인을 성공적으로 수행 후 다른 API를 사용할 수 있다.<p> 이 세션을 사용하려면 매니페스트의
 * '<code>&lt;application&gt;&lt;meta-data&gt;</code>'에 클라이언트 ID와 리다이렉트 URI를 명시해야 한다. 서버 타입으로는
 * ALPHA, BETA, PRODUCT가 지정 가능하며, 지정하지 않으면 ALPHA가 사용된다. 클라이언트 ID나 리다이렉트 URI가 없으면 로그인 시
 * 오류 코드가 콜백으로 전달된다.*/
@SuppressWarnings("deprecation")
public class GMTSession {

	/** 개발용 서버를 가리킨다. */
	public static final String MODE_ALPHA = "ALPHA";
	/** 일반적으로 사용하는 베타서버를 가리킨다. */
	public static final String MODE_BETA = "BETA";
	/** 상용 서버를 가리킨다. */
	public static final String MODE_PRODUCT = "PRODUCT";

	/** 로그인 관련 콜백. */
	public interface LoginListener {
		/** 회원가입을 하지 않고 게스트로 로그인 했을 때. */
		public static final String USERTYPE_GUEST = "guest_login";
		/** 회원가입하고 로그인했을 때. */
		public static final String USERTYPE_USER = "user_login";

		/** 로그인 성공했을 때.
		 * 
		 * @param userType 게스트인지 회원인지.
		 * @param gameUserId 게임 유저 ID.
		 * @param others 그외 추가 정보. */
		public void onSuccess(String userType, String gameUserId, JSONObject others);

		/** 로그인 실패했을 때.
		 * 
		 * @param code HTTP 상태코드 또는 내부 오류 코드.
		 * @param others 그외 추가 정보. */
		public void onError(int code, JSONObject others);

		/** 사용자가 회원로그인 창을 그냥 닫았을 때. */
		public void onCancel();
	}

	/** 응답 정보를 토대로 브로드캐스트 리시버를 등록한다. */
	private static void registerLoginReceiver(final Context context, final LoginListener l) {
		// context는 애플리케이션 컨텍스트로 전달된다
		final Context parentContext = context;
		// regist 하면 브로드캐스트가 발생했을때 등록해놓은 리스너를 콜하게 된다
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				parentContext.unregisterReceiver(this);
				String rawJson = intent.getStringExtra("RESULT_DATA");
				JSONObject data;
				if (rawJson == null) {
					data = new JSONObject();
				} else {
					try {
						data = new JSONObject(rawJson);
					} catch (JSONException e) {
						data = new JSONObject();
					}
				}
				// broadcast intent로 부터 action을 가져온다, 설정해놓은 인텐트와 비교한다
				String action = intent.getAction();
				if ("LOGIN_OK".equals(action)) {
					if (l != null) {
						mGameUserId = intent.getStringExtra("GMT_GAME_USER_ID");
						String loginType = intent.getStringExtra("LOGIN_TYPE");
						l.onSuccess(loginType, mGameUserId, data);
					}
				} else if ("LOGIN_CANCEL".equals(action)) {
					if (l != null) {
						l.onCancel();
					}
				} else if ("LOGIN_ERROR".equals(action)) {
					int code = intent.getIntExtra("RESULT_CODE", -1);
					// ================================================ maintenance handling
					if (code == 600) {
						HttpRestResponse response = new HttpRestResponse(code, rawJson, null);
						handleMaintenanceError(receiverContext, response);
					}
					if (l != null) {
						l.onError(code, data);
					}
				}
			}
		};
		if (l != null) {
			IntentFilter intf = new IntentFilter("LOGIN_OK");
			intf.addAction("LOGIN_CANCEL");
			intf.addAction("LOGIN_ERROR");
			// Only apps that hold this signature permission, this app alone, may send these.
			parentContext.registerReceiver(br, intf, parentContext.getPackageName() + ".permission.GMT_LOGIN", null);
		}
	}

	/** GMT 서버로 부터 지원하는 로그인 방식이 무엇인지 알아낸다. 실패하면 null을 반환한다. */
	public static final List<String> checkLoginMethod(Context context) {
		selectServer(context);

		List<String> list = null;
		CheckLoginMethodRequest clmr = new CheckLoginMethodRequest(context);
		GetMethodHttpsRequest gmhr = new GetMethodHttpsRequest(context, clmr);
		HttpRestResponse resp = gmhr.execute();
		if (resp != null && resp.code == 200) {
			try {
				list = new ArrayList<String>();
				JSONObject jso = new JSONObject(resp.data);
				JSONArray jsonarray = jso.getJSONArray("method");
				int arrCnt = jsonarray.length();
				for (int i = 0; i < arrCnt; i++) {
					list.add(jsonarray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/** for internal use only. */
	static final void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/** for internal use only.
	 * @hide	*/
	public static final void selectServer(Context context) {
		String metaData = Utility.getMetadataServerType(context);
		if (metaData == null) {
			metaData = MODE_ALPHA;
		}
		if (MODE_ALPHA.equals(metaData)) {
			AbsHttpJsonRequest.BASE_URL = "https://alpha-sapi.vendor.example:8890";
			AbsHttpBillingJsonRequest.BASE_URL = "https://alpha-bapi.vendor.example:8443";
			GMTWebViewActivity.BASE_URL = "http://alpha-www.vendor.example";
		} else if (MODE_BETA.equals(metaData)) {
			AbsHttpJsonRequest.BASE_URL = "https://beta-sapi.vendor.example:8890";
			AbsHttpBillingJsonRequest.BASE_URL = "https://beta-bapi.vendor.example:8443";
			GMTWebViewActivity.BASE_URL = "http://beta-www.vendor.example";
		} else if (MODE_PRODUCT.equals(metaData)) { // 콤파니 프로덕트
			AbsHttpJsonRequest.BASE_URL = "https://sapi.vendor.example:8890";
			AbsHttpBillingJsonRequest.BASE_URL = "https://bapi.vendor.example:8443";
			GMTWebViewActivity.BASE_URL = "https://cdn.vendor.example";
		}
	}

	/** for internal use only. */
	public static final String getAccessToken() {
		return mAccessToken;
	}

	/** 호출하면 인증을 종료하고 정보를 초기화한다. */
	public static final void closeAndClearTokenInformation(Context context) {
		mAccessToken = null;
		mGameUserId = null;
		Utility.closeAndClearTokenInformation(context);
	}

	/** 게스트 아이디로 로그인을 수행한다. 이 통신이 성공하면 game_user_id를 얻어 콜백에 전달한다. 호스트와의
	 * 통신이 이뤄지므로 별도의 쓰레드로 만들어냈다.
	 * 
	 * @param listener 콜백인터페이스 */
	public static final void guestLogin(final Context context, final LoginListener listener) {
		int settingValidation = checkSettings(context);
		if (settingValidation != 200) {
			listener.onError(settingValidation, new JSONObject());
		} else {
			selectServer(context);

			GuestLoginRequest reqGuest = new GuestLoginRequest(context);
			new AsyncExecutableRequest(new GetMethodHttpsRequest(context, reqGuest))
					.executeAsync(new AsyncExecutableRequest.OnResultListener() {
						@Override
						public void onResult(HttpConnector.HttpRestResponse response) {
							if (listener != null) {
								if (response == null) {
									listener.onError(503, new JSONObject());
								} else {
									if (response.code >= 200 && response.code < 300) {
										try {
											JSONObject jso = new JSONObject(response.data);
											mGameUserId = jso.getString("game_user_id");
											listener.onSuccess(LoginListener.USERTYPE_GUEST, mGameUserId,
													new JSONObject());
										} catch (JSONException e) {
											e.printStackTrace();
											listener.onError(response.code, new JSONObject());
										}
									} else {
										// ================================================ maintenance handling
										if (response.code == 600) {
											handleMaintenanceError(context, response);
										}
										JSONObject data;
										if (response.data == null) {
											data = new JSONObject();
										} else {
											try {
												data = new JSONObject(response.data);
											} catch (JSONException e) {
												data = new JSONObject();
											}
										}
										listener.onError(response.code, data);
									}
									DebugLogger.d("DEBUG", "response is " + response.data);
								}
							}
						}
					});
		}
	}

	/* for internal use only */
	private static void handleMaintenanceError(Context context, HttpRestResponse response) {
		if (response.data != null) {
			try {
				JSONObject jso = new JSONObject(response.data);
				if (jso.has("template_no")) {
					int template = jso.getInt("template_no");
					GMTWebViewActivity.openWebView(context, template, "/game/maintenance/", null, false, null);
				}
			} catch (JSONException e) {
			}
		}
	}

	/** 지원하는 로그인 방식을 조회한 뒤 로그인 UI를 띄운다. 호스트와의 통신이 이뤄지므로 별도의 쓰레드로 만들어냈다.
	 * 
	 * @param clientSecret GMT-center에서 발급받은 클라이언트 시크릿.
	 * @param listener 로그인 콜백. */
	public static final void login(Context context, String clientSecret, final int template,
			final LoginListener listener) {
		final Context parentContext = context;
		final String cs = clientSecret;

		if (clientSecret == null) {
			listener.onError(HttpRestResponse.STATUS_NO_CLIENT_SECRET, new JSONObject());
		} else {
			int settingValidation = checkSettings(context);
			if (settingValidation != 200) {
				listener.onError(settingValidation, new JSONObject());
			} else {
				selectServer(context);

				// 메소드를 질의하고 나서 로그인 액티비티로 이동...해야하므로 AsyncTask를 쓴다
				new AsyncTask<Void, Void, List<String>>() {
					@Override
					protected List<String> doInBackground(Void... params) {
						return checkLoginMethod(parentContext);
					}

					@Override
					protected void onPostExecute(List<String> list) {
						if (list != null) { // null이면 서버 전송 에러
							Intent intent = new Intent(parentContext, LoginActivity.class);
							intent.putExtra("CLIENT_SECRET", cs);
							intent.putExtra("TEMPLATE", template);
							intent.putStringArrayListExtra("arr", new ArrayList<String>(list));
							registerLoginReceiver(parentContext.getApplicationContext(), listener);
							parentContext.startActivity(intent);
						} else if (listener != null) {
							listener.onError(503, new JSONObject());
						}
					}

				}.execute(); // parameter가 없음
			}
		}
	}

	/** 저장된 액세스 토큰이 있으면 프로필을 조회하여 자동 로그인하고, 없으면 회원 로그인 UI를 띄운다. 토큰이 유효하지 않으면
	 * 토큰을 지우고 다시 시도한다.
	 * 
	 * @see #guestLogin(Context, LoginListener) */
	public static final void memberLogin(Context context, String clientSecret, final int template,
			final LoginListener listener) {
		final Context parentContext = context;
		final String cs = clientSecret;

		if (clientSecret == null) {
			listener.onError(HttpRestResponse.STATUS_NO_CLIENT_SECRET, new JSONObject());
		} else {
			int settingValidation = checkSettings(context);
			if (settingValidation != 200) {
				listener.onError(settingValidation, new JSONObject());
			} else {
				selectServer(context);

				mAccessToken = Utility.recoverAccessToken(parentContext);
				if (mAccessToken != null) { // 전에 로그인 했었을경우
					MyProfileRequest reqProfile = new MyProfileRequest(mAccessToken);
					new AsyncExecutableRequest(new GetMethodRequest(parentContext, reqProfile))
							.executeAsync(new AsyncExecutableRequest.OnResultListener() {
								@Override
								public void onResult(HttpRestResponse response) {
									if (response == null) {
										listener.onError(503, new JSONObject());
										GMTSession.closeAndClearTokenInformation(parentContext);
										memberLogin(parentContext, cs, template, listener);
									} else {
										// ================================================ maintenance handling
										if (response.code == 600) {
											handleMaintenanceError(parentContext, response);
											listener.onError(response.code, new JSONObject());
											return;
										} else if (response.code != 200) {
											listener.onError(response.code, new JSONObject());
											GMTSession.closeAndClearTokenInformation(parentContext);
											memberLogin(parentContext, cs, template, listener);
											return;
										}

										String loginType = null;
										try {
											JSONObject jsonobj = new JSONObject(response.data);
											mGameUserId = jsonobj.getString("_id");
											if (jsonobj.getBoolean("signed_up")) {
												loginType = LoginListener.USERTYPE_USER;
											} else {
												loginType = LoginListener.USERTYPE_GUEST;
											}
										} catch (JSONException e) {
										}
										if (mGameUserId != null && loginType != null) {
											if (listener != null) {
												listener.onSuccess(loginType, mGameUserId, new JSONObject());
											}

											Intent intent = new Intent("LOGIN_OK");
											intent.putExtra("GMT_GAME_USER_ID", mGameUserId);
											intent.putExtra("LOGIN_TYPE", loginType);
											parentContext.sendBroadcast(intent);
										} else if (listener != null) {
											listener.onError(response.code, new JSONObject());
										}
									}
								}
							});
				} else { // 로그인 안했을 경우
					Intent intent = new Intent(parentContext, MemberLoginActivity.class);
					intent.putExtra("STYLE", template);
					intent.putExtra("CLIENT_ID", Utility.getMetadataApplicationId(context));
					intent.putExtra("CLIENT_SECRET", cs);
					parentContext.startActivity(intent);
					// 로그인 결과는 브로드캐스트 리시버로 받는다

					registerLoginReceiver(context.getApplicationContext(), listener);
				}
			}
		}
	}

	/** 인스턴스를 생성할 수 없다. */
	private GMTSession() {
	}

	private static String mAccessToken = null;
	private static String mGameUserId = null;

	/** 현재 게임 유저 ID를 반환한다. */
	public static final String getGameUserId() {
		return mGameUserId;
	}

	/** 모바일 또는 와이파이 연결 여부를 확인한다. */
	private static final boolean checkConnection(Context context) {
		final ConnectivityManager cman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo mobConn = cman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final NetworkInfo wifiConn = cman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mobConn != null && mobConn.isConnected() || wifiConn != null && wifiConn.isConnected();
	}

	// =====================================================

	/** meta-data에 client ID나 redirect URI가 없으면 오류 코드를 반환한다. */
	private static final int checkSettings(Context context) {
		String appId = Utility.getMetadataApplicationId(context);
		if (appId == null) {
			return HttpRestResponse.STATUS_NO_CLIENT_ID;
		} else {
			String redirectUri = Utility.getMetadataRedirectUri(context);
			if (redirectUri == null) {
				return HttpRestResponse.STATUS_NO_REDIRECT_URI;
			}
		}
		return 200;
	}

	/* VERSION_CHECK */

	/** for internal use only.
	 * 
	 * @hide	*/
	static final HttpRestResponse requestVersionCheck(final Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			final int vcode = info.versionCode;

			AbsHttpJsonRequest verChkReq = new AbsHttpJsonRequest() {
				@Override
				public String getUrlString() {
					selectServer(context);
					String baseUrl = BASE_URL + "/v1/game/version?client_id=%s&os_name=android&version=%s";
					return String.format(Locale.US, baseUrl, Utility.getMetadataApplicationId(context),
							String.valueOf(vcode));
				}

				@Override
				public JSONObject getJsonObject() throws JSONException {
					return null;
				}
			};

			GetMethodHttpsRequest req = new GetMethodHttpsRequest(context, verChkReq);
			return req.execute();

		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static final String PREFERENCE_NAME = GMTSession.class.getSimpleName() + "_PREFERENCES";
	private static final String PREFERENCE_KEY_TERMS_OF_SERVICE_READ = GMTSession.class.getSimpleName()
			+ "TERMS_OF_SERVICE_READ ";

	/** for internal use only. */
	public static final void openTerms(final Context context, final boolean isLandscape,
			final GMTWebEventListener listener) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		boolean isOpenedAlready = settings.getBoolean(PREFERENCE_KEY_TERMS_OF_SERVICE_READ, false);
		if (isOpenedAlready) {
			if (listener != null) {
				listener.onSuccess("internal", 201, new JSONObject());
			}
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("state", "test");
			int template = isLandscape ? GMTTemplate.LANDSCAPE_NONE : GMTTemplate.PORTRAIT_NONE;
			GMTWebViewActivity.openWebView(context, template, "/game/terms/", map, false,
					new GMTWebEventListener() {
						@Override
						public void onSuccess(String type, int gmtStatus, JSONObject data) {
							SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean(PREFERENCE_KEY_TERMS_OF_SERVICE_READ, true);
							if (editor.commit()) {
								if (listener != null) {
									listener.onSuccess(type, gmtStatus, data);
								}
							}
						}

						@Override
						public void onError(String type, int gmtStatus, JSONObject data) {
							openTerms(context, isLandscape, listener);
						}

						@Override
						public void onCancel() {
						}

					});
		}
	}

	
	// 버전 체크 -> 약관 동의 순으로 이어지는 메소드 체인, 주의!
	
	/** 양방향간 트래킹 데이터를 위하여 세션개시 시 GMT 서버와 데이터 전송을 시작하는 메소드이다. 시작 시 버전체크를 하며 이용약관 동의를 안거쳤다면
	 * openTerms()를 호출한다. 로그인과는 관련이 없다.
	 * 
	 * @param appId app ID 입력
	 * @param appKey app key 입력 */
	public static void initialize(final Context context, final boolean isLandscape, final int appId,
			final String appKey, final GMTWebEventListener listener) {
		selectServer(context);
		// For tracking server...
		GMTTracker.start(context, appId, appKey);

		if (!checkConnection(context)) {
			// 서버 연결문제?
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setMessage(R.string.session_connection_warning);
			builder.setPositiveButton(R.string.session_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initialize(context, isLandscape, appId, appKey, listener);
				}
			});
			builder.setCancelable(false);
			builder.show();
		} else {
			checkVersion(context, new GMTWebEventListener() {
				@Override
				public void onSuccess(String type, int gmtStatus, JSONObject data) {
					openTerms(context, isLandscape, listener);
				}

				@Override
				public void onError(String type, int gmtStatus, JSONObject data) {
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	// ========================================

	/** for internal use only.
	 * 
	 * @hide	*/
	public static HttpRestResponse createTestMaintenanceResponse() {
		JSONObject jso = new JSONObject();
		try {
			jso.put("template_no", GMTTemplate.LANDSCAPE_SIMPLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new HttpRestResponse(600, jso.toString(), "test://url");
	}

	// ========================================

	/** 서버에 앱 버전을 확인하고, 업그레이드가 필요하면 안내 페이지를 연다. 실패하면 재시도 대화상자를 띄운다. */
	public static void checkVersion(final Context context, final GMTWebEventListener listener) {
		new AsyncTask<Void, Void, HttpRestResponse>() {
			protected HttpRestResponse doInBackground(Void... params) {
				return requestVersionCheck(context);
			}

			protected void onPostExecute(HttpRestResponse response) {
				if (response == null) { // 서버 전송 에러
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(android.R.string.dialog_alert_title);
					builder.setMessage(R.string.session_server_connection_warning);
					builder.setPositiveButton(R.string.session_retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkVersion(context, listener);
						}
					});
					builder.setCancelable(false);
					builder.show();
				} else {
					try {
						if (response.code == 200) {
							JSONObject jso = new JSONObject(response.data);
							if (jso.has("upgraded")) {
								if (jso.getBoolean("upgraded")) {
									int templateId = jso.getInt("template_no");
									GMTWebViewActivity.openWebView(context, templateId, "/game/upgraded/", null,
											false, new GMTWebEventListener() {
												@Override
												public void onSuccess(String type, int gmtStatus, JSONObject data) {
													listener.onSuccess(type, gmtStatus, data);
												}

												@Override
												public void onError(String type, int gmtStatus, JSONObject data) {
													checkVersion(context, listener);
												}

												@Override
												public void onCancel() {
												}
											});
								} else {
									listener.onSuccess(null, 200, jso);
								}
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(android.R.string.dialog_alert_title);
							builder.setMessage("Unknown error while version checking with response code "
									+ response.code);
							builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									checkVersion(context, listener);
								}
							});
							builder.setCancelable(false);
							builder.show();
						}
					} catch (JSONException e) {
					}
				}
			}
		}.execute();
	}
}
