/* Stand-in for the device's part: lets the real TabHost.TabSpec run under Robolectric. */
package com.alrevio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * No overrides, so the real TabSpec methods run unchanged.
 */
@Implements(TabHost.TabSpec.class)
public class DeviceTabSpec {
}
