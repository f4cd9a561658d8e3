/*
 * Opens the app's simpler screens and checks what each one shows or does: the offers page from the
 * backend, the payment web view, the change-password form, the operator-fetch setting, help
 * contacts and terms. Each test opens a screen through the inherited menu helper and waits on a
 * view state or a toast.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class ScreensTest extends AppTest {

	@Test
	public void offersPageShowsTheOffers() {
		WebView page = (WebView) menu(main(), "Offers").getView().findViewById(R.id.webView1);
		// The offers are passed to the WebView as data rather than as a URL, so the shadow's last
		// load data holds their text.
		until(() -> shadowOf(page).getLastLoadData() != null);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("Festive offer"));
	}

	@Test
	public void offersPageOutOfReachStaysEmpty() {
		MainActivity main = main();
		// Once the server is stopped the offers request cannot succeed. The test then only
		// requires that the latest dialog is closed again rather than left showing.
		StubServer.stop();
		menu(main, "Offers");
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void paymentPageIsLoaded() {
		HashMap<String, String> map = new HashMap<>();
		// Robolectric's WebView only records loadUrl calls, so nothing needs to answer at this
		// address.
		map.put("url", "http://127.0.0.1:8090/pg?id=1");
		map.put("history_id", "1");
		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("map", map)).setup();
		assertEquals(map.get("url"), shadowOf((WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
		page.destroy();
	}

	static void changePassword(View form, String old, String toast) {
		type(form, R.id.old_pass, old);
		type(form, R.id.new_pass, "newpass1");
		type(form, R.id.re_pass, "newpass1");
		form.findViewById(R.id.change).performClick();
		// Each attempt waits for its own toast, so the failure with the wrong password is seen
		// before the right one is tried.
		untilToast(toast);
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		View form = menu(main(), "Change Password").getView();
		assertEquals(USER, text(form, R.id.number));
		changePassword(form, "wrong", "Failed ! try again");
		changePassword(form, PASSWORD, "Password changed successfully");
	}

	@Test
	public void operatorFetchCanBeTurnedOff() {
		MainActivity main = main();
		CheckBox fetch = (CheckBox) menu(main, "Settings").getView().findViewById(R.id.operator_fetch);
		assertTrue(fetch.isChecked());
		// Unticking the box must store the setting. Going back and reopening Settings builds a new
		// view, which must then read the stored value as unticked.
		fetch.performClick();
		untilToast("Operator Fetch Disabled");
		main.onBackPressed();
		assertFalse(((CheckBox) menu(main, "Settings").getView().findViewById(R.id.operator_fetch)).isChecked());
	}

	@Test
	public void helpShowsOnlyTheGivenContacts() {
		View help = menu(main(), "Help").getView();
		assertEquals("support@example.com", text(help, R.id.email));
		assertEquals(View.VISIBLE, help.findViewById(R.id.layout_contact).getVisibility());
		// The contact row is shown while the fax row is GONE, not just left empty.
		assertEquals(View.GONE, help.findViewById(R.id.layout_fax).getVisibility());
	}

	@Test
	public void termsAreShown() {
		ArrayList<View> found = new ArrayList<>();
		menu(main(), "Terms & Conditions").getView().findViewsWithText(found, "Terms and Conditions", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view may carry the title text.
		assertEquals(1, found.size());
	}
}
