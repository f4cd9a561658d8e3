/* Stand-in for the device's part: lets the real TabHost run under Robolectric. */
package com.alrevio;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * No overrides, so the real TabHost code runs on a view group shadow.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {
}
