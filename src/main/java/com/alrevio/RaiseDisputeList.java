/*
 * Shows the signed-in user's recharges that can be disputed. onCreateView reads userid from the
 * LoginPrefs preferences and starts DownloadDispute. That task shows a progress dialog and clears
 * the list. In the background it fetches the RDISLIST JSON array through JSONfunctions and
 * flattens each element into a string map whose keys RaiseDisputListAdapter reads. Back on the
 * main thread it cancels the dialog and attaches a new adapter over the list.
 */
package com.alrevio;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RaiseDisputeList extends Fragment{
	ArrayList<HashMap<String, String>> list;
	ProgressDialog progressDialog;
	
	ListView listView;
	
	String useridrecharge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.raise_dispute_list,
				container, false);
		
		// If no userid is stored, an empty string is used and the request is still sent with it.
		useridrecharge = getActivity().getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE).getString("userid",
				"").toString();
		
		listView = (ListView) rootView.findViewById(R.id.raise_disput_listview);
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");

		// The list must exist before execute(), because onPreExecute clears it and doInBackground
		// fills it.
		list = new ArrayList<HashMap<String, String>>();
		new DownloadDispute().execute();
		return rootView;
	}
	
	
	
	
	 public static String GET(String url){
	      String result = "";
	      try {
	       HttpClient httpclient = new DefaultHttpClient();
	       HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	       InputStream inputStream = httpResponse.getEntity().getContent();
	       if(inputStream != null)
	        result = convertInputStreamToString(inputStream);
	       else
	        result = "Did not work!";
	      } catch (Exception e) {
	       Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
	      }
	      return result;
	     }
	     private static String convertInputStreamToString(InputStream inputStream)
	       throws IOException {
	      BufferedReader bufferedReader = new BufferedReader(
	        new InputStreamReader(inputStream));
	      String line = "";
	     String result = "";
	      while ((line = bufferedReader.readLine()) != null)
	       result += line;
	      inputStream.close();
	      return result;
	     }
	
	private class DownloadDispute extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				// Fetch the dispute list for this user
				JSONObject json = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)
								+"/api/android.aspx?from=123&message=4%20RDISLIST%20"
								+ useridrecharge);

				// A missing key or a failed fetch throws here or earlier. The empty catch then
				// keeps whatever rows were already added, which may be none, and the screen shows
				// that partial list.
				JSONArray jsonarray = json.getJSONArray("RDISLIST");

				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// The serial number counts from 1 in array order, so the third element gets
					// "3".
					map.put("sn",String.valueOf(i+1));
					map.put("history_id", jsonobject.optString("HistoryID"));
					map.put("mobileno",jsonobject.optString("MobileNo"));
					map.put("amount", jsonobject.optString("RechargeAmount"));
					map.put("transid", jsonobject.optString("TransID")); 
					map.put("Status", jsonobject.optString("Status"));
					// optString returns the text "null" for a JSON null and an empty string for a
					// missing key. The adapter treats only the first as not disputed.
					map.put("dispute", jsonobject.optString("DisputeID"));
					map.put("APItrans", jsonobject.optString("APITransID"));
					map.put("APImessage", jsonobject.optString("APIMessage"));
					map.put("operator", jsonobject.optString("OperatorName"));
					// The raw wrapped value is stored, and the adapter strips its wrapper when it
					// formats the row.
					map.put("date", jsonobject.optString("AddDate")); 
					list.add(map);
				}
			} catch (Exception e) { 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// The adapter is created only after the list is completely filled, and on the main
			// thread, so the ListView never sees rows being added.
			progressDialog.cancel();
			RaiseDisputListAdapter adapter = new RaiseDisputListAdapter(
					getActivity(), useridrecharge, list);
			listView.setAdapter(adapter);

			

		}
	}

	

}
