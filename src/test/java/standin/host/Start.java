package standin.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): runs the game from its launcher under Robolectric and plays the commands of
 * the file named by -Dplay. Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class Start
{
	@Test
	public void play() throws Exception
	{
		GameHost host = new GameHost();
		host.start();
		host.play(System.getProperty("play"));
	}
}
