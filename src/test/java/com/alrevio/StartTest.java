package com.alrevio;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void versionCheckReachesLogin() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, LoginActivity.class);
	}
}
