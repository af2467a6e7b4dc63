package com.melrelio.unleashed.thai.fl.initial.login;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import standin.host.GameHost;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class WinLoginTest
{
	private GameHost host;

	@After public void tearDown() { if (host != null) host.stop(); }

	@Test
	public void guestSignInPlaysThePrologueAndOpensTheBasePageWithThePassport()
	{
		int prologues = Play.Count("cdn.example/LT/res/xml/sc/c1/Prologue.xml");
		host = Play.GuestToBase();
		assertTrue(LTUser.is_guest);
		assertTrue(LTWebLoader.passPortName.Get_uID() > 0);
		assertEquals("a new player gets the prologue", prologues + 1, Play.Count("cdn.example/LT/res/xml/sc/c1/Prologue.xml"));
		assertTrue(StandInServer.requests.contains(Play.BASE_PAGE));
	}
}
