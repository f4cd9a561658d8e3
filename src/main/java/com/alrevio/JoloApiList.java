package com.alrevio;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one operator's and circle's plans from the plan service and lists those of one plan type.
 */
public class JoloApiList {

	public void GetTariff(final String op, final String circle, final String type, final Activity activity,
			final ListView listView) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(activity.getString(R.string.plan_api)
							+ "/planinfo/getinfo?state=" + circle + "&operator=" + op + "&authkey=" + "YOUR_AUTH_KEY")).getEntity());
				} catch (Exception e) {
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				try {
					JSONObject res = new JSONObject(result);
					if (res.getJSONArray("status").getInt(0) == 1) {
						for (int i = 0; i < res.getJSONArray("tp").length(); i++) {
							if (res.getJSONArray("tp").getString(i).equals(type)) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("Price", res.getJSONArray("am").get(i).toString());
								map.put("Validity", res.getJSONArray("val").get(i).toString());
								map.put("Description", res.getJSONArray("des").get(i).toString());
								list.add(map);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listView.setAdapter(new BrowsePlanAdapter(activity, list));
			}
		}.execute();
	}
}
