/*
 * Starts the game through GameHost at a fixed landscape size and follows its version check against
 * StandInServer. A normal gateway answer leads to the configuration download and the server label.
 * Back then opens a quit dialog whose second button keeps playing and whose first ends the game.
 * With Gateway.isChecking set, the sysText message shows and its dialog ends the game.
 */
package com.melrelio.unleashed.thai;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.GameHost;
import standin.server.Gateway;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTLauncherTest
{
	@Test
	public void launcherStartsTheGameWhichChecksItsVersionAndQuitsOnBack()
	{
		GameHost host = new GameHost();
		host.start();
		assertNotNull("the launcher starts LTMainActivity", host.game);
		assertTrue(host.waitFor("Server : Asia Region", 900));
		assertTrue(StandInServer.requests.contains("gateway.example/web/LT/VersionCheck.ashx"));
		assertTrue(StandInServer.requests.contains("config.example/LT/gamedata.zip"));

		host.back();
		assertNotNull("back opens the quit dialog", host.openDialog());
		host.dialog(2);
		assertNull(host.openDialog());
		assertTrue(host.running());
		host.back();
		host.dialog(1);
		assertFalse("yes ends the game", host.running());
	}

	@Test
	public void maintenanceOnTheGatewayEndsTheGameWithItsMessage()
	{
		Gateway.isChecking = true;
		Gateway.sysText = "ปิดปรับปรุงระบบ";
		try {
			GameHost host = new GameHost();
			host.start();
			assertTrue(host.waitFor("ปิดปรับปรุงระบบ", 900));
			// A single frame keeps this negative check short.
			assertFalse("no configuration is read", host.waitFor("Server : Asia Region", 1));
			host.dialog(1);
			assertFalse(host.running());
		} finally {
			// The Gateway fields are static, so they are reset here for later tests.
			Gateway.isChecking = false;
			Gateway.sysText = "";
		}
	}
}
