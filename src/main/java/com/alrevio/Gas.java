/*
 * Runs a gas bill payment screen: on start it downloads the operator list into a spinner, and the
 * recharge button then sends the entered bill details to the server and reports the reply.
 * DownloadJSON fills operators and operatorNames, and the spinner listener copies the chosen
 * operator's code into operatorcode. The click handler checks operatorcode and the form, then
 * calls sendRequest, which builds one GET URL of %20-separated fields. HttpAsyncTask fetches that
 * URL through GET and turns the comma-separated reply into dialogs, toasts and a form reset. Until
 * the download finishes and a provider is picked, operatorcode stays "", so every click is
 * refused.
 */
package com.alrevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gas extends Activity {
	public static final int PICK_CONTACT = 1;
	/**
	 * These are filled from preferences in onCreate and from the form on each valid click;
	 * sendRequest reads them to build the URL.
	 */
	String ca_no_text, imei_number, ip_address, amount, userid,
			operatorcode = "", circlecode, unit_number, profile_code, balan,
			history_id, date;
	JSONObject jsonobject, jsonobject1;	
	/**
	 * Static and shared by every GET call, which resets it to "" before each request.
	 */
	static String result;
	JSONArray jsonarray,jsonarray1;
	Button referEarn;
	/**
	 * Stores the picked date so the next dialog opens on it, and shows it as MM-DD-YYYY followed
	 * by a space. The picker's month is zero-based, hence the +1: month 2 and day 5 give the
	 * prefix "03-05-".
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			dueDate.setText(new StringBuilder().append(pad(month + 1))
					.append("-").append(pad(day)).append("-").append(year)
					.append(" "));
		}

	};
	TextView te, tn, mbal,surchargeCommisionDes;
	TextView promoDescription;
	EditText ca_no, amount_edit, unitNumber, dueDate,cust_name,cust_number;
	Context context;
	private int day;
	private int month;
	private int year;
	Spinner operator;
	ProgressDialog progress;
	TextView bt;
	ProgressDialog pd;
	Spinner circle;
	ArrayList<String> operatorNames, circleNames;
	ArrayList<WorldPopulation> operators;
	ArrayList<WorldPopulation1> circles;
	/**
	 * Never reset, so once it reaches 1 any later back press exits.
	 */
	private int backButtonCount;
	ProgressDialog progressDialog;
	Boolean promoFlag=false;
	String mode="";
	/**
	 * These start as "NIL" and go into the request URL; customer_name and customer_number are
	 * added without encoding.
	 */
	String promoCodeString = "NIL", customer_name = "NIL", customer_number = "NIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas);
		// DownloadJSON.onPreExecute replaces this dialog with a non-cancelable one of its own.
		progressDialog = new ProgressDialog(Gas.this);
		progressDialog.setMessage("Progress...");
		context = this;
		// Get User Details from Preference
		SharedPreferences settings = getSharedPreferences("LoginPrefs",
				Context.MODE_PRIVATE);
		// With no stored login, these default to empty strings, which then appear as empty fields
		// in both request URLs.
		userid = settings.getString("userid", "").toString();
		ip_address = settings.getString("IPaddress", "").toString();
		imei_number = settings.getString("imei_number", "").toString();

		// Linked Field name with its Unique ID.

		ca_no = (EditText) findViewById(R.id.ca_no);
		amount_edit = (EditText) findViewById(R.id.amount_edit);
		surchargeCommisionDes = (TextView)findViewById(R.id.surcharge_commision);
		unitNumber = (EditText) findViewById(R.id.unit_no);
		dueDate = (EditText) findViewById(R.id.due_date);
		cust_name = (EditText) findViewById(R.id.cust_name);
		cust_number = (EditText) findViewById(R.id.cust_number);
		
		Button rechargeButton = (Button) findViewById(R.id.gas_recharge);

		// Seeds the picker fields so the first date dialog opens on today.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// operatorcode stays "" until the spinner first reports a selection.
		new DownloadJSON().execute();
		
		// Checks run in a fixed order, so only the first failing one shows its message: provider
		// chosen, CA number at most 20 characters, amount non-empty.
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (operatorcode.compareTo("") != 0) {
					// The check counts characters, so an empty CA number passes it.
					if (ca_no.getText().length() <= 20) {
						if (amount_edit.getText().length() == 0
								|| amount_edit.getText().toString() == "") {
							Toast.makeText(getApplicationContext(),
									"Please Enter Amount", Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								ca_no_text = ca_no.getText().toString();
								amount = amount_edit.getText().toString();
								unit_number = unitNumber.getText().toString();
								date = dueDate.getText().toString();
								sendRequest();

							} catch (Exception e) {
								Toast.makeText(getApplicationContext(),
										"request Failed", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"CA No. must be max. 20 digits",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Please Select Provider", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Returning false lets the EditText go on handling the touch; showDialog reuses the dialog
		// it created for id 999.
		dueDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				setDate();
				return false;
			}
		});

	}

	/**
	 * Swaps the content of frame_container and records the swap on the back stack.
	 */
	public void replaceFragment(Fragment someFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame_container, someFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void setDate() {

		// 999 is the id that onCreateDialog matches to build the DatePickerDialog.
		showDialog(999);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999)
			return new DatePickerDialog(this, pickerListener, year, month, day);
		// Any other id gets no dialog.
		return null;
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Blocks until the response is read, so it is only called from doInBackground. After an
	 * exception it only logs, so the caller gets "" back; a null content stream gives "Did not
	 * work!".
	 */
	public static String GET(String url) {
		result = "";
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";
		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		return result;
	}

	/**
	 * Joins lines without separators, so a reply of "a" and "b" on two lines becomes "ab". The
	 * stream is closed after reading.
	 */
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

	/**
	 * Fields in the request message are separated by encoded spaces, so a space inside a value
	 * would split it into two fields. Outer whitespace is trimmed, and inner whitespace throws: "
	 * 1234 " becomes "1234", while "12 34" is rejected. The trimmed value is then URL-encoded as
	 * UTF-8. A null value fails on trim. Any exception here reaches sendRequest's catch, which
	 * skips the request.
	 */
	private static String messageField(String value)
			throws UnsupportedEncodingException {
		String v = value.trim();
		for (int i = 0; i < v.length(); i++) {
			if (Character.isWhitespace(v.charAt(i)))
				throw new IllegalArgumentException("Invalid field");
		}
		return URLEncoder.encode(v, "UTF-8");
	}

	public boolean isConnected() {
		// Returns true only when an active network exists and reports itself connected.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	public void sendRequest() {

		try {
			// The message is positional, with fields joined by %20. The CA number appears twice,
			// and the due date is read again from dueDate. Only the values passed through
			// messageField are trimmed, checked and encoded; userid, operatorcode, ip_address and
			// imei_number are inserted as they are.
			String url = getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20" + userid
							+ "%20"
							+ operatorcode
							+ "%20"
							+ messageField(ca_no_text)
							+ "%20"
							+ messageField(amount)
							+ "%20"
							+ "19"
							+ "%20"
							+ messageField(ca_no_text)
							+ "%20"
							+ ip_address
							+ "%20"
							+ imei_number
							+ "%20"
							+ customer_name
							+ "%20"
							+ customer_number
							+ "%20"
							+ messageField(promoCodeString)
							+ "%20"
							+ messageField(unit_number)
							+ "%20"
							+ messageField(dueDate.getText().toString())
							+ "%20"
							+ "NIL"
							+ "%20"
							+ "NIL"
							+ "%20" + "NIL";
			// The GET runs off the main thread, and the reply is handled in
			// HttpAsyncTask.onPostExecute.
			new HttpAsyncTask().execute(url);
			System.out
					.println(url);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "request Failed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs once from onCreate to load the operator list. If the download fails, result stays "",
	 * so parsing fails and the spinner offers only "Select Operator".
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {

		String result = "";
		JSONObject jsonobject1;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Gas.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// IOException is printed and any other exception is ignored; either way onPostExecute
			// still runs with whatever result holds.
			try {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httppost = new HttpGet(
							getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%208");
					
					Log.d("circle:",
							getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%208");
					HttpResponse response = httpclient.execute(httppost);
					InputStream in = response.getEntity().getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					StringBuilder str = new StringBuilder();
					String line = null;

					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
					in.close();

					result = str.toString();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			progressDialog.cancel();

			// Both lists are rebuilt on each run, and the placeholder takes index 0 of
			// operatorNames only.
			operators = new ArrayList<WorldPopulation>();
			operatorNames = new ArrayList<String>();

			operatorNames.add("Select Operator");
			try {
				jsonarray = new JSONArray(result);

				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					// Only entries with Status 0 are listed; operators and operatorNames stay
					// aligned offset by the placeholder at index 0.
					if (jsonobject.getInt("Status") == 0) {
						WorldPopulation operatorEntry = new WorldPopulation();
						operatorEntry.setOperatorCode(jsonobject
								.optString("OperatorCode"));
						operatorEntry.setOperatorName(jsonobject
								.optString("OperatorName"));
						operatorEntry.setCommisionDescription(jsonobject.optString("Description"));
						operators.add(operatorEntry);
						operatorNames.add(jsonobject.optString("OperatorName"));
						
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The adapter and listener are attached only here, after the download, so no selection
			// can set operatorcode before then.
			operator = (Spinner) findViewById(R.id.gas_provider);
			ArrayAdapter<String> operator_adapter = new ArrayAdapter<String>(
					Gas.this, android.R.layout.simple_spinner_dropdown_item,
					operatorNames);

			operator.setAdapter(operator_adapter);

			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Picking the placeholder clears operatorcode, which makes the next click show
					// "Please Select Provider".
					if (position != 0) {
						// position - 1 maps past the "Select Operator" entry into operators.
						operatorcode = operators.get(position - 1)
								.getOperatorCode();
						// A description starting with 'C' is hidden.
						if(!operators.get(position - 1)
								.getCommisionDescription().startsWith("C"))
						surchargeCommisionDes.setText(operators.get(position - 1).getCommisionDescription());
						else
							surchargeCommisionDes.setText("");

					} else
						operatorcode = "";

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		}
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Built once per task with the activity context, at the moment the task is created.
		 */
		AlertDialogBox alertDialogBox = new AlertDialogBox(context);

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(Gas.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return GET(urls[0]);

		}

		@Override
		protected void onPostExecute(String result) {

			// The reply is split on commas and s[0] is the status. For "1,x,Success" the dialog
			// reads "Recharge Success" and the form is cleared. For status 0, a reply with more
			// than four parts shows "Recharge Submitted" when s[2] is "Pending" or s[3] is "PEN",
			// and s[2] otherwise; a shorter reply shows s[1]. A non-numeric status or a missing
			// index ends in "Some Problem". An empty reply from a failed GET also ends there.
			pd.cancel();
			try {
				String[] s = result.split(",");
				int status = Integer.parseInt(s[0]);
				if (status == 1) {
					alertDialogBox.createdialog("Recharge " + s[2]);
					Toast.makeText(getApplicationContext(), "Recharge " + s[2],
							Toast.LENGTH_SHORT).show();
					amount_edit.setText("");
					ca_no.setText("");
					unitNumber.setText("");
					dueDate.setText("");
					// When the position changes, the spinner listener clears operatorcode, so
					// another payment needs a fresh provider choice.
					operator.setSelection(0);
					

				} else if (status == 0) {
					if (s.length > 4) {
						if (s[2].equals("Pending") || s[3].equals("PEN")) {
							alertDialogBox.createdialog("Recharge Submitted");
							Toast.makeText(getApplicationContext(),
									"Recharge Submitted", Toast.LENGTH_SHORT)
									.show();
						} else {
							alertDialogBox.createdialog(s[2]);
							Toast.makeText(getApplicationContext(),
									s[2], Toast.LENGTH_SHORT).show();
						}
					} else {

						alertDialogBox.createdialog(s[1]);
						Toast.makeText(getApplicationContext(),
								s[1], Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	@Override
	public void onBackPressed() {

		// The first press only warns and counts; every press after that finishes the activity.
		if (backButtonCount >= 1) {
			finish();

		} else {
			Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT)
					.show();
			backButtonCount++;
		}
	}

}
