/*
 * A broadcast receiver that turns incoming GCM push messages into a status-bar notification.
 * onReceive filters by message type and passes the intent extras to sendNotification. That method
 * needs both "type" and "msg" extras and honours the user's on/off settings for "event" and "raid"
 * pushes, stored in the "notify" SharedPreferences file. It then posts a notification that opens
 * LTLauncher when tapped. Every notification uses the same ID, so a new push replaces the one
 * already shown rather than stacking.
 */
package com.melrelio.unleashed.thai.service.noti;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melrelio.unleashed.thai.LTLauncher;
import com.melrelio.unleashed.thai.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class LTNotify extends BroadcastReceiver {
	
	static final String TAG = "LTNotify";
	public static String config_GCM_regID = "";
	
	/**
	 * The preference file and key names are read in sendNotification. Both keys default to true
	 * when unset, so notifications stay on until false is stored.
	 */
	public static final String PROP_file_name = "notify";
	public static final String PROP_config_is_note_on_event = "config_is_note_on_event";
	public static final String PROP_config_is_note_on_raid = "config_is_note_on_raid";
	
	
	/**
	 * A single fixed ID, so each notify call replaces the previous notification.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	Context ctx;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// Stored for sendNotification, which uses ctx for the system service, intent and builder,
		// and the passed context for preferences and strings. In this flow both are the same
		// object.
		ctx = context;		
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		
		// send_error, deleted_messages and intents without extras are dropped; every other type,
		// including null, is shown.
		if (intent.getExtras() != null
				&& !"send_error".equals(messageType) && !"deleted_messages".equals(messageType)) {				
			sendNotification(context, intent.getExtras());					
		}
		// The result code is set to OK whether or not a notification was posted.
		setResultCode(Activity.RESULT_OK);
		
	}
	
	private void sendNotification(Context context, Bundle bdmsg) {
		Log.i(TAG, "sendNotification. bdmsg : " + bdmsg.toString());
		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);		
		
		// Both "type" and "msg" extras must be present; otherwise the push is ignored.
		if (bdmsg.get("type") == null || bdmsg.get("msg") == null) return;
		String type = bdmsg.get("type").toString();
		String msg = bdmsg.get("msg").toString();
		
		SharedPreferences settings = context.getSharedPreferences(PROP_file_name, Context.MODE_PRIVATE);
		boolean config_is_note_on_event = settings.getBoolean(PROP_config_is_note_on_event, true);
		boolean config_is_note_on_raid = settings.getBoolean(PROP_config_is_note_on_raid, true);		
		
		// skip message types the user has turned off
		if((!config_is_note_on_event && type.equals("event")) || (!config_is_note_on_raid && type.equals("raid"))) return;
			
		Intent intent = new Intent(ctx, LTLauncher.class);					
		// Tapping starts LTLauncher. Request code 0 and no flags are used.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

	    NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(ctx)
	            .setSmallIcon(R.drawable.ic_launcher)
	            .setContentTitle(context.getString(R.string.app_name))
	            .setContentText(msg)
	            .setVibrate(new long[]{100, 200, 100, 200})
	            .setAutoCancel(true);
	        
	       
        mBuilder.setContentIntent(contentIntent);
                
        // getNotification assembles the Notification from the builder, and notify posts it under
        // the shared ID.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.getNotification());
		
	}
	
}
