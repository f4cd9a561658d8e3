/*
 * Shows a user's wallet transactions between two chosen dates as a list. Tapping a date field
 * opens a date picker dialog, whose result is formatted and written straight into that field
 * through static references. Pressing Go runs a background task that builds a request from the
 * stored user id and both field texts. The task turns the returned EWList array into row maps and
 * hands them to WalletTransAdapter on the main thread.
 */
package com.alrevio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletTranactionReaport extends Fragment {
	/**
	 * Static so that the static FromFragment and ToFragment classes, which hold no reference to
	 * this fragment, can write the picked date into them; each onCreateView reassigns them to the
	 * newly inflated views.
	 */
	static EditText from_date_edit,to_date_edit;
	Button go_btn;
	ListView listView;
	ProgressDialog progressDialog;
	/**
	 * Rows for the adapter, one map per transaction with the keys sn, amount, balance, factor,
	 * date and narration.
	 */
	ArrayList<HashMap<String, String>>list;
	String useridrecharge;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.wallet_trans_report,
				container, false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// User id saved under LoginPrefs; it is an empty string when none is stored, and is then
		// sent as-is in the report request.
		useridrecharge = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE)
				.getString("userid", "").toString();
		listView = (ListView)rootView.findViewById(R.id.trans_list);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		list = new ArrayList<>();
		from_date_edit = (EditText)rootView.findViewById(R.id.from_date);
		to_date_edit = (EditText)rootView.findViewById(R.id.to_date);
		go_btn = (Button)rootView.findViewById(R.id.go);
		go_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task on each press, because an AsyncTask instance can be executed only
				// once.
				new DownloadTransactions().execute();
			}
		});
		from_date_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment newFragment = new FromFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
				System.out.println("from click");
			}
		});
		to_date_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment newFragment = new ToFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
			}
		});
		return rootView;
	}
	public static class FromFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			System.out.println("From Fragment");
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
					getActivity(), this, yy, mm, dd);

			return fromDatePickerDialog;
		}

		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			// DatePicker months are zero-based, so index 2 is passed on as month 3 to match the MM
			// field parsed below.
			populateSetDate(yy, mm+1, dd);
		}
		/**
		 * Rebuilds the picked date as day/month/year text, parses it, and reformats it as a
		 * two-digit day, a short month name and a four-digit year joined by hyphens; if parsing
		 * fails, the field is set to an empty string.
		 */
		public void populateSetDate(int year, int month, int day) {
			String d= day+"/"+month+"/"+year;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String  newDateStr = "";
			try {
				Date dat = dateFormat.parse(d);
				System.out.println("DATE"+dat);
				SimpleDateFormat dateForm = new SimpleDateFormat("dd-MMM-yyyy");
				System.out.println("Formated"+dateForm.format(dat));
				newDateStr = dateForm.format(dat);
			}catch(Exception e) {
				System.out.println("Excep"+e);
			}
			from_date_edit.setText(newDateStr);
		}
	}
	/**
	 * Same flow as FromFragment, but the formatted date goes into to_date_edit.
	 */
	public static class ToFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			System.out.println("To Fragment");
			Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
					getActivity(), this, yy, mm, dd);

			return fromDatePickerDialog;
		}

		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			populateSetDate(yy, mm+1, dd);
		}
		public void populateSetDate(int year, int month, int day) {
			String d= day+"/"+month+"/"+year;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String  newDateStr = "";
			try {
				Date dat = dateFormat.parse(d);
				System.out.println("DATE"+dat);
				SimpleDateFormat dateForm = new SimpleDateFormat("dd-MMM-yyyy");
				System.out.println("Formated"+dateForm.format(dat));
				newDateStr = dateForm.format(dat);
			}catch(Exception e) {
				System.out.println("Excep"+e);
			}
			to_date_edit.setText(newDateStr);
		}
	}
	private class DownloadTransactions extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			// A fresh list on each run, so a second Go press does not append to the previous
			// report's rows.
			list = new ArrayList<>();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try { 
				// The query carries the user id and the trimmed from and to field texts, joined by
				// encoded spaces (%20), exactly as the fields currently read.
				JSONArray jsonarray = JSONfunctions.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20EWTRAN%20"+useridrecharge+"%20"+from_date_edit.getText().toString().trim()+"%20"+to_date_edit.getText().toString().trim()).getJSONArray("EWList");
				for(int i = 0;i<jsonarray.length();i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Serial numbers are one-based, so the first element gets 1. optString yields
					// an empty string for a missing key, so every map holds all six keys.
					map.put("sn", String.valueOf(i+1));
					map.put("amount", jsonobject.optString("Amount"));
					map.put("balance", jsonobject.optString("Balance"));
					map.put("factor", jsonobject.optString("Factor"));
					map.put("date", jsonobject.optString("CreateDate"));
					map.put("narration", jsonobject.optString("Narration"));
					list.add(map);
				}
			}catch(Exception e) {
				
			}
			// Any network or parsing failure is swallowed: the list keeps whatever rows were
			// parsed before it, possibly none, and the post step still shows them.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			// A new adapter over the current list replaces whatever the ListView showed before.
			WalletTransAdapter adapter = new WalletTransAdapter(getActivity(), list);
			listView.setAdapter(adapter);
		}
	}
	/**
	 * Blocking HTTP GET that returns the body as one string. It returns an empty string after any
	 * exception, and the text Did not work! when the entity has no content stream.
	 */
	public static String GET(String url){
	    InputStream inputStream = null;
	    String result = "";
	    try {

	        // create HttpClient
	        HttpClient httpclient = new DefaultHttpClient();

	        // make GET request to the given URL
	        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

	        // receive response as inputStream
	        inputStream = httpResponse.getEntity().getContent();

	        // convert inputstream to string
	        if(inputStream != null)
	            result = convertInputStreamToString(inputStream);
	        else
	            result = "Did not work!";

	    } catch (Exception e) {
	        Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
	    }

	    return result;
	}
	/**
	 * Joins the lines with no separator, so line breaks in the body are dropped; the stream is
	 * closed only when reading finishes without an exception.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while((line = bufferedReader.readLine()) != null)
	        result += line;

	    inputStream.close();
	    return result;

	}
}
