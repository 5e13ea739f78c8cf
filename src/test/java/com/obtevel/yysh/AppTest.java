/*
 * Base class for the app's Robolectric tests. Each test gets a fresh server from
 * StandInServer.sample(), started before it and stopped after it. The helpers drive screens as a
 * user does: they type into fields, click views, log in and read which activity was started next.
 * Because the app answers on worker threads and then posts to the main looper, waitFor keeps
 * idling that looper until a condition holds.
 */
package com.obtevel.yysh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obtevel.yysh.act.LoginActivity;
import com.obtevel.yysh.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job tests: the backend stand-in runs with the sample seed for each test; helpers act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.sample().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's calls run on worker threads). */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 seconds with an assertion that names the awaited step and the latest
		// toast.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the messages that worker threads posted since the last pass, such as the
			// handlers' reply processing.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
					System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Stops the stand-in, so that every request fails as with no network; forgets the dialogs shown. */
	protected void goOffline() {
		server.stop();
		// Clearing the recorded dialogs lets waitForDialogClosed see only dialogs shown after
		// going offline.
		ShadowDialog.reset();
	}

	/** Waits until the screen's loading dialog has been shown and closed again. */
	protected static void waitForDialogClosed(String what) throws InterruptedException {
		waitFor(what, () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when no click listener is set, so a view without one fails
		// the test.
		assertTrue("clickable " + activity.getResources().getResourceEntryName(id), view.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Logs in through the login screen, as a user does. */
	protected void login(String phone, String password) throws InterruptedException {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_user, phone);
		type(login, R.id.edit_password, password);
		click(login, R.id.login_in);
		// LoginActivity finishing is taken as a completed login.
		waitFor("login", login::isFinishing);
	}

	/** The next activity the given one started, or null. */
	protected static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Keeps the part after the last dot, so ".act.LoginActivity" becomes "LoginActivity".
		return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}
}
