/*
 * A recharge screen: it collects a mobile number, an amount, an operator and a circle, and sends
 * them as a GET request whose message parameter holds space-separated fields, with each space
 * encoded as %20. On creation it reads the login preferences and starts two async tasks that fill
 * the circle and operator spinners; choosing a spinner item stores the matching code and name in
 * fields. Once the number reaches ten digits, and if the operatorFetch preference allows it, a
 * lookup task queries the plan API and preselects the matching operator and circle items. The
 * recharge button checks its inputs in order and then calls sendRequest, whose HttpAsyncTask
 * splits the comma-separated reply. Several views and strings are static so that onContactResult,
 * GET and the static lookup task can reach them; these statics refer to the most recently created
 * screen.
 */
package com.alrevio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prepaid extends Activity {

	EditText amountEdit, cust_number, cust_name;
	/**
	 * Request code sent with the contact-pick intent, which is started from the parent activity,
	 * so that activity receives the result.
	 */
	public static final int PICK_CONTACT = 1;

	Button referEarn;
	ProgressDialog pd;

	/**
	 * Static so that onContactResult and HttpAsyncTaskoperator can read and update the number
	 * field without an instance.
	 */
	static EditText numberEdit;
	TextView mbal;
	TextView surchargeCommisionDes;
	TextView promoDescription;

	ArrayList<String> operatorNames;
	ArrayList<String> circleNames;
	/**
	 * Holds the entries parsed from the server; entry i is shown at spinner position i+1, because
	 * position 0 is the placeholder text.
	 */
	ArrayList<WorldPopulation> operators;
	ArrayList<WorldPopulation1> circles;

	JSONArray jsonarray;
	JSONObject jsonobject;
	LinearLayout browseplan;
	JSONArray jsonarray1;
	JSONObject jsonobject1;

	static Spinner circle, operator;
	/**
	 * circlecode is set by the circle spinner and reset to "" on the placeholder; the recharge
	 * button treats "" as "no circle chosen".
	 */
	String userid, historyid,ip_address,imei_number, amount, samount, mobilenumber, circlecode, 
			history_id;
	/**
	 * Fields left at "NIL" are sent as the literal text NIL in their slots of the recharge
	 * message; opname and circlename start empty so showbrowse keeps the plan link hidden until
	 * both spinners have a choice.
	 */
	String mode = "", caNumber = "NIL", opname = "", circlename = "", promoCodeString = "NIL", customer_name = "NIL" ,customer_number = "NIL", profile_code;
	/**
	 * Written by the spinners through MapOperatorCircle and by the lookup task from
	 * plan_code/plan_provider, and passed to the plan browser as op_name and circle_name.
	 */
	static String circle_string = "",operator_string = "";
	static Context context;
	Boolean postpaidFlag = false,promoFlag = false;
	/**
	 * GET stores the response body here as well as returning it, and HttpAsyncTaskoperator stores
	 * its raw body here too.
	 */
	static String result;
	/**
	 * Loaded from preferences (default true); when false, typing or picking a number never starts
	 * a lookup.
	 */
	static Boolean operatorFetch = true;
	RadioButton pre, post;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.prepaid);
		
		// Missing preferences default to ""; userid, ip_address and imei_number are placed
		// unescaped into request URLs.
		SharedPreferences prefs1 = getSharedPreferences("LoginPrefs",MODE_PRIVATE);
		userid = prefs1.getString("userid", "").toString();
		ip_address = prefs1.getString("IPaddress", "").toString();
		imei_number = prefs1.getString("imei_number", "").toString();
		operatorFetch = prefs1.getBoolean("operatorFetch", true);
		context = this;

		ImageView contactButton = (ImageView) findViewById(R.id.contact);
		numberEdit=(EditText) findViewById(R.id.edit_messagenumber);
		amountEdit=(EditText) findViewById(R.id.edit_message1);
		cust_name=(EditText) findViewById(R.id.cust_name);
		cust_number=(EditText) findViewById(R.id.cust_number);
		
		Button rechargeButton=(Button)findViewById(R.id.recharge);
		browseplan = (LinearLayout) findViewById(R.id.browse);
		TextView phoneRemain = (TextView) findViewById(R.id.phone_number_remain);
		surchargeCommisionDes = (TextView) findViewById(R.id.surcharge_commision);
		pre=(RadioButton)findViewById(R.id.pre);
		post=(RadioButton)findViewById(R.id.post);
		
		// Only shows the ok/cancel icon and an "n/10" counter; the number is checked again when
		// recharging.
		numberEdit.addTextChangedListener(new TextWatcher() {

		     public void afterTextChanged(Editable s) {
		    	 if(numberEdit.length() == 10 ) 
		    	 {
		    		 numberEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ok, 0);
		    		 phoneRemain.setTextColor(Color.parseColor("#6b8d06"));
		    		 phoneRemain.setText(String.valueOf(numberEdit.length()) + "/10");
		    	 }
		    	 else
		    	 {
		    		 numberEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel, 0);
		    		 phoneRemain.setText(String.valueOf(numberEdit.length()) + "/10");
		    	 }
		     }
		     public void  beforeTextChanged(CharSequence s, int start, int count,
		       int after) {
		     }

		     public void onTextChanged(CharSequence s, int start, int before,
		       int count) {
		     }
		    });
		
		// Starts the operator/circle lookup when a key event arrives while the field holds exactly
		// ten characters; returning false lets the EditText handle the key as usual.
		numberEdit.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int pos, KeyEvent event) 
		    {
		    	if(numberEdit.getText().length() == 10 && operatorFetch )
		    	{
		    		new HttpAsyncTaskoperator(getString(R.string.plan_api) + "/web-api/get-number?api_token=YOUR_API_TOKEN&number="
		    				+ numberEdit.getText().toString()).execute();
		    		Log.d("opertar fetch:", numberEdit.getText().toString());
		    	}
		    	
		        return false;
		    }
		});

		// The final message field picks the operator list: 1 for prepaid, 2 for postpaid. For
		// userid "42" the decoded message is "4 OPTRS 42 1".
		pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new DownloadOperator(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%201").execute();
				postpaidFlag = false;
			}
		});
		// Same request with type 2; postpaidFlag records the mode.
		post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DownloadOperator(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%202").execute();
				postpaidFlag = true;
			}
		});
		
		// Registers amountEdit with BrowsePrice, then opens BPlanTabActivity with the selected
		// codes and the mapped operator and circle names.
		browseplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowsePrice.setId(amountEdit);
				Intent i = new Intent(Prepaid.this, BPlanTabActivity.class);
				i.putExtra("operator", operatorcode); 
				i.putExtra("circle", circlecode); 
				i.putExtra("op_name", operator_string); 
				i.putExtra("circle_name", circle_string); 
				i.putExtra("rOption", "Prepaid"); 
				System.out.println("codes::: " + operatorcode + ",cf" + circlecode +opname +circlename);
				startActivity(i);
			}
		});
		
		// Both lists load at the same time, each with its own non-cancelable progress dialog; the
		// operator list starts as the type-1 (prepaid) list.
		new DownloadCircle().execute();
		new DownloadOperator(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%201").execute();
		
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order (ten-digit number, non-empty amount, operator code, circle
				// code), and only the first failing check shows its toast.
				if(numberEdit.getText().length() == 10 && numberEdit.getText().toString() != "")
				{
					if(amountEdit.getText().length() != 0 && amountEdit.getText().toString() != "")
					{
						if(operatorcode.compareTo("") != 0)
						{
							if(circlecode.compareTo("") != 0)
							{
								
								try {
									
									// Copied into fields because sendRequest builds the message
									// from fields, not from the views.
									mobilenumber = numberEdit.getText().toString();
									amount=amountEdit.getText().toString();
									
									sendRequest();

								} 
								catch (Exception e) 
								{
									Toast.makeText(getApplicationContext(), "Request Failed",
										Toast.LENGTH_SHORT).show();
								}
							}
							else{
								Toast.makeText(getApplicationContext(), "Please Select Circle",
										Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(getApplicationContext(), "Please Select Operator",
									Toast.LENGTH_SHORT).show();
						}					
					}
					else{
						Toast.makeText(getApplicationContext(), "Please Enter Amount",
								Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(getApplicationContext(),"Enter valid Mobile number",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// Starts the contact picker on the hosting parent activity rather than on this one, so the
		// pick result goes to that parent.
		contactButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// the contact pick result is delivered to the parent activity
				Activity a = getParent();
				Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                a.startActivityForResult(intent, PICK_CONTACT);
			}
		});

	}
	
	/**
	 * Static so that code without a Prepaid instance can trigger a lookup; it uses the static
	 * context and numberEdit. append("") leaves the text unchanged.
	 */
	static void onContactResult(){
		numberEdit.append("");
		
		if(operatorFetch)
		{
			new HttpAsyncTaskoperator(context.getString(R.string.plan_api) + "/web-api/get-number?api_token=YOUR_API_TOKEN&number="
    				+ numberEdit.getText().toString()).execute();
		}
	}
	
	
	 /**
	  * Replaces the content of frame_container and adds the change to the back stack, so
	  * onBackPressed pops it before leaving.
	  */
	 public void replaceFragment(Fragment someFragment) 
	 {
	        FragmentTransaction transaction = getFragmentManager().beginTransaction();
	        transaction.replace(R.id.frame_container, someFragment);
	        transaction.addToBackStack(null);
	        transaction.commit();
	    }
	 
	 /**
	  * Shows the plan link only when both an operator name and a circle name are set and prepaid
	  * is checked; if both are set while postpaid is checked, the visibility stays as it was.
	  */
	 public void showbrowse()
	 {
		 if((opname.compareTo("") != 0 && circlename.compareTo("") != 0))
		 {
			 if(pre.isChecked())
			 {
				 System.out.println("visible");
				browseplan.setVisibility(View.VISIBLE);
			 }
		 }
		 else
		 {
			 System.out.println("invisible");
			 browseplan.setVisibility(View.INVISIBLE);
		 }
	 }
	 
		/**
		 * Blocking call, so it must run off the main thread. It returns "" if any exception occurs
		 * and "Did not work!" if the entity has no content stream.
		 */
		public static String GET(String url){
			result = "";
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
		 * Joins lines with no separator, so line breaks are dropped: a body "a\nb" becomes "ab".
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
		
		/**
		 * True only when there is an active network and it reports itself as connected.
		 */
		public boolean isConnected(){
	        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	            if (networkInfo != null && networkInfo.isConnected()) 
	                return true;
	            else
	                return false;   
		}
		/**
		 * Decoded field order: 4, userid, operator code, number, amount, circle code, CA number,
		 * IP, IMEI, customer name, customer number, promo code, then five NIL. Example: "4 42 RA
		 * 9876543210 10 5 NIL <ip> <imei> NIL NIL NIL NIL NIL NIL NIL NIL".
		 */
		public void sendRequest(){
			
				try
				{
					String publish = getString(R.string.domain_name)+"/api/android.aspx?from=900000000&message=4%20"+ userid + "%20" + operatorcode  + "%20" + mobilenumber  + "%20" + amount +"%20"  + circlecode + "%20" + caNumber + "%20" + ip_address + "%20" + imei_number  + "%20" + customer_name + "%20" + customer_number + "%20" + promoCodeString + "%20NIL%20NIL%20NIL%20NIL%20NIL";
				new HttpAsyncTask().execute(publish);
				System.out.println(publish);
				}catch(Exception e)
				{
					
					Toast.makeText(getApplicationContext(), "request Failed",
							Toast.LENGTH_SHORT).show();
				}
		}
		

	 
	 /**
	  * Fetches the circle list in the background and binds it to spinner1 on the UI thread; a
	  * modal dialog covers the screen meanwhile.
	  */
	 private class DownloadCircle extends AsyncTask<Void, Void, Void> {
			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(Prepaid.this);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The lists are rebuilt here, and "Select State" takes position 0, which the
				// selection listener treats as no choice.
				circles = new ArrayList<WorldPopulation1>();
				circleNames = new ArrayList<String>();
				circleNames.add("Select State");
				try {
				 // Expects an object with a "Circle" array of {CircleID, CircleName}; optString
				 // gives "" for missing keys. Any exception is swallowed, leaving whatever entries
				 // were added before the failure.
				 jsonobject1 = JSONfunctions

				 .getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20CIRCLE%20"+userid);

				 jsonarray1 = jsonobject1.getJSONArray("Circle");

				 for (int i = 0; i < jsonarray1.length(); i++) {
				 jsonobject1 = jsonarray1.getJSONObject(i);
				 WorldPopulation1 circleEntry = new WorldPopulation1();
				 circleEntry.setCircleID(jsonobject1.optString("CircleID"));
				 circleEntry.setCircleName(jsonobject1.optString("CircleName"));
				 circles.add(circleEntry);
				 circleNames.add(jsonobject1.optString("CircleName"));

				 }
				 } catch (Exception e) {
				 }

				 return null;
			}

			protected void onPostExecute(Void args) {

				 progressDialog.cancel();

				 circle = (Spinner) findViewById(R.id.spinner1);

				 // Spinner adapter

				 circle

				 .setAdapter(new ArrayAdapter<String>(Prepaid.this,

				 android.R.layout.simple_spinner_dropdown_item,

				 circleNames));

				 // Spinner on item click listener

				 circle

				 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				 @Override

				 public void onItemSelected(AdapterView<?> arg0,

				 View arg1, int position, long arg3) {
					
				 // Position 0 is the placeholder, so position p maps to circles.get(p-1); for
				 // example, position 3 reads circles.get(2).
				 if(position != 0){
					 
					 circlecode = circles.get(position-1).getCircleID();
					 circlename=circles
								 .get(position-1).getCircleName();
					 circle_string = MapOperatorCircle.mapPay2allCircleReverse(circlename);
				 }
				 else{
					 circlecode = "";
					 circlename = "";
					 
				 }
				
				// Runs on every selection, including the placeholder, which hides the plan link.
				showbrowse();

			 }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			 }
			});
	 	}
	}
	/**
	 * Downloads the raw operator JSON in the background, then parses it and binds spinner2 on the
	 * UI thread; each pre/post click creates a new adapter and listener.
	 */
	private class DownloadOperator extends AsyncTask<Void, Void, String> {
	private ProgressDialog progressDialog;
	String result = "";
	String op_path;

		public DownloadOperator(String path) {
			op_path = path;
		}

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Prepaid.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(op_path);

				HttpResponse response = client.execute(request);

				// Get the response
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
				new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
				sb.append(line);
				}
				in.close();
				// On IOException result stays "", and new JSONArray("") throws in onPostExecute,
				// so the spinner shows only "Select Operator".
				result = sb.toString();

				} catch (IOException e) {
				e.printStackTrace();
				}
			return result;
			}

		protected void onPostExecute(String result) {
			progressDialog.cancel();

			operators = new ArrayList<WorldPopulation>();
			operatorNames = new ArrayList<String>();
			operatorNames.add("Select Operator");

			try {
				jsonarray = new JSONArray(result);

				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					// Only entries with Status 0 are listed; a missing or non-integer Status
					// throws, and the catch skips the remaining entries.
					if (jsonobject.getInt("Status") == 0) 
					{
						WorldPopulation operatorEntry = new WorldPopulation();
						operatorEntry.setOperatorCode(jsonobject
								.optString("OperatorCode"));
						// The entry keeps the upper-cased name, which becomes opname, while the
						// spinner shows the name as received.
						operatorEntry.setOperatorName(jsonobject.optString("OperatorName").toUpperCase());
						operatorEntry.setCommisionDescription(jsonobject.optString("Description"));
						operators.add(operatorEntry);
						operatorNames.add(jsonobject.optString("OperatorName"));
					}
				}
			} catch (Exception e) {
			}
			operator = (Spinner)findViewById(R.id.spinner2);
			// Spinner adapter
			operator
					.setAdapter(new ArrayAdapter<String>(Prepaid.this,
							android.R.layout.simple_spinner_dropdown_item,
							operatorNames));

			// Spinner on item click listener
			operator
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							if (position != 0) {
								operatorcode = operators.get(position - 1)
										.getOperatorCode();
								opname = operators.get(position - 1)
										.getOperatorName();
								// A description beginning with "C" clears the text; any other
								// description is shown as is.
								if(!operators.get(position - 1)
										.getCommisionDescription().startsWith("C"))
								{
								surchargeCommisionDes.setText(operators.get(position - 1)
												.getCommisionDescription());
								}
								else
								{
								surchargeCommisionDes.setText("");
								}
								
								// operator_string is mapped from the upper-cased name and later
								// sent to the plan browser.
								operator_string = MapOperatorCircle.mapPay2allPrepaidReverse(opname);
								
								
							} else {
								operatorcode = "";
								opname = "";
							}
							// Unlike the circle spinner, this listener updates the plan link only
							// when the operator_fetch_activated string resource is exactly "true".
							if(getString(R.string.operator_fetch_activated).equals("true"))
							{
							showbrowse();
							}
							}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							}
						});

			}
			}
	
	
	/**
	 * Sends the recharge request and turns the comma-separated reply into a dialog and toasts.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> 
	{
		String result;
		/**
		 * Built when the task is created, using the static context.
		 */
		AlertDialogBox alertDialogBox = new AlertDialogBox(context);
		
		protected void onPreExecute() {
			pd = new ProgressDialog(Prepaid.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}
		@Override
        protected String doInBackground(String... urls) {
			try{
			result = GET(urls[0]); 
			}catch(Exception e){
				System.out.println("error");
			}
            return result;
        }
        @Override
        protected void onPostExecute(String result) 
        {
        	pd.cancel();
        	Log.d("Recharge Result:",result);
        	try
        	{
        		// The first field must parse as an int, or the catch shows "Some Problem".
        		// Example: "1,x,Success" shows "Recharge Success" and resets the form.
        		String[] s = result.split(",");
				int status = Integer.parseInt(s[0]);
				
            	if(status == 1 )
            	{
            		alertDialogBox.createdialog("Recharge "+ s[2]);
            		Toast.makeText(getApplicationContext(),"Recharge "+ s[2],Toast.LENGTH_SHORT).show();
            		numberEdit.setText(""); 
            		amountEdit.setText("");
            		// Returning the spinners to position 0 makes their listeners clear the
            		// operator and circle codes.
            		circle.setSelection(0);
            		operator.setSelection(0);
            	}
            	else if(status == 0)
            	{
            		Log.d("E=",""+status);
					// With more than four fields, "Pending" in s[2] or "PEN" in s[3] shows
					// "Recharge Submitted"; for example, "0,e,Pending,PEN,x". Otherwise s[2] is
					// shown; shorter replies show s[1].
					if (s.length > 4) 
					{
						Log.d("1. s.length=", ">" + s.length);
						if (s[2].equals("Pending")|| s[3].equals("PEN")) 
						{
							alertDialogBox.createdialog("Recharge Submitted");
							Toast.makeText(getApplicationContext(),"Recharge Submitted",Toast.LENGTH_SHORT).show();
						} 
						else 
						{
							alertDialogBox.createdialog(s[2]);
							Toast.makeText(getApplicationContext(),s[2],Toast.LENGTH_SHORT).show();
						}
					} 
					else 
					{
						Log.d("2. s.length=", ">" + s.length);
						alertDialogBox.createdialog(s[1]);
						Toast.makeText(getApplicationContext(),s[1],Toast.LENGTH_SHORT).show();
					}
					
            		// Runs after either branch, so a status-0 reply always ends with an extra
            		// toast of s[1].
            		Toast.makeText(getApplicationContext(),s[1],Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		Toast.makeText(getApplicationContext(),"request failed",Toast.LENGTH_SHORT).show();
            	}
        	}catch(Exception ex)
        	{
        		Toast.makeText(getApplicationContext(),"Some Problem",Toast.LENGTH_SHORT).show();
        		
        	}
        	
          
        }
      }
	
	// Async Task to access the web
	private static class HttpAsyncTaskoperator extends AsyncTask<Void, Void, Void> {

		/**
		 * Static nested task, so it reaches the screen only through the static context, spinners
		 * and strings.
		 */
		private ProgressDialog progressDialog;
		String call_operator;
		JSONObject resultObject;
		
		
		/**
		 * The path already contains the ten-digit number as a query parameter.
		 */
		public HttpAsyncTaskoperator(String path) {
			call_operator = path;
		}
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			super.onPreExecute();
					}

		@Override
		protected Void doInBackground(Void... params) {
					
					  HttpClient httpclient = new DefaultHttpClient();
					  HttpGet httpGet = new HttpGet(call_operator);
					
					
					  try 
					  {
						  HttpResponse response = httpclient.execute(httpGet);
						  // Expects a JSON object; plan_code and plan_provider overwrite the
						  // static circle and operator strings, and missing keys give "".
						  result = EntityUtils.toString(response.getEntity());
						  
						  resultObject = new JSONObject(result);
						  
						  circle_string = resultObject.optString("plan_code");
						  operator_string = resultObject.optString("plan_provider");
					
					
					  } catch (IOException e) {
					  e.printStackTrace();
					  }
					  catch (JSONException e) {
						  e.printStackTrace();
					  }
					
					  return null;
			}

		protected void onPostExecute(Void args) {
			progressDialog.cancel();
			
			
			// The looked-up values are mapped through MapOperatorCircle, then compared with the
			// spinner labels ignoring case. If several labels match, the last one wins; if none
			// match, the selection is left unchanged.
			String operatorStringPay2all = MapOperatorCircle.mapPay2allPrepaidoperator(operator_string);
			String circleStringPay2all = MapOperatorCircle.mapPay2allCircleList(circle_string).trim();
			
			try
			{
			for(int i = 0; i < operator.getCount(); i++)
	 		{
	 			if(operatorStringPay2all.compareToIgnoreCase(operator.getItemAtPosition(i).toString()) == 0)
	 			{
	 			// Selecting an item fires that spinner's listener, which fills in operatorcode or
	 			// circlecode just as a manual choice would.
	 			operator.setSelection(i);
	 			}
	 		}
	 			
	 		for(int i = 0; i < circle.getCount(); i++)
	 		{
	 			if(circleStringPay2all.compareToIgnoreCase(circle.getItemAtPosition(i).toString()) == 0)
	 			{
	 			circle.setSelection(i);
	 			}
	 		}
			}catch(Exception ex)
			{
			// If a spinner has not been bound yet, the resulting exception lands here and no
			// selection is made.
			System.out.println("error post");
			}
			}
	     }
	
	@Override
	public void onBackPressed() {
		// The first press only shows "Tap again to Exit" and increments the counter. Because the
		// counter is never reset, each later press pops a fragment if the back stack has one, and
		// otherwise sends a home intent, which backgrounds the app instead of finishing the
		// activity.
		if (backButtonCount >= 1)
		{
			if(this.getFragmentManager().getBackStackEntryCount() == 0)
			{
				if (backButtonCount >= 1)
				{
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} 
				else {
					Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT).show();
				       backButtonCount++;
				    }
			}
			else
			{
				this.getFragmentManager().popBackStack();
			}
		


	}
		else
		{Toast.makeText(this, "Tap again to Exit" , Toast.LENGTH_SHORT).show();
        backButtonCount++;
		}
	}
	
	/**
	 * Counts back presses; only onBackPressed reads or changes it.
	 */
	int backButtonCount=0;

	String balan;
	ProgressDialog progress;
	/**
	 * Set by the operator spinner and reset to "" on the placeholder; the recharge button and the
	 * plan browser read it.
	 */
	String operatorcode;

	
}
