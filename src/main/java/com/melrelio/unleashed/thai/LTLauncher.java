package com.melrelio.unleashed.thai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The MAIN activity (also opened by a push notification): it starts the game activity.
 */
public class LTLauncher extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, LTMainActivity.class));
		finish();
	}
}
