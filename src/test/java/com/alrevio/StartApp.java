/*
 * Walks the app from its launcher activity through splash and login to the main screen, as a user
 * would, and prints the visible text of each screen it reaches. The launcher class is read from
 * the package manager's launch intent rather than named in code. Printing walks each view tree
 * depth first and skips any view that is not visible, together with everything inside it.
 */
package com.alrevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test): runs the stand-ins, launches SplashScreen from its launcher intent
 * and prints what each screen reached shows. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alrevio");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		show(splash);
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		LoginActivity login = next(splash, LoginActivity.class);
		show(login);
		type(login.getWindow().getDecorView(), R.id.eemail, USER);
		type(login.getWindow().getDecorView(), R.id.epass, PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = next(login, MainActivity.class);
		// The main screen is printed only after its tab widget has children, so that the tab
		// labels appear in the output.
		until(() -> ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildCount() > 0);
		show(main);
	}

	static void show(Activity screen) {
		StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + " ==\n");
		collect(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	static void collect(View view, StringBuilder out) {
		// A view that is not visible is skipped with its whole subtree, so nothing inside a GONE
		// layout is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Input fields print as [hint: text], so empty fields still show what they ask for.
		// EditText is tested before TextView because EditText extends TextView.
		if (view instanceof EditText) {
			out.append("[").append(((EditText) view).getHint()).append(": ").append(((EditText) view).getText()).append("]\n");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append("\n");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
