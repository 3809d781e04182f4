/*
 * Owns a CloudServer and a stack of ActivityControllers, one per open screen, with the front one
 * last. follow reads the intent the front screen started and opens it through open. back and
 * leaveAndReturn drive the remaining lifecycle steps. stop tears down the screens, the app's
 * connection and its timers, then the server. The static helpers run the main looper and poll
 * conditions against a deadline.
 */
package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jxm.wificonfigua.Config;
import com.selsavel.chunghop.LoginActivity;
import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.gia_htw.R;
import com.selsavel.network.PublicCmdHelper;
import com.xm.codetection.util.TimerTaskHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/**
 * Runs the app's screens against the stand-in cloud server on port 327 of this machine (127.0.0.1,
 * or the loopback address in the system property app.host), one screen in front at a time as
 * Android would: opening a screen pauses the one before it. As a test's rule it starts before each
 * test and stops after it.
 */
public class AppSession extends ExternalResource {

	/**
	 * Started by start and stopped by stop, once per test when the session is used as a rule.
	 */
	public final CloudServer server = new CloudServer();
	/**
	 * Only the last controller is resumed; open has paused and stopped every one below it.
	 */
	private final List<ActivityController<?>> stack = new ArrayList<ActivityController<?>>();

	public void start() throws Exception {
		// The host and these static fields are set on every start, so a run begins from the same
		// values whatever an earlier test left in them.
		AppSets.HOST = System.getProperty("app.host", "127.0.0.1");
		ParActivity.appExit = false;
		LoginActivity.isAutoLogin = true;
		AirMatchStep2Activity.searchProductIndex = 0;
		Config.devicesInRange.clear();
		// The server listens on the same host the app will connect to.
		server.start(AppSets.HOST, AppSets.PORT);
	}

	@Override
	protected void before() throws Exception {
		start();
	}

	@Override
	protected void after() {
		stop();
	}

	public void stop() {
		// every screen closes, so that none of their timers runs on into the next test
		if (!stack.isEmpty()) {
			// Only the front screen is still resumed, so it is paused and stopped before the
			// destroy loop.
			stack.get(stack.size() - 1).pause().stop();
		}
		// Screens are destroyed from the front down, in reverse order of opening.
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).destroy();
		}
		stack.clear();
		// The app's command thread, socket and timer are shut down before the server stops.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		server.stop();
	}

	public Activity top() {
		// Throws IndexOutOfBoundsException when no screen is open.
		return stack.get(stack.size() - 1).get();
	}

	/** Opens a screen in front of the current one. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		// setup runs create, start and resume and makes the window visible.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		// Runs what the new screen posted to the main looper before the screen is handed back.
		idle();
		return c.get();
	}

	/** Opens the screen the current one started, which must be of the given class. */
	public <T extends Activity> T follow(final Class<T> cls) {
		final Activity from = top();
		// The start may come only after a server reply, so the check polls. peek does not consume
		// the intent and get below does, so the next follow sees the next intent.
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(from).getNextStartedActivity();
		// If a different screen started than the one expected, the test fails here.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		int old = -1;
		// With CLEAR_TOP, old becomes the highest index of a screen of that class. For a stack
		// Login, Main, Step1, Step2, Step3 and follow(MainActivity), old is 1. open pushes the new
		// Main at 5, then index 1 is removed four times, leaving Login and the new Main.
		if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					old = i;
				}
			}
		}
		T opened = open(cls, next);
		// CLEAR_TOP of a standard screen: its old instance and every screen above it close
		while (old >= 0 && stack.size() - 1 > old) {
			stack.remove(old).destroy();
		}
		return opened;
	}

	/** Closes the front screen (it has finished) and brings the one below back. */
	public void back() {
		// The caller must know the front screen has finished; this method does not check.
		ActivityController<?> c = stack.remove(stack.size() - 1);
		c.pause().stop().destroy();
		// The screen below had been stopped, so it goes through restart and resume.
		stack.get(stack.size() - 1).restart().resume();
		idle();
	}

	/** The user leaves the front screen for another app and comes back to it. */
	public void leaveAndReturn() {
		stack.get(stack.size() - 1).pause().stop().restart().resume();
		idle();
	}

	/** Starts the app: its launcher, the login screen. */
	public LoginActivity openLogin() {
		return open(LoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Logs in with the demo account and returns the main screen showing its devices. */
	public MainActivity login() {
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.edt_name)).setText(CloudServer.DEMO_USER);
		((EditText) login.findViewById(R.id.edt_pw)).setText(CloudServer.DEMO_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		return follow(MainActivity.class);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's messages until the condition holds (30 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) {
		// The condition is checked after each run of the looper. After the deadline, fail throws.
		// The 20 ms sleeps give background threads time to run.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void waitForText(final TextView view, final String text) {
		waitFor("\"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** The first view under root that shows this text. */
	public static View findByText(View root, String text) {
		// Searches depth first, with children in order, and the text must match exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findByText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public static View requireText(View root, String text) {
		View v = findByText(root, text);
		// Fails with a message naming the text when no view shows it.
		assertNotNull("no view shows \"" + text + "\"", v);
		return v;
	}
}
