package Gix.android.flash;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import Gix.android.game.ATouchHandler;
import Gix.android.opengles.GLGraphics;
import Gix.android.opengles.SpriteBatcher;

@RunWith(RobolectricTestRunner.class)
public class RotatedTouchTest {
	private final View view = new View(RuntimeEnvironment.getApplication());
	private final ATouchHandler touches = new ATouchHandler(view, 1f, 1f, 30);
	private final SpriteBatcher batcher = new SpriteBatcher(new GLGraphics(null), 1024, 647);
	private Stage stage;

	@After public void tearDown() { Stage.DisposeClass(); }

	/** One frame as FlashGameGL runs it: draw (refreshing the hit-test cache), then hand out the touches. */
	private void frame() {
		stage.DrawStage(batcher);
		stage.OnScreenTouch(touches.getTouchEvents());
		touches.ResetTouches();
	}

	private void tap(float x, float y) {
		touches.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touches.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	@Test public void tapOnChildOfRotatedParentClicksIt() {
		stage = Stage.InitClass(null, 1024, 647, 1024, 647);
		Sprite arm = Sprite.New_2();
		arm.SetXY(500, 300);
		arm.rotation = 90; // clockwise on screen: the child's x axis points down
		stage.addChild(arm);
		SimpleButton btn = SimpleButton.New_3();
		btn.SetNoneObject(100, 40);
		btn.x = 50;
		arm.addChild(btn);
		final ArrayList<String> clicks = new ArrayList<String>();
		btn.addEventListener(SimpleButton.EVENT_CLICK, e -> clicks.add(e.type));

		// Where the button would be without the rotation (550..650, 300..340): no click.
		tap(600, 320);
		assertTrue(clicks.isEmpty());
		// The rotated button covers x 460..500 and y 350..450 on screen.
		tap(480, 440);
		assertEquals(1, clicks.size());
		tap(480, 400);
		assertEquals(2, clicks.size());
	}
}
