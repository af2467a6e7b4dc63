package com.galridex.noco;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginLayoutTest {
	@Test public void loginLayoutHasMemberAndGuestButtonsHiddenUntilAllowed() {
		Context app = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(app).inflate(R.layout.activity_login, null);
		View member = root.findViewById(R.id.member);
		View guest = root.findViewById(R.id.guest);
		assertTrue(member instanceof Button);
		assertTrue(guest instanceof Button);
		// LoginActivity shows each one only when the platform lists its method.
		assertNotEquals(View.VISIBLE, member.getVisibility());
		assertNotEquals(View.VISIBLE, guest.getVisibility());
	}

	@Test public void manifestGivesTheSdkSettingsAsStrings() {
		Context app = RuntimeEnvironment.getApplication();
		// A numeric client id would read back as null and every login would fail with 308.
		assertNotNull(Utility.getMetadataApplicationId(app));
		assertTrue(Utility.getMetadataRedirectUri(app).startsWith("http://"));
		assertEquals("PRODUCT", Utility.getMetadataServerType(app));
	}
}
