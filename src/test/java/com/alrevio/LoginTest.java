package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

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
	public void wrongPasswordShowsTheServersReason() {
		LoginActivity login = login("wrong");
		assertEquals("Invalid User ID or Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void mainScreenOpensOnTheRechargeTabs() {
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		assertEquals(Prepaid.class, prepaid.getClass());
		assertSame(main, prepaid.getParent());
	}

	@Test
	public void savedLoginSkipsToTheMainScreen() {
		main();
		next(loginScreen(), MainActivity.class);
	}

	@Test
	public void signUpViewOpensRegistration() {
		LoginActivity login = loginScreen();
		View option = login.getWindow().getDecorView().findViewById(R.id.option);
		((View) option.getParent()).performClick();
		next(login, Registration.class);
	}
}
