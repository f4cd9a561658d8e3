package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** Runs the app as its users do, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * LoginTest checks that the forgotten-password text carries PASSWORD, and that a wrong
	 * password is refused.
	 */
	static final String USER = "9876543210", PASSWORD = "pass123";

	@Before
	public void startStubs() throws Exception {
		// Runs before each test. Tests that call StubServer.stop() then see the backend as
		// unreachable.
		StubServer.start();
	}

	/** Lets the background tasks finish and the main thread handle what they post, until done holds. */
	static void until(BooleanSupplier done) {
		// At most 1000 rounds of 10 ms looper time plus 5 ms real sleep, which lets AsyncTask
		// threads finish.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowMainLooper().idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle, so work posted in the final round is handled before the check.
		shadowMainLooper().idle();
		assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
	}

	static void untilToast(String text) {
		until(() -> ShadowToast.showedToast(text));
	}

	/** Starts the screen that this one started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early if this screen started a different activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks the spinner's entry with this label once it is listed; its listener runs on the next layout. */
	static void select(Spinner spinner, String label) {
		until(() -> {
			for (int i = 0; i < spinner.getCount(); i++) {
				// Retried each round, because the entries may still be arriving from a background
				// load.
				if (spinner.getItemAtPosition(i).toString().equals(label) && spinner.getSelectedItemPosition() != i) {
					spinner.setSelection(i);
				}
			}
			return spinner.getSelectedItem() != null && spinner.getSelectedItem().toString().equals(label);
		});
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static LoginActivity login(String password) {
		return login(USER, password);
	}

	/** Logs in as the given user; the login screen stays open until the reply is handled. */
	static LoginActivity login(String user, String password) {
		LoginActivity login = loginScreen();
		View screen = login.getWindow().getDecorView();
		type(screen, R.id.eemail, user);
		type(screen, R.id.epass, password);
		// Reset so that the wait below sees only this login's toast.
		ShadowToast.reset();
		screen.findViewById(R.id.btnLogin).performClick();
		// Any toast ends the wait, on success or failure. Callers check its text.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	static MainActivity main() {
		return next(login(PASSWORD), MainActivity.class);
	}

	/** Selects a recharge tab on the main screen and returns the screen it shows, once loaded. */
	static Activity tab(MainActivity main, int index) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildTabViewAt(index).performClick();
		// The field is private to TabHost. It holds the manager that DeviceLocalActivityManager
		// fills.
		LocalActivityManager manager = ReflectionHelpers.getField(tabHost, "mLocalActivityManager");
		Activity screen = manager.getActivity(tabHost.getCurrentTabTag());
		shadowMainLooper().idle();
		return screen;
	}

	/** Opens a screen from the main screen's options menu. */
	static Fragment menu(MainActivity main, String title) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().equals(title)) {
				main.onOptionsItemSelected(item);
			}
		}
		// The commit is asynchronous. Running pending transactions makes the new fragment findable
		// below.
		main.getFragmentManager().executePendingTransactions();
		shadowMainLooper().idle();
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}
}
