/*
 * Shows the plans for one operator and circle as action-bar tabs over a view pager. onCreate reads
 * the operator and circle names from the launching Intent into static fields and starts
 * GetplanAsyncTask, which fetches the plan JSON off the main thread. onPostExecute collects the
 * distinct plan types into uniqueArray and counter, then calls initialization, which builds one
 * tab per type and gives the raw response and tab titles to BPlanTabsAdapter. Tab taps and page
 * changes are mirrored in both directions, and operator_name separately maps an operator label to
 * a numeric code.
 */
package com.alrevio;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BPlanTabActivity extends FragmentActivity implements ActionBar.TabListener {
	private ViewPager viewPager;
	private BPlanTabsAdapter mAdapter;
	private ActionBar actionBar;
	CustomViewPager mViewpager;
	int position;
	/**
	 * Set from the Intent in onCreate and read by GetplanAsyncTask as the state and operator query
	 * parameters.
	 */
	public static String op_name, circle_name;
	/**
	 * Count of distinct plan types; starts at 1 because onPostExecute puts the first type in slot
	 * 0 before scanning, and initialization uses it as the tab count.
	 */
	int counter = 1;
	/**
	 * Raw response body; stays empty if the request throws, so the JSON parse in onPostExecute
	 * fails and no tabs are built.
	 */
	String result = "";
	String useridd;
	/**
	 * Sized to the full type list, so only indexes below counter get filled and the rest stay
	 * null.
	 */
	String[] uniqueArray;
	String[] plansList;
	String op_code, circle_code, membertype;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Static list that BrowsePlan binds to its list view.
	 */
	public static ArrayList<HashMap<String, String>> show_list = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabviewer);
		op_name = getIntent().getStringExtra("op_name");
		circle_name = getIntent().getStringExtra("circle_name");

		op_code = getIntent().getStringExtra("operator");
		circle_code = getIntent().getStringExtra("circle");
		// Fetches only when both names are non-blank; otherwise tells the user and closes the
		// screen.
		if (!op_name.trim().equals("") && !circle_name.trim().equals("")) {
			new GetplanAsyncTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "No Plans for this Operator", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Moves the pager to the tapped tab; relies on mViewpager having been assigned in
		// initialization.
		mViewpager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Must run only after onPostExecute has filled uniqueArray and counter, since it reads the
	 * first counter entries as tab titles.
	 */
	public void initialization() {
		String[] tabs = new String[counter];
		// Assigned before any tab is added, because adding the first tab selects it and calls
		// onTabSelected, which uses mViewpager.
		mViewpager = (CustomViewPager) findViewById(R.id.pager);
		mViewpager.setPagingEnabled(false);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Tab i and tabs[i] get the same type, so tab positions line up with page positions.
		for (int i = 0; i < counter; i++) {
			actionBar.addTab(actionBar.newTab().setText(uniqueArray[i]).setTabListener(BPlanTabActivity.this));
			tabs[i] = uniqueArray[i];
		}

		// Swiping the pager selects the matching tab, the reverse of onTabSelected.
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Every page gets the whole response string plus its own tab title.
		mAdapter = new BPlanTabsAdapter(getSupportFragmentManager(), result, tabs);

		mViewpager.setAdapter(mAdapter);
	}

	private class GetplanAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(BPlanTabActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		/**
		 * Runs off the main thread; any failure only prints a message and leaves result as it was.
		 */
		protected Void doInBackground(Void... unused) {
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(getString(R.string.plan_api) + "/planinfo/getinfo?state=" + circle_name + "&operator=" + op_name + "&authkey=" +"YOUR_AUTH_KEY" );
				// The logged URL leaves out the authkey parameter.
				Log.d("queryGetPlan", getString(R.string.plan_api) + "/planinfo/getinfo?state=" + circle_name + "&operator=" + op_name );
				HttpResponse response = httpclient.execute(httpget);

				result = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				System.out.println("error");
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			progressDialog.cancel();
			try {

				// Expects an object whose status array holds the status code first; any code other
				// than 1 or 0 just leaves the screen open with the progress dialog closed.
				JSONObject res = new JSONObject(result);
				JSONArray jsonArrayStatus = res.getJSONArray("status");

				// Code 1 means the tp array lists a plan type for each plan, possibly repeated.
				if (jsonArrayStatus.getInt(0) == 1) {

					JSONArray jsonArrayTypeofPlan = res.getJSONArray("tp");
					uniqueArray = new String[jsonArrayTypeofPlan.length()];

					// collect the distinct plan types, ignoring case
					uniqueArray[0] = jsonArrayTypeofPlan.get(0).toString();
					// Example: tp of Topup, 3G, topup gives uniqueArray Topup, 3G, null and
					// counter 2, because topup matches Topup ignoring case and is skipped.
					for (int i = 1; i < jsonArrayTypeofPlan.length(); i++) {
						boolean flag = false;
						for (int j = 0; j < i; j++) {
							// Slots from counter on are still null; setting j to i ends the scan
							// at the first empty slot.
							if (uniqueArray[j] == null)
								j = i;
							else if (jsonArrayTypeofPlan.get(i).toString().equalsIgnoreCase(uniqueArray[j])) {
								flag = true;
							}
						}
						if (!flag) {
							// New types go at index counter, so the filled slots stay contiguous
							// from 0.
							uniqueArray[counter] = jsonArrayTypeofPlan.get(i).toString();
							counter++;
						}
					}
					initialization();
				} else if (jsonArrayStatus.getInt(0) == 0) {
					Toast.makeText(getApplicationContext(), jsonArrayStatus.getString(1), Toast.LENGTH_LONG).show();

					finish();
				}

			} catch (JSONException e) {
				// Bad JSON, a missing key or the empty result after a failed request lands here,
				// and the screen stays open with no tabs.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Compares the label against each name in order, ignoring case, so the first match wins; a
	 * label that matches none returns 0.
	 */
	public static int operator_name(String code) {
		int op_code = 0;
		if (code.compareToIgnoreCase("AIRTEL") == 0)
			op_code = 1;
		else if (code.compareToIgnoreCase("VODAFONE") == 0)
			op_code = 2;
		else if (code.compareToIgnoreCase("BSNL TopUp") == 0)
			op_code = 3;
		else if (code.compareToIgnoreCase("BSNL Recharge") == 0)
			op_code = 4;
		else if (code.compareToIgnoreCase("BSNL 3G") == 0)
			op_code = 5;
		else if (code.compareToIgnoreCase("BSNL Special (STV)") == 0)
			op_code = 6;
		else if (code.compareToIgnoreCase("Reliance CDMA") == 0)
			op_code = 7;
		else if (code.compareToIgnoreCase("Reliance GSM") == 0)
			op_code = 8;
		else if (code.compareToIgnoreCase("Aircel") == 0)
			op_code = 9;
		else if (code.compareToIgnoreCase("MTNL DELHI") == 0)
			op_code = 10;
		else if (code.compareToIgnoreCase("MTNL DELHI SPECIAL") == 0)
			op_code = 11;
		else if (code.compareToIgnoreCase("Idea") == 0)
			op_code = 12;
		else if (code.compareToIgnoreCase("Tata Indicom") == 0)
			op_code = 13;
		else if (code.compareToIgnoreCase("Loop Mobile") == 0)
			op_code = 14;
		else if (code.compareToIgnoreCase("Tata Docomo") == 0)
			op_code = 15;
		else if (code.compareToIgnoreCase("Tata Docomo Special") == 0)
			op_code = 16;
		else if (code.compareToIgnoreCase("Virgin CDMA") == 0)
			op_code = 17;
		else if (code.compareToIgnoreCase("MTS") == 0)
			op_code = 18;
		else if (code.compareToIgnoreCase("Virgin GSM") == 0)
			op_code = 19;
		else if (code.compareToIgnoreCase("S Tel") == 0)
			op_code = 20;
		else if (code.compareToIgnoreCase("Telenor") == 0)
			op_code = 21;
		else if (code.compareToIgnoreCase("Telenor Special") == 0)
			op_code = 22;
		else if (code.compareToIgnoreCase("Videocon") == 0)
			op_code = 23;
		else if (code.compareToIgnoreCase("Videocon Special") == 0)
			op_code = 24;
		else if (code.compareToIgnoreCase("Airtel") == 0)
			op_code = 25;
		else if (code.compareToIgnoreCase("Idea") == 0)
			op_code = 26;
		else if (code.compareToIgnoreCase("Vodafone bill") == 0)
			op_code = 27;
		else if (code.compareToIgnoreCase("Reliance GSM") == 0)
			op_code = 28;
		else if (code.compareToIgnoreCase("Reliance CDMA") == 0)
			op_code = 29;
		else if (code.compareToIgnoreCase("BSNL Mobile") == 0)
			op_code = 30;
		else if (code.compareToIgnoreCase("Tata Docomo GSM") == 0)
			op_code = 31;
		else if (code.compareToIgnoreCase("Tata Indicom") == 0)
			op_code = 32;
		else if (code.compareToIgnoreCase("LOOP Mobile") == 0)
			op_code = 33;
		else if (code.compareToIgnoreCase("MTNL MUMBAI") == 0)
			op_code = 76;

		return op_code;
	}
}
