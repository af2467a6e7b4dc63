/*
 * Checks that a loader thread whose image download fails after FLBitmapUrl.DisposeClass ends
 * without an uncaught exception. The default uncaught-exception handler is swapped for one that
 * records into died, and it is restored in finally. The local server accepts the request and then
 * closes, so the download fails while the loader is still running.
 */
package Gix.android.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FLBitmapUrlTest {

	/** The game ends (DisposeClass) while an image is still downloading: the loader thread ends quietly. */
	@Test public void loaderEndingAfterDisposeClassDoesNotDie() throws Exception {
		final List<Throwable> died = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
		Thread loader = null;
		try {
			ServerSocket server = new ServerSocket(0);
			FLBitmapUrl.New().Load("http://localhost:" + server.getLocalPort() + "/thumb.png");
			Socket asked = server.accept();
			// Finds the loader by scanning every live thread for the FLBitmapUrlLoader type.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof FLBitmapUrl.FLBitmapUrlLoader) loader = t;
			assertNotNull(loader);
			FLBitmapUrl.DisposeClass();
			asked.close();
			server.close(); // the download fails, as it would with the connection lost
			loader.join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The join waits at most 5 s, so a thread that is still alive after it fails here.
		assertFalse(loader.isAlive());
		assertEquals("[]", died.toString());
	}
}
