/*
 * Shows a GAlertDialog under Robolectric and checks three things: it displays the given message,
 * it cannot be cancelled, and its positive button dismisses it.
 */
package Gix.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GAlertDialogTest {
	@Test public void onlyTheButtonClosesTheAlert() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GAlertDialog.createDialog(activity, "ไม่สามารถเชื่อมต่อได้");

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("ไม่สามารถเชื่อมต่อได้", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper so that any posted dismissal has finished before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
