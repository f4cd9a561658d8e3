/* Stand-in for the device's part: starts a tab's activity, with its parent, as a device would. */
package com.alrevio;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces LocalActivityManager's startActivity and getActivity under Robolectric. Each tab id's
 * activity is built once, driven to resumed and kept in the map, so later calls reuse it and
 * ignore any new intent.
 */
@Implements(LocalActivityManager.class)
public class DeviceLocalActivityManager {
	@RealObject
	LocalActivityManager realObject;
	final Map<String, Activity> activities = new HashMap<>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		if (!activities.containsKey(id)) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
			// The parent comes from the real manager's mParent and is set between create and
			// start, so getParent() returns the hosting activity from onStart onward.
			Shadows.shadowOf(controller.get()).setParent(ReflectionHelpers.getField(realObject, "mParent"));
			controller.start().postCreate(null).resume();
			activities.put(id, controller.get());
		}
		return activities.get(id).getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Null for an id whose activity was never started.
		return activities.get(id);
	}
}
