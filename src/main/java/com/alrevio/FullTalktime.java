/*
 * Shows one type of mobile plan as a list, taken from a JSON reply handed in through newInstance.
 * newInstance stores the reply and the plan type in the fragment arguments, and onCreate reads
 * them back. onCreateView then inflates the layout and calls showPlanlist. That method pairs the
 * parallel arrays "am", "val", "des" and "tp" by index and keeps the entries whose type matches.
 */
package com.alrevio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends Fragment {
	ListView listview;
	String result;
	String planType;
	static String str;
	/**
	 * Holds the rows given to the adapter, and is cleared before each refill.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();
	/**
	 * Stores the values in the arguments Bundle so they come back in onCreate.
	 */
	public static FullTalktime newInstance(String result, String planType) {
		FullTalktime fullTalkTime = new FullTalktime();
		Bundle args = new Bundle();
		args.putString("result", result);
		args.putString("planType", planType);
		Log.d("start plans:", planType);
		fullTalkTime.setArguments(args);
		return fullTalkTime;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing reply becomes "". Parsing "" throws, so the list stays empty.
		result = getArguments().getString("result", "");
		planType = getArguments().getString("planType", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.browseplans, container,
				false);
		listview = (ListView) rootView.findViewById(R.id.browse_list);
		Log.d("AAAAA", "let's try");
		showPlanlist();
		return rootView;
	}

	void showPlanlist() {

		try {
			JSONObject res = new JSONObject(result);
			// The first element is the status. On any value other than 1, element 1 is shown as
			// the message.
			JSONArray jsonArrayStatus = res.getJSONArray("status");
			int status = jsonArrayStatus.getInt(0);
			if (status == 1) {
				
				list.clear();
				JSONArray jsonArrayAmount = res.getJSONArray("am");
				JSONArray jsonArrayValidity = res.getJSONArray("val");
				JSONArray jsonArrayDescription = res.getJSONArray("des");
				JSONArray jsonArrayTypeofPlan = res.getJSONArray("tp");
				Log.d("status 1:", planType);
				Log.d("size:", jsonArrayAmount.length() + " "
						+ jsonArrayValidity.length() + " "
						+ jsonArrayDescription.length() + " "
						+ jsonArrayTypeofPlan.length());
				// Loops over the length of "tp" and reads the other arrays at the same index. If
				// one of them is shorter, a JSONException stops the loop, and the rows added so
				// far are kept. For example tp ["TUP","FTT","FTT"] with planType "FTT" adds the
				// rows at index 1 and 2.
				for (int i = 0; i < jsonArrayTypeofPlan.length(); i++) {

					if (jsonArrayTypeofPlan.get(i).toString()
							.equals(planType)) {
						Log.d("Right: " + planType,
								jsonArrayAmount.get(i).toString() + " "
										+ jsonArrayValidity.get(i).toString()
										+ " "
										+ jsonArrayDescription.get(i)
												.toString() + " "
										+ jsonArrayTypeofPlan.get(i)
												.toString());
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Price", jsonArrayAmount.get(i)
								.toString());
						map.put("Validity", jsonArrayValidity.get(i)
								.toString());
						map.put("Description", jsonArrayDescription.get(i)
								.toString());
						list.add(map);

					}
				}
			} else {
				Toast.makeText(getActivity(), jsonArrayStatus.getString(1),
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set even after an error, so the list shows whatever rows were collected.
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		System.out.println("list size " + list.size());
	}
}
