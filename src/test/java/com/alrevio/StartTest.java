/*
 * Checks the splash screen's start-up paths. A matching version moves on to login, while an
 * installed version or server reply that differs brings up a download prompt. With no network the
 * splash shows a toast and has no progress view.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class StartTest extends AppTest {

	@Test
	public void versionCheckReachesLogin() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, LoginActivity.class);
	}

	@Test
	public void otherVersionOffersTheDownload() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.alrevio").versionName = "0.9";
		Robolectric.buildActivity(SplashScreen.class).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New Version Available ! Please Download",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void otherVersionWithoutAStoreLinkOffersTheDownload() {
		// This version reply has an empty second field, and the prompt must still appear.
		StubServer.version = "2.0,";
		Robolectric.buildActivity(SplashScreen.class).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void noNetworkShowsTheNoNetworkScreen() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("No Network Connected", ShadowToast.getTextOfLatestToast());
		assertNull(splash.findViewById(R.id.progress));
	}
}
