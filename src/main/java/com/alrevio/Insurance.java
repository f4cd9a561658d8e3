/*
 * Loads a list of insurance providers from a remote API into a spinner, collects a policy number,
 * amount and date of birth, and submits them as one space-separated message inside a GET URL. In
 * onCreate, the user id, IP address and IMEI number are read from the "LoginPrefs" preferences and
 * DownloadJSON is started. When DownloadJSON finishes, it fills the spinner, and the spinner's
 * listener sets operatorcode. The recharge button checks operatorcode and the inputs, then calls
 * sendRequest, which runs HttpAsyncTask through the static GET and shows the server's
 * comma-separated reply.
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

public class Insurance extends Activity {

	EditText policyNumber,cust_number,amount_edit;
	TextView surchargeCommisionDes,bt,mbal,tn,te;
	String policyNumberText,amount;
	Spinner operator;
	/**
	 * Stays empty until a real provider is picked in the spinner, and the click handler treats an
	 * empty value as "no provider chosen".
	 */
	String operatorcode = "";
	JSONArray jsonarray,jsonarray1;
	ArrayList<WorldPopulation> operators;
	ArrayList<WorldPopulation1> circles;
	ArrayList<String> operatorNames, circleNames;
	Context context;
	ProgressDialog pd,progress,progressDialog;
	String userid,profile_code,balan,date,imei_number, history_id,ip_address;
	TextView promoDescription;
	Boolean promoFlag=false;

	JSONObject jsonobject,jsonobject1;
	EditText unit_no,dob;
	public static final int PICK_CONTACT=1;
	String mode="";
	Button referEarn;
	/**
	 * Starting date for the picker: today from onCreate, then the last picked date; month is
	 * zero-based, as Calendar returns it.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Nothing in this class reassigns the promo code, customer name or customer number, so each is
	 * sent as "NIL".
	 */
	String promoCodeString="NIL",unit_number,customer_name="NIL",customer_number="NIL",circlecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance);

		SharedPreferences settings1 = getSharedPreferences("LoginPrefs",
			Context.MODE_PRIVATE);
		userid = settings1.getString("userid", "").toString();

		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Progress...");

		context=this;
		//Find all fields by their id
		 policyNumber= (EditText) findViewById (R.id.policy_no);

		amount_edit= (EditText) findViewById (R.id.amount_edit);
		surchargeCommisionDes= (TextView) findViewById (R.id.surcharge_commision);

		dob= (EditText) findViewById (R.id.birth_date);

		ip_address=settings1.getString("IPaddress", "").toString();

		imei_number=settings1.getString("imei_number", "").toString();

		cust_number= (EditText) findViewById (R.id.ins_cust_number);


		//Button to recharge
		Button rechargeButton = (Button) findViewById (R.id.recharge);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// The spinner is only found and wired in DownloadJSON.onPostExecute, so operator stays
		// null until the download completes.
		new DownloadJSON().execute();

		//Handle the click button
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// An empty string means no operator or the placeholder is selected.
				if(operatorcode.compareTo("")!=0)
				{
					// Accepts 7 to 12 characters inclusive: a 10-character policy number passes, a
					// 6-character one fails.
					if(policyNumber.getText().length()>= 7 && policyNumber.getText().length()<=12){

						// Only checks that an amount was typed; the value is not checked to be
						// numeric or positive.
						if( amount_edit.getText().length()!=0 && amount_edit.getText().toString()!=""){

									try{


										policyNumberText=policyNumber.getText().toString();

										amount = amount_edit.getText().toString();

										// The request runs asynchronously, so network or reply
										// errors surface in HttpAsyncTask, not in this catch.
										sendRequest();

									}

									catch(Exception e){
										Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();
									}


						}
						else {

							Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_SHORT).show();

						}


					} else {

						Toast.makeText(getApplicationContext(), "Please Policy No.", Toast.LENGTH_SHORT).show();

					}
				}
				else{
					Toast.makeText(getApplicationContext(), "Please Select Provider", Toast.LENGTH_SHORT).show();
				}

			}


		});
		// Returning false lets the EditText continue its normal touch handling after the picker is
		// requested.
		dob.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				setDate();
				return false;
			}
		});

	}

	/**
	 * Swaps the content of frame_container and records the change on the back stack.
	 */
	public void replaceFragment(Fragment someFragment){

		FragmentTransaction transaction=getFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, someFragment);
		transaction.addToBackStack(null);

		transaction.commit();
	}

	public void setDate() {
		// The id 999 must match the value checked in onCreateDialog.
		showDialog(999); //On its call, onCreateDialog is called automatically by system and DatePickerDialog is shown.
	}


	/**
	 * Stores the chosen date so a reopened picker starts there, then shows it as MM-DD-YYYY with a
	 * trailing space; for example, year 2001, month 2, day 5 gives "03-05-2001 ".
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;

			// Show selected date
			dob.setText(new StringBuilder().append(pad(month + 1))
				.append("-").append(pad(day)).append("-").append(year).append(" "));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id gets no dialog.
		if (id == 999) {
			// open datepicker dialog.
			// set date picker for current date
			// add pickerListener listner to date picker
			return new DatePickerDialog(this, pickerListener, year, month,day);
		}
		return null;
	}

	/**
	 * Left-pads single digits to two characters: 7 becomes "07", while 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}


	/**
	 * Shared by every GET call, because it is static and reset at the start of each call.
	 */
	static String result;

	/**
	 * Returns the response body, "Did not work!" when the entity has no stream, or "" when any
	 * exception is thrown, after logging it.
	 */
	public static String GET(String url){
		result="";
		InputStream inputStream = null;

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
	 * Applies form encoding in UTF-8, so spaces become "+" and "%" becomes "%25"; user text
	 * therefore cannot add extra "%20" field separators. A null value becomes "". Java guarantees
	 * UTF-8 support, so the catch is not expected to run.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Joins the lines without their line terminators, so a multi-line body comes back as a single
	 * line.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/*
	 * Internet Checker
	 */


	public boolean isConnected(){
		// True only when an active network exists and reports itself connected.
		ConnectivityManager connMgr = (ConnectivityManager)
			getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean isAvailable = false;
		if (networkInfo != null && networkInfo.isConnected()) {

			isAvailable = true;
		}
		return isAvailable;
	}

	public void sendRequest(){

		try{

			// The message is a fixed sequence of positional fields joined by "%20", starting with
			// "4". For userid "u1", operator "LIC", policy "1234567" and amount "500", it begins
			// "4%20u1%20LIC%201234567%20500%2019%20NIL". The date's trailing space is encoded as
			// "+".
			String requestUrl = getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"
				+ encodeParam(userid) + "%20"
				+ encodeParam(operatorcode) + "%20"
				+ encodeParam(policyNumberText) + "%20"
				+ encodeParam(amount) + "%20"
				+ "19" + "%20"
				+ "NIL" + "%20"
				+ encodeParam(ip_address) + "%20"
				+ encodeParam(imei_number) + "%20"
				+ encodeParam(customer_name) + "%20"
				+ encodeParam(customer_number) + "%20"
				+ encodeParam(promoCodeString) + "%20"
				+"NIL%20"
				+ encodeParam(dob.getText().toString()) + "%20"
				+"NIL%20"
				+"NIL%20"
				+ "NIL";

			new HttpAsyncTask().execute(requestUrl);

			System.out.println(requestUrl);
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();
		}

		//whenever click the back button
	}	@Override
	public void onBackPressed() {

		// The first press only shows a toast; the counter is never reset, so every later press
		// finishes the activity.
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
	private int backButtonCount=0;

	/**
	 * Fetches the provider list off the UI thread, then builds the spinner on the UI thread.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {

		String result = "";
		JSONObject jsonobject1;

		@Override
		protected void onPreExecute() {

			// Create a progressdialog
			progressDialog = new ProgressDialog(Insurance.this);
			// Set progressdialog message
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the form stays blocked until the list arrives or the request
			// fails.
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					// The request message decodes to "4 OPTRS <userid> 9".
					HttpGet request = new HttpGet(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20" + encodeParam(userid) + "%209");
					Log.d("circle:", getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20" + encodeParam(userid) + "%209");
					HttpResponse response = httpclient.execute(request);

					// Get the response
					InputStream in = response.getEntity().getContent();
					BufferedReader rd = new BufferedReader(new InputStreamReader(in));
					StringBuilder str = new StringBuilder();
					String line = "";
					while ((line = rd.readLine()) != null) {
						str.append(line);
					}
					in.close();
					// On an IOException this line is skipped and result stays "", so the JSON
					// parse in onPostExecute fails and the spinner holds only the placeholder.
					result = str.toString();



				} // Log exception

				catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			catch(Exception e){
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void args) {
			// Both lists are rebuilt here; operatorNames starts with the placeholder, so it is
			// always one item longer than operators.
			operators = new ArrayList<WorldPopulation>();
			operatorNames = new ArrayList<String>();

			operatorNames.add("Select Operator");
			progressDialog.cancel();

			try {

				jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {

					jsonobject = jsonarray.getJSONObject(i);
					int status = jsonobject.getInt("Status");
					// Only entries with Status 0 are added; any other status is silently skipped.
					if(status==0) {
						WorldPopulation operatorEntry = new WorldPopulation();


						operatorEntry.setOperatorCode(jsonobject.optString("OperatorCode"));
						operatorEntry.setOperatorName(jsonobject.optString("OperatorName"));
						operatorEntry.setCommisionDescription(jsonobject.optString("Description"));
						operators.add(operatorEntry);
						operatorNames.add(jsonobject.optString("OperatorName"));

					}


				}


			} catch (JSONException e) {
				e.printStackTrace();
			}

			operator = (Spinner) findViewById(R.id.ins_provider);
			operator.setAdapter(new ArrayAdapter<String>(Insurance.this,
				android.R.layout.simple_spinner_dropdown_item, operatorNames));

			// Capture spinner events
			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
							   int position, long arg3) {
					if(position!=0) {
						// Spinner position 0 is the "Select Operator" placeholder, so item N maps
						// to operators[N-1]; operators and operatorNames must be filled in the same
						// order for this offset to hold.
						operatorcode= (operators.get(position-1).getOperatorCode());

						surchargeCommisionDes.setText(operators.get(position-1).getCommisionDescription());

					}
					else{

						// Going back to the placeholder blocks submission, but the last surcharge
						// text stays on screen.
						operatorcode="";
					}


				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}



	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The dialog helper is created when the task object is constructed, using the activity
		 * stored in context.
		 */
		AlertDialogBox alertDialogBox=new AlertDialogBox(context);
		@Override
		protected void onPreExecute(){

			pd=new ProgressDialog(Insurance.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... urls){


			return GET(urls[0]);

        }

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();

			try {
				// The reply is split on commas, and fields[0] is the status. "1,x,Done" shows
				// "Recharge Done" and clears the form. "0,E,Pending,PEN,x" has 5 fields and shows
				// "Recharge Submitted". "0,Invalid policy" has 2 fields and shows "Invalid
				// policy".
				String fields[] = result.split(",");

				// An empty reply or "Did not work!" throws NumberFormatException here, which leads
				// to the "Some Problem" toast.
				int status = Integer.parseInt(fields[0]);

				if(status == 1){
					alertDialogBox.createdialog("Recharge "+fields[2]);
					Toast.makeText(getApplicationContext(), "Recharge "+fields[2], Toast.LENGTH_SHORT).show();

					policyNumber.setText("");
					amount_edit.setText("");
					dob.setText("");
					// Resetting to position 0 makes the spinner listener clear operatorcode, so a
					// new provider must be picked before the next submission.
					operator.setSelection(0);
				}

				else if(status == 0){


					// Replies with four fields or fewer fall through to showing fields[1].
					if(fields.length>4) {

						if ((fields[2].equals("Pending")) || (fields[3].equals("PEN"))) {
							alertDialogBox.createdialog("Recharge Submitted" );
							Toast.makeText(getApplicationContext(), "Recharge Submitted", Toast.LENGTH_SHORT).show();

						} else {
							alertDialogBox.createdialog(fields[2] );
							Toast.makeText(getApplicationContext(), fields[2], Toast.LENGTH_SHORT).show();
						}

					}else {
						alertDialogBox.createdialog(fields[1] );
						Toast.makeText(getApplicationContext(), fields[1], Toast.LENGTH_SHORT).show();
					}
				}



				else{
					// Any status other than 0 or 1 gets only a generic toast and no dialog.
					Toast.makeText(getApplicationContext(), "request failed", Toast.LENGTH_SHORT).show();
				}

			}

			catch(Exception e){

				Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_SHORT).show();

			}

		}

	}

}
