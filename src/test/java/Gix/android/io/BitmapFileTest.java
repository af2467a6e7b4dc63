package Gix.android.io;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Gix.android.GAppPath;
import Gix.android.game.AFileIO;
import Gix.android.opengles.GLGame2D;

@RunWith(RobolectricTestRunner.class)
public class BitmapFileTest {
	/** The smallest game activity: only the file IO, no GL view. */
	public static class FileGame extends GLGame2D {
		@Override protected void CallInit() { fileIO = new AFileIO(this); }
	}

	@After public void tearDown() { GAppPath.PATH_APP = null; }

	@Test public void savedBitmapLoadsBackThroughTheAppPath() {
		GLGame2D game = Robolectric.buildActivity(FileGame.class).create().get();
		File dir = game.getExternalFilesDir(null);
		GAppPath.PATH_APP = dir.getPath() + "/";

		// save() takes a full path; load() reads a name under the app path, as AFileIO.readES does.
		BitmapFile out = new BitmapFile(game, GAppPath.PATH_APP + "shot.png");
		out.bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		out.save();
		assertTrue(new File(dir, "shot.png").length() > 0);

		BitmapFile in = new BitmapFile(game, "shot.png");
		in.load();
		assertEquals(30, in.bitmap.getWidth());
		assertEquals(20, in.bitmap.getHeight());

		BitmapFile missing = new BitmapFile(game, "none.png");
		missing.load();
		assertNull(missing.bitmap);
	}
}
