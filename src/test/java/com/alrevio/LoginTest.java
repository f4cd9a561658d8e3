package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void emptyUserIdIsRefused() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please Enter User ID", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainScreenOpensOnTheRechargeTabs() {
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		assertEquals(Prepaid.class, prepaid.getClass());
		assertSame(main, prepaid.getParent());
	}
}
