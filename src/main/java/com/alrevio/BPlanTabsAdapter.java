/*
 * Pager adapter that creates one FullTalktime page per plan-type tab, passing each page the full
 * response string and that tab's title.
 */
package com.alrevio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class BPlanTabsAdapter extends FragmentPagerAdapter {
	int position;
	String result;
	String[] tabs;

	public BPlanTabsAdapter(FragmentManager fm, String result, String[] tabs) {
		super(fm);
		this.result = result;
		// Keeps its own copy of the titles, so later writes to the caller's array do not change
		// the pages.
		this.tabs = new String[tabs.length];
		for (int i = 0; i < tabs.length; ++i) {
			this.tabs[i] = tabs[i];
		}
		for (int i = 0; i < tabs.length; ++i) {
			Log.d("tabs:", tabs[i]);
		}
	}

	@Override
	public Fragment getItem(int index) {

		FullTalktime talktime = null;
		Log.d("index:", "" + index);
		if (index < tabs.length) {

			talktime = FullTalktime.newInstance(result, tabs[index]);

		} else if (index >= tabs.length) {

			// pages past the last tab repeat the last tab
			talktime = FullTalktime.newInstance(result, tabs[tabs.length - 1]);
		}

		return talktime;
	}

	@Override
	public int getCount() {
		// One page per tab title.
		return tabs.length;
	}

}
