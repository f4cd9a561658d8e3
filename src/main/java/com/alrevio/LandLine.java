/*
 * Collects a landline recharge request and sends it to a server as one GET request. On creation it
 * reads the user id, IP address and IMEI from the "LoginPrefs" preferences and starts
 * DownloadJSON. That task fetches the circle and operator lists in the background, then fills both
 * spinners; their listeners store the chosen codes in shared fields that the recharge button
 * checks. sendRequest builds a URL from those fields and runs HttpAsyncTask, which splits the
 * comma-separated reply by status and shows a dialog and a toast. A contact picker can fill the
 * number field.
 */
package com.alrevio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandLine extends Activity {
	Button referEarn;
	EditText numberEdit, std, cust_number, ca_number, cust_name;
	EditText amountEdit;
	ProgressDialog pd;
	Spinner circle, operator;
	JSONArray jsonarray, jsonarray1;
	ArrayList<WorldPopulation> operators;
	ArrayList<WorldPopulation1> circles;
	ArrayList<String> operatorNames, circleNames;
	/**
	 * sendRequest joins these fields into the request URL; "NIL" is the value sent when nothing
	 * else was stored, and operatorcode starts empty so the recharge check treats the operator as
	 * unselected.
	 */
	String landline, circlecode, userid, mobilenumber, operatorcode = "",
			amount, imei_number, ip_address, mode = "", profile_code,
			history_id,customer_name="NIL",customer_number="NIL";
	Context context;
	Boolean promoFlag=false;
	/**
	 * Sent as the promo field of the request message.
	 */
	String promoCodeString="NIL";
	TextView mbal, promoDescription, surchargeCommisionDes;
	JSONObject jsonobject, jsonobject1;
	ProgressDialog progressDialog;
	/**
	 * Counts back presses; onBackPressed finishes the activity once this is at least 1.
	 */
	private int backButtonCount;
	public static final int PICK_CONTACT = 1;
	/**
	 * Holds the CA number read at click time; "NIL" is sent if sendRequest runs before a click
	 * assigns it.
	 */
	String caNumber="NIL";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.land);
		context = this;
		SharedPreferences settings = getSharedPreferences("LoginPrefs",
				Activity.MODE_PRIVATE);
		// The "" default keeps these fields non-null when no login was stored, so they are
		// concatenated into URLs as empty text.
		userid = settings.getString("userid", "").toString();
		ip_address = settings.getString("IPaddress", "").toString();
		imei_number = settings.getString("imei_number", "").toString();
		Button b = (Button) findViewById(R.id.contact);
		numberEdit = (EditText) findViewById(R.id.edit_message);
		amountEdit = (EditText) findViewById(R.id.edit_message1);
		Button rechargeButton = (Button) findViewById(R.id.recharge);
		surchargeCommisionDes = (TextView) findViewById(R.id.surcharge_commision);
		std = (EditText) findViewById(R.id.code);
		cust_name = (EditText) findViewById(R.id.cust_name);
		cust_number = (EditText) findViewById(R.id.cust_number);
		ca_number = (EditText) findViewById(R.id.CANumber);

		// Checks run in a fixed order: STD code, number and CA number first, then amount, then
		// operator, then circle. The first one that fails shows its toast and nothing is sent.
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (std.getText().toString() != "" && std.getText().length() != 0
						&& numberEdit.getText().length() != 0 && ca_number.getText().length() != 0
						&& numberEdit.getText().toString() != "") {
					if (amountEdit.getText().length() != 0 && amountEdit.getText().toString() != "") {
						// circlecode is null until the circle spinner's listener runs, so its check
						// assumes DownloadJSON has finished and that spinner has fired once.
						if (operatorcode.compareTo("")!=0) {
							if(circlecode.compareTo("")!=0){
							try{
								mobilenumber = numberEdit.getText().toString();
								// The STD code is prefixed to the number, e.g. std "022" and
								// number "12345678" give landline "02212345678".
								landline = std.getText().toString() + mobilenumber;
								amount = amountEdit.getText().toString();
								caNumber=ca_number.getText().toString();
								// sendRequest reads landline, amount and caNumber from fields, so
								// they are assigned just before the call.
								sendRequest();
							}catch(Exception e){
								Toast.makeText(getApplicationContext(),
										"Request Failed",
										Toast.LENGTH_SHORT).show();
							}
							}else{
								Toast.makeText(getApplicationContext(),
										"Please Select Circle",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									"Please Select Operator",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Enter Amount", Toast.LENGTH_SHORT).show();

					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Enter Landline number", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		// The spinners are only looked up and wired in this task's onPostExecute, so circle and
		// operator stay null until it finishes.
		new DownloadJSON().execute();

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picked contact comes back through onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT);
			}
		});
	}

	/**
	 * Swaps the fragment inside frame_container and adds the transaction to the back stack, so a
	 * back press restores the previous fragment.
	 */
	public void replaceFragment(Fragment someFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame_container, someFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only resultCode is tested, so any RESULT_OK result is read as a contact URI.
		if (resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			ContentResolver cr = getContentResolver();
			// managedQuery hands the cursor's lifecycle to the activity.
			Cursor c = managedQuery(contactData, null, null, null, null);
			while (c.moveToNext()) {
				String id = c.getString(c
						.getColumnIndex(ContactsContract.Contacts._ID));
				c.getString(c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// HAS_PHONE_NUMBER is read as a string and parsed; a value above 0 means phone
				// rows exist for this contact id.
				if (Integer
						.parseInt(c.getString(c
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					// Each phone row overwrites the field, so a contact with several numbers
					// leaves its last one in numberEdit.
					while (pCur.moveToNext()) {
						String phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						numberEdit.setText(phone);

					}
				}

			}
		}
	}

	/**
	 * Returns the response body with line breaks removed. It returns "Did not work!" when the
	 * entity has no stream, and "" when any exception is thrown (the exception is only logged), so
	 * callers must cope with an empty string.
	 */
	public static String GET(String url) {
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
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		// return result
		return result;
	}

	/**
	 * readLine drops line terminators, so a body "1,\nok" comes back as "1,ok".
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
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Builds the message as fields separated by %20, an encoded space: userid, operatorcode,
	 * landline, amount, circlecode, caNumber, IP, IMEI, customer name, customer number and promo
	 * code, followed by five "NIL" fields. Values are appended as they stand.
	 */
	public void sendRequest() {

		try {



			new HttpAsyncTask()
					.execute(getString(R.string.domain_name) + "/api/android.aspx?from=" +

							"979950555&message=4%20" + userid + "%20"
							+ operatorcode + "%20" + landline + "%20" + amount +
							"%20" + circlecode +"%20"+ caNumber  + "%20"+ip_address+"%20"+imei_number+
							"%20"+customer_name+"%20"+customer_number+"%20"+promoCodeString+
							"%20NIL"+"%20NIL"+"%20NIL"+ "%20NIL"+"%20NIL");
			Log.d("landline recharge:", getString(R.string.domain_name) + "/api/android.aspx?from=" +

					"979950555&message=4%20" +
					userid + "%20" + operatorcode + "%20" + landline + "%20" + amount
					+ "%20" + circlecode + "%20" + caNumber  + "%20"+ip_address+
					"%20"+imei_number+"%20"+customer_name+"%20"+customer_number+
					"%20"+promoCodeString+"%20NIL"+"%20NIL"+"%20NIL"+"%20NIL"+"%20NIL");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "request Failed",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Single request task. onPreExecute shows the pd dialog, doInBackground runs GET, and
	 * onPostExecute hides the dialog and reports the reply.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		String result;
		/**
		 * Built when the task is created, using the context that onCreate assigned.
		 */
		AlertDialogBox alertDialogBox= new AlertDialogBox(context);

		@Override
		protected void onPreExecute() {
			// Stored in the shared pd field, which onPostExecute cancels.
			pd = new ProgressDialog(LandLine.this);
			pd.setMessage("Loading...");
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				result = GET(urls[0]);
			} catch (Exception e) {
				System.out.println("error");
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				// Field 0 of the reply is the integer status. For example, "1,x,Success" shows
				// "Recharge Success". An empty reply splits to [""], so parseInt throws and the
				// catch shows "Some Problem".
				String[] s = result.split(",");
				int status = Integer.parseInt(s[0]);
				if (status == 1) {
					alertDialogBox.createdialog("Recharge "+s[2]);
					Toast.makeText(getApplicationContext(),
							 "Recharge "+s[2],
							Toast.LENGTH_SHORT).show();
					// On success the inputs are cleared and both spinners return to their
					// placeholder at position 0.
					numberEdit.setText("");
					amountEdit.setText("");ca_number.setText("");
					operator.setSelection(0);
					circle.setSelection(0);
				} else if(status == 0){
					// With more than four fields, "Pending" in field 2 or "PEN" in field 3 is
					// reported as submitted; otherwise field 2 is shown. Shorter replies show
					// field 1, e.g. "0,Invalid amount" shows "Invalid amount".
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
						Toast.makeText(getApplicationContext(), s[1],
								Toast.LENGTH_SHORT).show();
					}
				}else{
					// Any status other than 0 or 1 lands here.
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Also catches out-of-range indexes, e.g. a status 1 reply with only two fields.
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Fetches the circle list through JSONfunctions into its own jsonobject1, which hides the
	 * outer field. It fetches the operator list as raw text into result, then builds both spinners
	 * on the UI thread.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		JSONObject jsonobject1;
		String result = "";

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(LandLine.this);
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the form stays blocked until the spinners are built.
			progressDialog.setCancelable(false);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				jsonobject1 = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)
								+ "/api/android.aspx?from=123&message=4%20CIRCLE%20"
								+ userid);
				// The operator request runs only if the circle call did not throw; the outer catch
				// swallows everything, leaving result as "" in that case.
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet(getString(R.string.domain_name)
							+ "/api/android.aspx?from=123&message=4%20OPTRS%20"
							+ userid + "%20" + 6);
					Log.d("circle:", getString(R.string.domain_name)
							+ "/api/android.aspx?from=123&message=4%20OPTRS%20"
							+ userid + "%20" + 6);
					HttpResponse response = client.execute(request);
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
			} catch (Exception ex) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void args) {
			progressDialog.cancel();
			// The placeholders are added first, so each name list is one entry longer than its
			// data list; both listeners rely on that offset.
			operators = new ArrayList<WorldPopulation>();
			circles = new ArrayList<WorldPopulation1>();
			operatorNames = new ArrayList<String>();
			circleNames = new ArrayList<String>();
			circleNames.add("Select State");
			operatorNames.add("Select Operator");

			try {
				// A JSONException here, e.g. from an empty result, also skips the circle loop, so
				// both spinners end up with just their placeholders.
				jsonarray = new JSONArray(result);

				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					// Only entries with Status 0 are kept, which keeps operators and operatorNames
					// aligned.
					if (jsonobject.getInt("Status") == 0 ) {
						WorldPopulation operatorEntry = new WorldPopulation();
						operatorEntry.setOperatorCode(jsonobject
								.optString("OperatorCode"));
						operatorEntry.setOperatorName(jsonobject
								.optString("OperatorName"));
						operatorEntry.setCommisionDescription(jsonobject
								.optString("Description"));
						operators.add(operatorEntry);
						operatorNames.add(jsonobject.optString("OperatorName"));
					}
				}

				// The circle response is expected to be an object holding a "Circle" array.
				jsonarray1 = jsonobject1.getJSONArray("Circle");

				for (int i = 0; i < jsonarray1.length(); i++) {
					// Reuses jsonobject1 as the loop variable; the array was taken out first, so
					// overwriting the response object is harmless to the loop.
					jsonobject1 = jsonarray1.getJSONObject(i);

					WorldPopulation1 circleEntry = new WorldPopulation1();
					circleEntry.setCircleID(jsonobject1.optString("CircleID"));
					circleEntry.setCircleName(jsonobject1.optString("CircleName"));
					circles.add(circleEntry);

					circleNames.add(jsonobject1.optString("CircleName"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Looked up only here, after the data arrives, which is why the click handler can run
			// before these exist.
			circle = (Spinner) findViewById(R.id.circle_list);
			operator = (Spinner) findViewById(R.id.land_operator);
			circle.setAdapter(new ArrayAdapter<String>(LandLine.this,
					android.R.layout.simple_spinner_dropdown_item, circleNames));
			operator.setAdapter(new ArrayAdapter<String>(LandLine.this,
					android.R.layout.simple_spinner_dropdown_item, operatorNames));
			circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (arg2 != 0) {
						// Position 0 is the "Select State" placeholder, so adapter position n maps
						// to circles[n - 1].
						circlecode = circles.get(arg2 - 1).getCircleID();
					} else {
						circlecode = "";
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (arg2 != 0) {
						// Position 0 is the "Select Operator" placeholder; only Status 0 entries
						// were added, so operators[n - 1] lines up with adapter position n.
						operatorcode = operators.get(arg2 - 1).getOperatorCode();
						// A description starting with uppercase "C" clears the text; any other
						// description is shown as is.
						if(!operators.get(arg2 - 1).getCommisionDescription().startsWith("C")){
							surchargeCommisionDes.setText(operators.get(arg2 - 1).getCommisionDescription());
						}
						else{
							surchargeCommisionDes.setText("");
						}
					} else {
						operatorcode = "";
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		}
	}
	@Override
	public void onBackPressed() {
		// The first press only warns and increments the counter. The counter is not reset by time,
		// so any later press finishes the activity.
		if(backButtonCount >= 1)
		{


			finish();
		}
		else
		{
			Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT).show();
			backButtonCount++;
		}
	}


}
