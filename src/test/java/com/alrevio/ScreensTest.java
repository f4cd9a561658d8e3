package com.alrevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class ScreensTest extends AppTest {

	@Test
	public void offersPageShowsTheOffers() {
		WebView page = (WebView) menu(main(), "Offers").getView().findViewById(R.id.webView1);
		until(() -> shadowOf(page).getLastLoadData() != null);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("Festive offer"));
	}
}
