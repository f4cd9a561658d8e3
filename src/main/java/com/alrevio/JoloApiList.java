/*
 * Fetches the plan service's reply for one operator and circle on a background task. Then, on the
 * main thread, it keeps only the plans whose type equals planType and hands them to the ListView
 * as a BrowsePlanAdapter. GetTariff stores the type, activity and list before starting the task,
 * because onPostExecute reads them.
 */
package com.alrevio;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one operator's and circle's plans from the plan service and lists those of one plan type.
 */
public class JoloApiList {
	String planType;
	Activity activity;
	ListView listView;

	public void GetTariff(String op, String circle, String type, Activity activity, ListView listView) {
		this.planType = type;
		this.activity = activity;
		this.listView = listView;
		new HttpAsyncTask().execute(activity.getString(R.string.plan_api) + "/planinfo/getinfo?state=" + circle
				+ "&operator=" + op + "&authkey=" + "YOUR_AUTH_KEY");
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return LoginActivity.GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject res = new JSONObject(result);
				// The am, val, des and tp arrays are read as parallel columns: index i of each
				// describes the same plan, so they must be equally long.
				if (res.getJSONArray("status").getInt(0) == 1) {
					JSONArray jsonArrayAmount = res.getJSONArray("am");
					JSONArray jsonArrayValidity = res.getJSONArray("val");
					JSONArray jsonArrayDescription = res.getJSONArray("des");
					JSONArray jsonArrayTypeofPlan = res.getJSONArray("tp");
					for (int i = 0; i < jsonArrayTypeofPlan.length(); i++) {
						if (jsonArrayTypeofPlan.get(i).toString().equals(planType)) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("Price", jsonArrayAmount.get(i).toString());
							map.put("Validity", jsonArrayValidity.get(i).toString());
							map.put("Description", jsonArrayDescription.get(i).toString());
							list.add(map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Set even when the status is not 1 or the JSON is malformed, so the list then shows
			// no rows, or only those added before the error.
			listView.setAdapter(new BrowsePlanAdapter(activity, list));
		}
	}
}
