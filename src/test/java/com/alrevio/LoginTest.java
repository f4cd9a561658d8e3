/*
 * Drives the login, sign-up and log-out screens end to end through AppTest's helpers and
 * StubServer. The tests check the toasts, which activity each screen starts next, and the texts
 * StubServer records as sent.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class LoginTest extends AppTest {

	@Test
	public void emptyUserIdIsRefused() {
		LoginActivity login = loginScreen();
		// Both fields are empty, so the user id check is the first to fail.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please Enter User ID", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersReason() {
		LoginActivity login = login("wrong");
		assertEquals("Invalid User ID or Password", ShadowToast.getTextOfLatestToast());
		// A refused login must not start the main screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void mainScreenOpensOnTheRechargeTabs() {
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		assertEquals(Prepaid.class, prepaid.getClass());
		// The tab's activity has the main screen as parent, which DeviceLocalActivityManager
		// arranges.
		assertSame(main, prepaid.getParent());
	}

	@Test
	public void savedLoginSkipsToTheMainScreen() {
		// Logging in through main() saves the login, so a fresh login screen goes straight on to
		// MainActivity.
		main();
		next(loginScreen(), MainActivity.class);
	}

	@Test
	public void signUpViewOpensRegistration() {
		LoginActivity login = loginScreen();
		// The click goes to the view that holds option, not to option itself.
		View option = login.getWindow().getDecorView().findViewById(R.id.option);
		((View) option.getParent()).performClick();
		next(login, Registration.class);
	}

	@Test
	public void forgotPasswordTextsThePassword() {
		LoginActivity login = loginScreen();
		type(login.getWindow().getDecorView(), R.id.eemail, USER);
		login.findViewById(R.id.forgot_pass).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog starts with the user id typed on the login screen.
		assertEquals(USER, ((EditText) dialog.findViewById(R.id.num)).getText().toString());
		dialog.findViewById(R.id.send).performClick();
		untilToast("Password sent to your registered mobile");
		// StubServer.sms holds the text sent to each number.
		assertEquals("Your password is " + PASSWORD, StubServer.sms.get(USER));
	}

	@Test
	public void signUpIsVerifiedWithTheTextedOtp() {
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		View form = registration.getWindow().getDecorView();
		type(form, R.id.name, "New Member");
		type(form, R.id.mobile, "9000000001");
		type(form, R.id.email, "new@example.com");
		// The password holds an &, which must survive the request for the final login with it to
		// succeed.
		type(form, R.id.password, "se&cret1");
		((CheckBox) form.findViewById(R.id.tc)).setChecked(true);
		form.findViewById(R.id.signup).performClick();
		untilToast("OTP sent to 9000000001");
		OTP otp = next(registration, OTP.class);
		otp.findViewById(R.id.otpagain).performClick();
		untilToast("OTP sent again to 9000000001");
		// The code is read from the text StubServer holds for the number after the resend.
		String code = StubServer.sms.get("9000000001").replace("Your OTP is ", "");
		type(otp.getWindow().getDecorView(), R.id.otp_text, code);
		otp.findViewById(R.id.signup).performClick();
		untilToast("Registration successful. Login with your mobile number");
		login("9000000001", "se&cret1");
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginScreenWithoutNetworkCanBeReturnedTo() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With no active network, the screen must get through pause, stop and restart and still
		// toast its warning.
		Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().restart();
		assertEquals("No Network Connected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		MainActivity main = main();
		menu(main, "Log Out");
		LoginActivity login = next(main, LoginActivity.class);
		// After log out a fresh login screen starts nothing, since the saved login flag is gone.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
