/*
 * Connects the app to the Track tracking SDK and to a server-side list of event popups tied to a
 * placement. start and the two plain event methods pass straight through to Track. The
 * listener-based event method also records the event, then fetches the event list for that
 * placement on a background thread. It parses the JSON with Gson into EventResponse and either
 * reports the event count at once or opens a web-view dialog and reports once a done broadcast
 * arrives. DisplayableEvent is Parcelable so the parsed list can be handed to that dialog.
 */
package com.galridex.noco;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.galridex.noco.net.AbsHttpBillingJsonRequest;
import com.galridex.noco.net.AbsHttpJsonRequest;
import com.galridex.noco.net.GetMethodHttpsRequest;
import com.galridex.noco.net.HttpConnector;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nomad.lib.util.DebugLogger;

import it.partytrack.sdk.Track;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMT의 유저 트래킹을 위한
 * 
 */
public class GMTTracker {

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// Fields
	// /////////////////////////////////////////////////////////////////////////////////////////////////

	// for logging
	static final String LOG_TAG = GMTTracker.class.getSimpleName();
	
	// /////////////////////////////////////////////////////////////////////////////////////////////////
	// APIs
	// /////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Perform start action for GMT analysis.
	 *
	 * @param context the application's context
	 * @param appID the application ID
	 * @param appKey the application key
	 */
	public static void start(Context context, int appID, String appKey) {
		// Debug mode is on only when the manifest metadata server type equals
		// GMTSession.MODE_ALPHA; because equals is called on the constant, a missing (null) value
		// simply gives false.
		String serverType = Utility.getMetadataServerType(context);
		boolean isDebug = GMTSession.MODE_ALPHA.equals(serverType);
		Track.setDebugMode(isDebug);
		Track.start(context, appID, appKey);
	}

	// 트래킹을 위한 이벤트 전송
	public static void event(int eventId) {
		Track.event(eventId);
	}

	// 트래킹을 위한 이벤트 전송
	public static void event(String eventId) {
		Track.event(eventId);
	}

	/**
	 * onPopupFinished receives the number of events in the fetched list, and 0 when there are
	 * none; onError receives the HTTP status, or 400 when no response came back at all.
	 */
	public interface EventPopupFinishListener {
		// placement calling was succeeded.
		public void onPopupFinished(int remainingEventCount);

		public void onError(int gmtApiResponseCode);
	}

	/**
	 * Records eventId with Track first, then treats the same eventId as the placement to query;
	 * the listener may be null and is called from onPostExecute, on the UI thread.
	 */
	public static void event(final Activity context, final String eventId, final boolean showPopup,
			final EventPopupFinishListener listener) {
		event(eventId);
		new AsyncTask<Void, Void, HttpConnector.HttpRestResponse>() {
			@Override
			protected HttpConnector.HttpRestResponse doInBackground(Void... arg0) {
				GetMethodHttpsRequest request = new GetMethodHttpsRequest(context,
						new AbsHttpJsonRequest() {

							@Override
							public String getUrlString() {
								// With Locale.US, an application id of 123 and eventId "login"
								// this yields BASE_URL +
								// "/event/list?client_id=123&placement=login".
								String urlString = AbsHttpBillingJsonRequest.BASE_URL
										+ "/event/list?client_id=%s&placement=%s";
								urlString = String.format(
										Locale.US,
										urlString,
										Utility.getMetadataApplicationId(context),
										eventId);
								return urlString;
							}

							@Override
							public JSONObject getJsonObject() throws JSONException {
								// A GET request carries no JSON body, so none is supplied.
								return null;
							}
						});
				
				HttpConnector.HttpRestResponse response = request.execute();
				
				return response;
			}

			@Override
			protected void onPostExecute(HttpConnector.HttpRestResponse response) {
				// Each failure path calls the listener at most once and returns; a missing
				// response is reported as 400, a non-200 status as that status, and an empty body
				// as zero events rather than an error.
				if (response == null) {
					if (listener != null) {
						listener.onError(HttpURLConnection.HTTP_BAD_REQUEST);
					}
					DebugLogger.w(LOG_TAG, "event list response is null");
					return;
				} else if (response.code != HttpURLConnection.HTTP_OK) {
					if (listener != null) {
						listener.onError(response.code);
					}
					DebugLogger.w(LOG_TAG, "event list response code is " + response.code);
					return;
				} else if (response.data == null) {
					if (listener != null) {
						listener.onPopupFinished(0);
					}
					DebugLogger.w(LOG_TAG, "event list response data is null");
					return;
				}
				
				DebugLogger.d(LOG_TAG, "response data is " + response.data);
				
				Gson gson = new Gson();
				// Gson fills EventResponse.list from the "list" array, mapping each element's keys
				// onto DisplayableEvent fields through their SerializedName names.
				final EventResponse eventResponse = gson.fromJson(response.data, EventResponse.class);

				// A missing or empty list means there is nothing to show, so the caller gets 0 and
				// no dialog opens.
				if (eventResponse.list == null) {
					if (listener != null) {
						listener.onPopupFinished(0);
					}
					DebugLogger.w(LOG_TAG, "Unmarshaled event list is null");
					return;
				} else if (eventResponse.list.length == 0) {
					if (listener != null) {
						listener.onPopupFinished(0);
					}
					DebugLogger.w(LOG_TAG, "Unmarshaled event list is empty");
					return;
				}

				// Without a popup the count is reported right away and no receiver is registered.
				if (!showPopup) {
					if (listener != null) {
						listener.onPopupFinished(eventResponse.list.length);
					}
					return;
				}
				
				try {
					// The receiver is registered before the dialog opens, so a done broadcast sent
					// as soon as the dialog closes is not missed. It lives on the application
					// context so it can outlive the calling Activity, and it unregisters itself on
					// the first broadcast, which makes the listener fire once per call.
					IntentFilter filter = new IntentFilter(GMTWebViewActivity.ACTION_DEQUEUE_DONE);
					final Context applicationContext = context
							.getApplicationContext();
					applicationContext.registerReceiver(new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							applicationContext.unregisterReceiver(this);
							if (listener != null) {
								listener.onPopupFinished(eventResponse.list.length);
							}
						}

					}, filter);
					
					// Passes the whole parsed array to the web-view dialog; this relies on
					// DisplayableEvent being Parcelable.
					GMTWebViewActivity.openEventDialogWebView(context, eventResponse.list);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Gson target for the event-list response; list stays null when the JSON has no "list" key.
	 */
	static final class EventResponse {
		public DisplayableEvent[] list;

		private EventResponse() {
		}
	}

	/**
	 * One popup entry as sent by the server, and the form in which it is passed between
	 * components.
	 */
	public static final class DisplayableEvent implements Parcelable {

		public static final String TYPE_NONE = "None";
		public static final String TYPE_BROWSER = "Browser";
		public static final String TYPE_WEBVIEW = "Webview";

		@SerializedName("event_id")
		public long event_id;
		@SerializedName("template_no")
		public int template_no;
		@SerializedName("image_url")
		public String image_url;
		@SerializedName("destination_url")
		public String destination_url;
		@SerializedName("sort")
		public int sort;
		@SerializedName("click_target")
		public String click_target;
		@SerializedName("_fullscreen")
		public boolean _fullscreen;
		@SerializedName("_view")
		public boolean _view;
		@SerializedName("_html")
		public boolean _html;
		@SerializedName("width")
		public int width;
		@SerializedName("height")
		public int height;
		@SerializedName("short_percentage")
		public int short_percentage;
		@SerializedName("long_ratio")
		public float long_ratio;
		@SerializedName("background_alpha")
		public int background_alpha;
		@SerializedName("banner_url")
		public String banner_url;
		@SerializedName("center_offset")
		public String center_offset;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Splits center_offset on commas, so "10,20" gives {"10", "20"}; a null or empty value
		 * gives null, and trailing empty parts such as in "10," are dropped by String.split.
		 */
		public String[] createOffset() {
			if (center_offset != null && !center_offset.equals("")) {
				return center_offset.split(",");
			} else {
				return null;
			}
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order here must match the read order in createFromParcel field for field,
			// because a Parcel has no field names.
			out.writeLong(event_id);
			out.writeInt(template_no);
			out.writeString(image_url);
			out.writeString(destination_url);
			out.writeInt(sort);
			out.writeString(click_target);
			// The three flags travel as one boolean array; the reader allocates an array of
			// exactly three to receive it.
			out.writeBooleanArray(new boolean[]{ _fullscreen, _view, _html });
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(short_percentage);
			out.writeFloat(long_ratio);
			out.writeInt(background_alpha);
			out.writeString(banner_url);
			out.writeString(center_offset);
		}

		/**
		 * Parcelable requires this static CREATOR to rebuild instances and arrays on the receiving
		 * side.
		 */
		public final static Parcelable.Creator<DisplayableEvent> CREATOR = new Parcelable.Creator<DisplayableEvent>() {
			@Override
			public DisplayableEvent[] newArray(int size) {
				return new DisplayableEvent[size];
			}

			@Override
			public DisplayableEvent createFromParcel(Parcel source) {
				// Reads every field back in the same sequence writeToParcel wrote it.
				DisplayableEvent event = new DisplayableEvent();
				event.event_id = source.readLong();
				event.template_no = source.readInt();
				event.image_url = source.readString();
				event.destination_url = source.readString();
				event.sort = source.readInt();
				event.click_target = source.readString();
				boolean[] bools = new boolean[3];
				source.readBooleanArray(bools);
				event._fullscreen = bools[0];
				event._view = bools[1];
				event._html = bools[2];
				event.width = source.readInt();
				event.height = source.readInt();
				event.short_percentage = source.readInt();
				event.long_ratio = source.readFloat();
				event.background_alpha = source.readInt();
				event.banner_url = source.readString();
				event.center_offset = source.readString();
				
				return event;
			}
		};
	}
}
