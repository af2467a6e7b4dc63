package com.melrelio.unleashed.thai.fl.initial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.webkit.WebView;

import com.galridex.noco.GMTWebViewActivity;
import com.galridex.noco.R;
import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LoadingAppTest
{
	private GameHost host;

	@After public void tearDown() { if (host != null) host.stop(); }

	@Test
	public void theTitlesNoticeButtonOpensThePlatformsNoticePage()
	{
		GMTWebViewActivity.BASE_URL = null; // a new process: no platform call has been made yet
		host = Play.Title();
		host.command("tap " + UIText.Menus_notice());
		assertTrue(host.top() instanceof GMTWebViewActivity);
		WebView page = (WebView) host.top().findViewById(R.id.webview);
		// The manifest's server type PRODUCT: the platform's pages are at https://cdn.vendor.example (a member's token may follow).
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://cdn.vendor.example/game/main/"));

		host.web("gmt://success?type=notice&gmt_status=200"); // the page's close link
		assertFalse(host.top() instanceof GMTWebViewActivity);
	}
}
