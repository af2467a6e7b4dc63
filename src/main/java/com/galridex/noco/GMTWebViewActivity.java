package com.galridex.noco;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import com.galridex.noco.GMTTracker.DisplayableEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The platform's web pages ({@link #BASE_URL} + path) in a WebView styled by a template, and the event pop-ups.
 * <p>A page reports its outcome by navigating to {@code gmt://success} or {@code gmt://error} (query: {@code type},
 * {@code gmt_status}, {@code data} as JSON), or {@code gmt://close}. The listener hears it once the page closes; the
 * close buttons and the back key give {@code onCancel}, the bottom confirm button {@code onSuccess("confirm", 200)}. */
public class GMTWebViewActivity extends Activity {

	/** Host of the platform's web pages, set by {@link GMTSession#selectServer(Context)}. */
	public static String BASE_URL;
	/** Broadcast once every event of {@link #openEventDialogWebView(Activity, DisplayableEvent[])} was shown. */
	public static final String ACTION_DEQUEUE_DONE = "com.galridex.noco.ACTION_DEQUEUE_DONE";

	/** Outcome of a web page, called on the UI thread once the page has closed. */
	public interface GMTWebEventListener {
		public void onSuccess(String type, int gmtStatus, JSONObject data);

		public void onError(String type, int gmtStatus, JSONObject data);

		public void onCancel();
	}

	static final String EXTRA_URL = "URL";
	static final String EXTRA_TEMPLATE = "TEMPLATE";
	static final String EXTRA_LISTENER_ID = "LISTENER_ID";
	static final String EXTRA_EVENTS = "EVENTS";
	static final String EXTRA_EVENT_PAGES = "EVENT_PAGES";

	private static final String RESULT_SCHEME = "gmt";
	private static final String PREFERENCE_NAME = GMTWebViewActivity.class.getSimpleName() + "_PREFERENCES";

	// The activity runs apart from its caller, so listeners wait here under the id its Intent carries.
	private static final HashMap<Integer, GMTWebEventListener> sListeners = new HashMap<Integer, GMTWebEventListener>();
	private static int sNextListenerId = 1;

	/** Opens {@code BASE_URL + path} with the parameters; the signed-in member's access token goes along. */
	public static void openWebView(Context context, int template, String path, Map<String, ?> params,
			GMTWebEventListener listener) {
		openWebView(context, template, path, params, true, listener);
	}

	/** Opens {@code BASE_URL + path} with the parameters (null for none) as its query.
	 *
	 * @param withAccessToken adds {@code access_token} when a member is signed in.
	 * @param listener may be null. */
	public static void openWebView(Context context, int template, String path, Map<String, ?> params,
			boolean withAccessToken, GMTWebEventListener listener) {
		HashMap<String, Object> query = new HashMap<String, Object>();
		if (params != null) {
			query.putAll(params);
		}
		if (withAccessToken && GMTSession.getAccessToken() != null) {
			query.put("access_token", GMTSession.getAccessToken());
		}
		if (BASE_URL == null) {
			GMTSession.selectServer(context); // a page opened before any sign-in (the title's notice)
		}
		StringBuilder url = new StringBuilder(BASE_URL + path);
		String sep = "?";
		for (Map.Entry<String, Object> e : query.entrySet()) {
			try {
				url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException ex) { // UTF-8 is always there
			}
			sep = "&";
		}
		Intent intent = new Intent(context, GMTWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url.toString());
		intent.putExtra(EXTRA_TEMPLATE, template);
		if (listener != null) {
			synchronized (sListeners) {
				int id = sNextListenerId++;
				sListeners.put(id, listener);
				intent.putExtra(EXTRA_LISTENER_ID, id);
			}
		}
		start(context, intent);
	}

	/** Shows the events one after another in {@code sort} order, skipping those the user hid for today, then
	 * broadcasts {@link #ACTION_DEQUEUE_DONE}. */
	public static void openEventDialogWebView(Activity activity, DisplayableEvent[] events)
			throws UnsupportedEncodingException {
		ArrayList<DisplayableEvent> shown = new ArrayList<DisplayableEvent>();
		SharedPreferences prefs = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		for (DisplayableEvent ev : events) {
			if (ev != null && !today().equals(prefs.getString(noMoreKey(ev), null))) {
				shown.add(ev);
			}
		}
		DisplayableEvent[] sorted = shown.toArray(new DisplayableEvent[shown.size()]);
		Arrays.sort(sorted, new Comparator<DisplayableEvent>() {
			@Override
			public int compare(DisplayableEvent a, DisplayableEvent b) {
				return a.sort < b.sort ? -1 : (a.sort == b.sort ? 0 : 1);
			}
		});
		if (sorted.length == 0) {
			sendDequeueDone(activity);
			return;
		}
		ArrayList<String> pages = new ArrayList<String>();
		for (DisplayableEvent ev : sorted) {
			pages.add(createEventPage(ev));
		}
		Intent intent = new Intent(activity, GMTWebViewActivity.class);
		intent.putExtra(EXTRA_EVENTS, sorted);
		intent.putStringArrayListExtra(EXTRA_EVENT_PAGES, pages);
		start(activity, intent);
	}

	/** An HTML event is its own page; an image event is its image, linked to its destination unless the target is
	 * None, in a data URL. */
	private static String createEventPage(DisplayableEvent ev) throws UnsupportedEncodingException {
		if (ev._html) {
			return ev.image_url;
		}
		String image = (ev.image_url != null && ev.image_url.length() > 0) ? ev.image_url : ev.banner_url;
		String img = "<img src=\"" + TextUtils.htmlEncode(String.valueOf(image)) + "\" style=\"width:100%\"/>";
		if (!DisplayableEvent.TYPE_NONE.equals(ev.click_target) && ev.destination_url != null
				&& ev.destination_url.length() > 0) {
			img = "<a href=\"" + TextUtils.htmlEncode(ev.destination_url) + "\">" + img + "</a>";
		}
		String html = "<html><body style=\"margin:0\">" + img + "</body></html>";
		return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
	}

	private static String noMoreKey(DisplayableEvent ev) {
		return "NO_MORE_" + ev.event_id;
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	private static void sendDequeueDone(Context context) {
		Intent intent = new Intent(ACTION_DEQUEUE_DONE);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/** Callers may be on the game's GL thread; the activity is started on the UI thread. */
	private static void start(final Context context, final Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			context.startActivity(intent);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
	}

	// =====================================================

	private WebView mWebView;
	private boolean mReported = false;
	private DisplayableEvent[] mEvents;
	private ArrayList<String> mEventPages;
	private int mEventIndex = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Parcelable[] events = getIntent().getParcelableArrayExtra(EXTRA_EVENTS);
		if (events != null) {
			setTheme(R.style.WebViewDialog);
		}
		super.onCreate(savedInstanceState);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickBar(v.getId());
			}
		};
		if (events != null) {
			mEvents = new DisplayableEvent[events.length];
			for (int i = 0; i < events.length; i++) {
				mEvents[i] = (DisplayableEvent) events[i];
			}
			mEventPages = getIntent().getStringArrayListExtra(EXTRA_EVENT_PAGES);
			setContentView(R.layout.dialog_webview_web);
		} else {
			setContentView(R.layout.activity_gmt_web_view);
			TemplateHelper.setStyle(this, getIntent().getIntExtra(EXTRA_TEMPLATE, GMTTemplate.LANDSCAPE_NAVI));
			findViewById(R.id.top_close).setOnClickListener(clickListener);
			findViewById(R.id.navgation_previous).setOnClickListener(clickListener);
			findViewById(R.id.navgation_next).setOnClickListener(clickListener);
			findViewById(R.id.refresh).setOnClickListener(clickListener);
		}
		findViewById(R.id.bottom_close).setOnClickListener(clickListener);
		findViewById(R.id.bottom_confirm).setOnClickListener(clickListener);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new GMTWebViewClient());
		if (mEvents != null) {
			showEvent();
		} else {
			mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		}
	}

	private void onClickBar(int id) {
		if (id == R.id.top_close || id == R.id.bottom_close) {
			close();
		} else if (id == R.id.bottom_confirm) {
			if (mEvents != null) {
				close();
			} else {
				report("success", "confirm", 200, new JSONObject());
				finish();
			}
		} else if (id == R.id.navgation_previous) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if (id == R.id.navgation_next) {
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if (id == R.id.refresh) {
			mWebView.reload();
		}
	}

	@Override
	public void onBackPressed() {
		if (mEvents == null && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			close();
		}
	}

	/** A web page ends (its listener hears onCancel in onDestroy); an event pop-up goes on to the next event. */
	private void close() {
		if (mEvents == null) {
			finish();
			return;
		}
		CompoundButton noMore = (CompoundButton) findViewById(R.id.no_more);
		if (noMore != null && noMore.isChecked()) {
			getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
					.putString(noMoreKey(mEvents[mEventIndex]), today()).commit();
		}
		mEventIndex++;
		if (mEventIndex < mEvents.length) {
			showEvent();
		} else {
			finish();
		}
	}

	private void showEvent() {
		TemplateHelper.setOrientation(this, mEvents[mEventIndex].template_no);
		CompoundButton noMore = (CompoundButton) findViewById(R.id.no_more);
		if (noMore != null) {
			noMore.setChecked(false);
		}
		mWebView.loadUrl(mEventPages.get(mEventIndex));
	}

	private void report(String what, String type, int gmtStatus, JSONObject data) {
		if (mReported) {
			return;
		}
		mReported = true;
		GMTWebEventListener listener;
		synchronized (sListeners) {
			listener = sListeners.remove(getIntent().getIntExtra(EXTRA_LISTENER_ID, 0));
		}
		if (listener == null) {
			return;
		}
		if ("success".equals(what)) {
			listener.onSuccess(type, gmtStatus, data);
		} else if ("error".equals(what)) {
			listener.onError(type, gmtStatus, data);
		} else {
			listener.onCancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isChangingConfigurations()) {
			return;
		}
		if (mEvents == null) {
			report("cancel", null, 0, null);
		} else {
			// Also when the pop-up ends before its last event, so the caller is never left waiting.
			sendDequeueDone(this);
		}
	}

	/** {@code gmt://success|error?type=&gmt_status=&data=} reports and closes; {@code gmt://close} closes. */
	private boolean handleResultUrl(String url) {
		Uri uri = Uri.parse(url);
		if (!RESULT_SCHEME.equals(uri.getScheme())) {
			return false;
		}
		String what = uri.getHost();
		if (mEvents == null && ("success".equals(what) || "error".equals(what))) {
			int status = "success".equals(what) ? 200 : 400;
			try {
				status = Integer.parseInt(uri.getQueryParameter("gmt_status"));
			} catch (NumberFormatException e) {
			}
			JSONObject data = new JSONObject();
			String rawData = uri.getQueryParameter("data");
			if (rawData != null) {
				try {
					data = new JSONObject(rawData);
				} catch (JSONException e) {
				}
			}
			report(what, uri.getQueryParameter("type"), status, data);
		}
		close();
		return true;
	}

	private final class GMTWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			View progress = findViewById(R.id.link_image_progress);
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
				progress.startAnimation(AnimationUtils.loadAnimation(GMTWebViewActivity.this,
						R.anim.progress_descrete_rotate));
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			View progress = findViewById(R.id.link_image_progress);
			if (progress != null) {
				progress.clearAnimation();
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url == null) {
				return false;
			}
			if (handleResultUrl(url)) {
				return true;
			}
			// An event's link opens in the browser when its target says so; otherwise the pop-up follows it.
			if (mEvents != null && DisplayableEvent.TYPE_BROWSER.equals(mEvents[mEventIndex].click_target)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}
	}
}
