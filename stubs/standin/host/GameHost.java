// Stand-in for the Android device and its OpenGL host (not game code): starts, drives and shows the game under Robolectric.
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.melrelio.unleashed.thai.LTLauncher;
import com.melrelio.unleashed.thai.LTMainActivity;

import standin.server.StandInServer;

/**
 * Stand-in for the Android device and its OpenGL host: it starts the game from its launcher as Android
 * would, binds the billing stand-in, plays the GLSurfaceView's renderer with {@link GL10StandIn}
 * (onSurfaceCreated, onSurfaceChanged, then onDrawFrame each frame), runs the events queued for the GL
 * thread, idles the main looper between frames, launches each activity the app starts, delivers input and
 * prints what is on screen. It runs inside Robolectric; the stand-in servers are reached through the
 * JVM's proxy settings. Play commands: frames N | wait TEXT [N] | tap X Y | tap TEXT | back | type TEXT |
 * dialog N | click ID | web URL | dump.
 */
public class GameHost
{
	public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

	public final GL10 gl = GL10StandIn.New();
	public LTMainActivity game;
	public final List<Activity> activities = new ArrayList<Activity>();
	private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private GLSurfaceView touchView;
	private final List<Runnable> glQueue = new ArrayList<Runnable>();
	public int frame = 0;

	/** The GL thread's queue: what the game hands to queueEvent runs before the next frame. */
	private class QueueView extends GLSurfaceView
	{
		QueueView() { super(game); }

		/**
		 * On Android, queueEvent hands the runnable to the GL render thread; here it is only
		 * stored, and frame() runs it on the calling thread before the next onDrawFrame.
		 */
		@Override
		public void queueEvent(Runnable r) { synchronized (glQueue) { glQueue.add(r); } }
	}

	/** The host last started: starting another first ends the run it left open, as a device runs one game at a time. */
	private static GameHost running;

	public void start()
	{
		if (running != null && running != this) running.stop();
		running = this;
		int port = StandInServer.start();
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", String.valueOf(port));
		}
		System.setProperty("http.nonProxyHosts", "");
		// ANDROID_ID is fixed to one string here, while on a device it holds a value that device
		// provides.
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "standin-device-1");
		InAppBillingServiceStandIn billing = new InAppBillingServiceStandIn();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BILLING_BIND), new ComponentName(RuntimeEnvironment.getApplication(), InAppBillingServiceStandIn.class),
				billing.onBind(new Intent(BILLING_BIND)));
		launch(new Intent(RuntimeEnvironment.getApplication(), LTLauncher.class));
		idle();
	}

	private void launch(Intent intent)
	{
		ComponentName c = intent.getComponent();
		if (c == null) {
			System.out.println("[host] opens outside the app: " + intent.getAction() + " " + intent.getDataString());
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
			System.out.println("[host] starts " + cls.getSimpleName());
			// Unlike a device, which moves an activity through its lifecycle over time, setup()
			// runs create, start and resume together before returning.
			org.robolectric.android.controller.ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent).setup();
			controllers.add(ac);
			Activity a = ac.get();
			activities.add(a);
			if (a instanceof LTMainActivity) startGame((LTMainActivity) a);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] no activity " + c.getClassName());
		}
	}

	private void startGame(LTMainActivity a)
	{
		game = a;
		touchView = a.glView;
		a.glView = new QueueView();
		setField(a, "milliSecondsPerFrame", 0L);
		a.onSurfaceCreated(gl, null);
		// A device calls onSurfaceCreated and onSurfaceChanged itself, with the surface's real
		// pixel size; here they are called once, directly, with the stage size.
		a.onSurfaceChanged(gl, Stage.stageWidth, Stage.stageHeight);
	}

	/** One frame: GL events, the game's frame, then the main looper, then activities started or finished. */
	public void frame()
	{
		List<Runnable> queued;
		synchronized (glQueue) { queued = new ArrayList<Runnable>(glQueue); glQueue.clear(); }
		for (Runnable r : queued) r.run();
		// GLSurfaceView would call onDrawFrame repeatedly on its own GL thread; here each frame()
		// call draws exactly one frame on the caller's thread, and only while the game is not
		// finishing.
		if (game != null && !game.isFinishing()) game.onDrawFrame(gl);
		frame++;
		try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		idle();
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < activities.size(); i++) {
			Intent next = shadowOf(activities.get(i)).getNextStartedActivity();
			if (next != null) { launch(next); i = -1; }
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) launch(next);
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.isFinishing()) {
				activities.remove(i);
				System.out.println("[host] " + a.getClass().getSimpleName() + " finished");
				if (a == game) game = null;
				else shadowOf(a).getNextStartedActivity();
				for (int j = controllers.size() - 1; j >= 0; j--) {
					if (controllers.get(j).get() != a) continue;
					// A device pauses, stops and destroys a finishing activity on its own; here
					// the host drives those steps once isFinishing() turns true.
					try { controllers.remove(j).pause().stop().destroy(); } catch (RuntimeException e) { /* destroyed already */ }
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ends the run as the device would: every activity still open is paused, stopped and destroyed. */
	public void stop()
	{
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try { controllers.get(i).pause().stop().destroy(); } catch (RuntimeException e) { /* already finished */ }
		}
		controllers.clear();
		activities.clear();
		game = null;
		idle();
	}

	public Activity top() { return activities.isEmpty() ? null : activities.get(activities.size() - 1); }

	public boolean running() { return !activities.isEmpty(); }

	// ---------------------------------------------------------------- play commands

	public void play(String file) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("[host] > " + line);
			command(line);
		}
	}

	public void command(String line)
	{
		String[] w = line.split(" ", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
		case "frames":
			frames(Integer.parseInt(arg));
			break;
		case "wait": {
			int n = 600;
			int sp = arg.lastIndexOf(' ');
			if (sp > 0 && arg.substring(sp + 1).matches("\\d+")) { n = Integer.parseInt(arg.substring(sp + 1)); arg = arg.substring(0, sp); }
			if (!waitFor(arg, n)) System.out.println("[host] not on screen after " + n + " frames: " + arg);
			break;
		}
		case "tap":
			if (arg.matches("-?\\d+(\\.\\d+)? -?\\d+(\\.\\d+)?")) {
				String[] xy = arg.split(" ");
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else {
				TextField tf = find(arg);
				if (tf == null) System.out.println("[host] nothing on screen shows: " + arg);
				else tap(cache(tf, "_cache_drawX") + cache(tf, "_cache_drawW") / 2, cache(tf, "_cache_drawY") + cache(tf, "_cache_drawH") / 2);
			}
			break;
		case "back":
			back();
			break;
		case "type":
			type(arg);
			break;
		case "dialog":
			dialog(Integer.parseInt(arg));
			break;
		case "click":
			click(arg);
			break;
		case "web":
			web(arg);
			break;
		case "dump":
			dump();
			break;
		default:
			System.out.println("[host] unknown command: " + line);
		}
	}

	public void frames(int n) { for (int i = 0; i < n && running(); i++) frame(); }

	public boolean waitFor(String text, int n)
	{
		for (int i = 0; i < n && running(); i++) {
			if (find(text) != null || dialogShows(text)) return true;
			frame();
		}
		return find(text) != null || dialogShows(text);
	}

	public void tap(float x, float y)
	{
		if (game == null) return;
		float s = Stage.deviceScale;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * s, y * s, 0);
		// The touch goes straight to the game's touch handler, not through Android's view
		// dispatch; down and up share one down time, and the up's event time is 50 ms later
		// without that time passing.
		game.touchHandler.onTouch(touchView, down);
		frame();
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * s, y * s, 0);
		game.touchHandler.onTouch(touchView, up);
		frame();
	}

	public void back()
	{
		Dialog d = openDialog();
		if (d != null) { d.onBackPressed(); idle(); return; }
		Activity a = top();
		if (a == null) return;
		// The device would deliver the back key through the activity's key dispatch, as a down and
		// then an up; here only onKeyDown is called, with a down event.
		if (a == game) game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		else a.onBackPressed();
		idle();
	}

	public void type(String text)
	{
		Dialog d = openDialog();
		View root = d != null ? d.getWindow().getDecorView() : top() != null ? top().getWindow().getDecorView() : null;
		EditText e = root == null ? null : (d == null && root.findFocus() instanceof EditText) ? (EditText) root.findFocus() : findView(root, EditText.class);
		if (e == null) { System.out.println("[host] no text field to type into"); return; }
		e.setText(text);
		idle();
	}

	public void dialog(int n)
	{
		Dialog d = openDialog();
		if (!(d instanceof AlertDialog)) { System.out.println("[host] no dialog open"); return; }
		((AlertDialog) d).getButton(-n).performClick();
		idle();
	}

	public void click(String id)
	{
		Activity a = top();
		int res = a == null ? 0 : a.getResources().getIdentifier(id, "id", a.getPackageName());
		View v = res == 0 ? null : a.findViewById(res);
		if (v == null) { System.out.println("[host] no view " + id); return; }
		v.performClick();
		idle();
	}

	public void web(String url)
	{
		Activity a = top();
		WebView v = a == null ? null : findView(a.getWindow().getDecorView(), WebView.class);
		if (v == null) { System.out.println("[host] no web view open"); return; }
		android.webkit.WebViewClient client = shadowOf(v).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(v, url)) {
			v.loadUrl(url);
			// A real WebView calls these callbacks itself as the page loads; here both run at
			// once, right after loadUrl, without waiting for any page to load.
			if (client != null) { client.onPageStarted(v, url, null); client.onPageFinished(v, url); }
		}
		idle();
	}

	// ---------------------------------------------------------------- what is on screen

	public Dialog openDialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private boolean dialogShows(String text)
	{
		Dialog d = openDialog();
		return d != null && viewText(d.getWindow().getDecorView()).contains(text);
	}

	/** The visible TextField showing text (the top-most one drawn), or null. */
	public TextField find(String text)
	{
		List<TextField> all = all(TextField.class);
		TextField partial = null;
		for (int i = all.size() - 1; i >= 0; i--) {
			String t = all.get(i).text();
			if (t == null) continue;
			if (t.equals(text)) return all.get(i);
			if (partial == null && t.contains(text)) partial = all.get(i);
		}
		return partial;
	}

	/** Every shown display object of that class on the stage, in drawing order. */
	public static <T> List<T> all(Class<T> type)
	{
		List<T> out = new ArrayList<T>();
		if (Stage.stage != null) collect(Stage.stage, type, out);
		return out;
	}

	private static <T> void collect(DisplayObject d, Class<T> type, List<T> out)
	{
		if (!shown(d)) return;
		if (type.isInstance(d)) out.add(type.cast(d));
		if (d instanceof Sprite) {
			Sprite s = (Sprite) d;
			for (int i = 0; i < s.numChildren(); i++) collect(s.getChildAt(i), type, out);
		}
	}

	private static boolean shown(DisplayObject d)
	{
		try {
			Field f = DisplayObject.class.getDeclaredField("_cache_visible");
			f.setAccessible(true);
			return d.visible() && f.getBoolean(d);
		} catch (ReflectiveOperationException e) {
			return d.visible();
		}
	}

	public void dump()
	{
		StringBuilder sb = new StringBuilder("[dump] frame " + frame + "\n");
		if (Stage.stage != null) dump(Stage.stage, 0, sb);
		Dialog d = openDialog();
		if (d != null) sb.append("[dialog] ").append(viewText(d.getWindow().getDecorView())).append('\n');
		Activity a = top();
		if (a != null) {
			sb.append("[activity] ").append(a.getClass().getSimpleName()).append('\n');
			if (a != game) dumpViews(a.getWindow().getDecorView(), 1, sb);
		}
		System.out.print(sb);
	}

	private void dump(DisplayObject d, int depth, StringBuilder sb)
	{
		sb.append("  ".repeat(depth)).append(d.getClass().getSimpleName())
				.append(String.format(" x=%.0f y=%.0f w=%.0f h=%.0f", cache(d, "_cache_drawX"), cache(d, "_cache_drawY"),
						cache(d, "_cache_drawW"), cache(d, "_cache_drawH")));
		boolean shown = shown(d);
		if (!shown) sb.append(" hidden");
		if (d instanceof TextField) sb.append(" \"").append(((TextField) d).text()).append('"');
		sb.append('\n');
		if (shown && d instanceof Sprite) {
			Sprite s = (Sprite) d;
			for (int i = 0; i < s.numChildren(); i++) dump(s.getChildAt(i), depth + 1, sb);
		}
	}

	private void dumpViews(View v, int depth, StringBuilder sb)
	{
		if (v.getVisibility() != View.VISIBLE) return;
		sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try { sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { /* no name */ }
		}
		if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
		if (v instanceof WebView) sb.append(" url=").append(((WebView) v).getUrl());
		sb.append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dumpViews(((ViewGroup) v).getChildAt(i), depth + 1, sb);
	}

	private static String viewText(View v)
	{
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(viewText(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findView(View v, Class<T> type)
	{
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = findView(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	public static float cache(DisplayObject d, String name)
	{
		try {
			Field f = DisplayObject.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getFloat(d);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	private static void setField(Object o, String name, Object value)
	{
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(o, value);
				return;
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
