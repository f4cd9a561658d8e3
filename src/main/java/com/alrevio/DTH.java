/*
 * A DTH recharge screen that reads the saved login values, loads circle and operator lists from
 * the server into two spinners, and submits a recharge request built from the form. onCreate wires
 * the recharge button and the browse-plan link, then starts DownloadJSON. That task fills both
 * spinners with a placeholder at position 0 and installs listeners that store circlecode and
 * operatorcode. The button handler reads those two codes, and sendRequest packs them with the form
 * values into one GET URL. HttpAsyncTask sends that URL through GET and turns the comma-separated
 * reply into a dialog and a toast.
 */
package com.alrevio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTH extends Activity {
	EditText numberEdit, amountEdit,cust_name,cust_number;
	String history_id;
	String amount, mobilenumber, userid;
	/**
	 * "NIL" is the token each unfilled slot of the recharge message carries, so these defaults go
	 * to the server as they are.
	 */
	String ip_address, imei_number, customer_name = "NIL",
			customer_number = "NIL", profile_code;
	Button referEarn;
	TextView mbal, promoDescription, surchargeCommisionDes;
	/**
	 * caNumber keeps "NIL" and fills its own slot in the recharge message.
	 */
	String mode = "", caNumber = "NIL";
	JSONArray jsonarray;
	JSONArray jsonarray1;
	JSONObject jsonobject;
	/**
	 * Each list pairs with a names list that has a placeholder at index 0. Names index k+1
	 * therefore describes entry k, and the spinner listeners subtract one from the position.
	 */
	ArrayList<WorldPopulation1> circles;
	ArrayList<String> circleNames;
	ArrayList<WorldPopulation> operators;
	ArrayList<String> operatorNames;
	/**
	 * operatorcode starts empty, so the button answers "Please Select Operator" until the operator
	 * spinner sets a real entry.
	 */
	String operatorcode="",opname,circlename;
	String circlecode;
	Spinner circle, operator;
	ProgressDialog pd,progressDialog;
	Context context;
	Boolean promoFlag = false;
	/**
	 * Sent as the promo slot of the recharge message.
	 */
	String promoCodeString = "NIL";
	LinearLayout browseplan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dth);
		context = this;
		final SharedPreferences settings = getSharedPreferences("LoginPrefs",
				MODE_PRIVATE);
		userid = settings.getString("userid", "").toString();
		ip_address = settings.getString("IPaddress", "").toString();
		imei_number = settings.getString("imei_number", "").toString();
		numberEdit = (EditText) findViewById(R.id.edit_message);
		amountEdit = (EditText) findViewById(R.id.edit_message1);
		cust_name=(EditText) findViewById(R.id.cust_name);
        cust_number=(EditText) findViewById(R.id.cust_number);
		Button rechargeButton = (Button) findViewById(R.id.dthrecharge);
		surchargeCommisionDes = (TextView) findViewById(R.id.surcharge_commision);
		browseplan=(LinearLayout)findViewById(R.id.browse);
		circle = (Spinner) findViewById(R.id.spinner1);
		operator = (Spinner) findViewById(R.id.spinner2);

		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Accepts 7 to 12 characters inclusive. A 6-character number gets "Enter DTH
				// number". The checks run as number, amount, operator, circle, and only the first
				// failing one shows its toast.
				if (numberEdit.getText().length() >= 7
						&& numberEdit.getText().length() <= 12) {
					if (amountEdit.getText().length() != 0
							&& amountEdit.getText().toString() != "") {
						if (operatorcode.compareTo("") != 0) {
							if (circlecode.compareTo("") != 0) {
								try {
									mobilenumber = numberEdit.getText()
											.toString();
									amount = amountEdit.getText()
											.toString();

									// sendRequest reads the mobilenumber and amount fields, so
									// both must be assigned before it runs.
									sendRequest();
								} catch (Exception e) {
									Toast.makeText(getApplicationContext(),
											"Request Failed",
											Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Toast.makeText(getApplicationContext(),
										"Please Select Circle",
										Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(getApplicationContext(),
									"Please Select Operator",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Enter amount", Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Toast.makeText(getApplicationContext(),
							"Enter DTH number", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Create an async task to download json
		new DownloadJSON().execute();
		
		browseplan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowsePrice.setId(amountEdit);
				Intent i = new Intent(DTH.this, BPlanTabActivity.class);
				// The extras carry whatever the spinner listeners last stored, plus the fixed
				// option "DTH", to BPlanTabActivity.
				i.putExtra("operator",operatorcode );
     			i.putExtra("circle", circlecode);
     			i.putExtra("op_name", opname );
     			i.putExtra("circle_name",circlename);
     			i.putExtra("rOption", "DTH");
     			System.out.println("codes::: "+operatorcode+",cf"+circlecode+opname+circlename);
				startActivity(i);

			}
		});
	}

	/**
	 * Counts back presses. It starts at 0 and is only ever incremented.
	 */
	private int backButtonCount;

	/**
	 * The fragment is added to the back stack, so a later onBackPressed pops it instead of leaving
	 * the screen.
	 */
	public void replaceFragment(Fragment someFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame_container, someFragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}
	
	public void showbrowse(){
		System.out.println("opname "+opname+" circle "+circlename);
		// The plan link is shown only when both the operator name and the circle name are
		// non-empty. Otherwise it is hidden but keeps its space.
		if(opname.compareTo("")!=0&&circlename.compareTo("")!=0){
			System.out.println("visible");
			browseplan.setVisibility(View.VISIBLE);
		}
		else{
			System.out.println("invisible");
			browseplan.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns "" when any exception occurs and "Did not work!" when the entity has no stream. For
	 * example, with no network the caller receives "", its parseInt fails, and the "Some Problem"
	 * toast appears.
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

		return result;
	}

	/**
	 * Lines are joined with no separator, so "1,a\n2" becomes "1,a2". The reader uses the platform
	 * default charset.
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
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Form encoding with UTF-8, so a space becomes "+" and "12 34" becomes "12+34". Only the
	 * number and the amount pass through here, and the other tokens go into the URL raw.
	 */
	private static String encodeParam(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	public void sendRequest() {

		try {
			// Tokens are separated by %20 in this order: userid, operator, number, amount, circle,
			// caNumber, IP, IMEI, customer name, customer number, promo code, then five "NIL"
			// fillers.
			String url = getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"
					+ userid + "%20" + operatorcode + "%20"
					+ encodeParam(mobilenumber) + "%20" + encodeParam(amount) + "%20"
					+ circlecode + "%20" + caNumber + "%20"
					+ ip_address + "%20" + imei_number + "%20"
					+ customer_name + "%20" + customer_number + "%20"
					+ promoCodeString + "%20" + "NIL" + "%20" + "NIL"
					+ "%20" + "NIL" + "%20" + "NIL" + "%20" + "NIL";
			// The request runs on a background thread, so the URL is printed after the task has
			// started.
			new HttpAsyncTask()
					.execute(url);
			System.out.println(url);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "request Failed",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {
		
		// The first press only shows a toast and bumps the counter. After that, each press pops
		// the fragment back stack if it has entries, and otherwise sends a home intent.
		if (backButtonCount >= 1) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				if (backButtonCount >= 1) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT)
							.show();
					backButtonCount++;
				}

			} else {
				getFragmentManager().popBackStack();
			}
		} else {
			Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT)
					.show();
			backButtonCount++;
		}
		

	}


	/**
	 * Two downloads run in doInBackground: circles as a parsed object into jsonobject1, and
	 * operators as raw text into result. onPostExecute turns both into spinner data.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {

		String result = "";
		JSONObject jsonobject1;

		// Download JSON file AsyncTask
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(DTH.this);
			progressDialog.setMessage("Loading...");
			// The dialog cannot be dismissed, so the form stays blocked until onPostExecute
			// cancels it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// HttpClient Sending Request and Recieving JSON File
			try {

				// If this call throws, the outer catch drops the error silently. The operator
				// request is then skipped and result stays "".
				jsonobject1 = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20CIRCLE%20"
								+ userid);
				try {
					HttpClient client = new DefaultHttpClient();
					// Operator list request, read as raw text and parsed later as a JSON array.
					HttpGet request = new HttpGet(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"
							+ userid + "%205");

					Log.d("circle:", getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"
							+ userid + "%205");

					HttpResponse response = client.execute(request);

					InputStream in = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					// Read the contents of an entity and return it as a
					// String.

					StringBuilder b = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						b.append(line);
					}
					in.close();
					result = b.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void args) {

			// New lists are built on every run, each starting with its placeholder, so the spinner
			// positions line up with the list indexes plus one.
			operators = new ArrayList<WorldPopulation>();
			circles = new ArrayList<WorldPopulation1>();
			operatorNames = new ArrayList<String>();
			circleNames = new ArrayList<String>();
			circleNames.add("Select State");
			operatorNames.add("Select Operator");

			progressDialog.cancel();
			try {
				// Operators are parsed before circles inside the same try. An unparsable result,
				// such as "", jumps to the catch and leaves the circles unparsed as well, so only
				// the placeholders remain.
				jsonarray = new JSONArray(result);

				for (int i = 0; i < jsonarray.length(); i++) {
					jsonobject = jsonarray.getJSONObject(i);
					// Only rows with Status 0 are kept. Each kept row is appended to operators and
					// operatorNames together, which keeps the two lists aligned.
					if (jsonobject.getInt("Status") == 0) {
						WorldPopulation operatorEntry = new WorldPopulation();
						// Retrive JSON Objects
						operatorEntry.setOperatorCode(jsonobject
								.optString("OperatorCode"));
						operatorEntry.setOperatorName(jsonobject
								.optString("OperatorName"));
						operatorEntry.setCommisionDescription(jsonobject
								.optString("Description"));

						// Set the JSON Objects into the array

						operators.add(operatorEntry);
						operatorNames.add(jsonobject.optString("OperatorName"));
					}
				}
				jsonarray1 = jsonobject1.getJSONArray("Circle");

				for (int i = 0; i < jsonarray1.length(); i++) {
					// jsonobject1 is reused for each element, so the downloaded wrapper object is
					// no longer held after the loop starts.
					jsonobject1 = jsonarray1.getJSONObject(i);
					WorldPopulation1 circleEntry = new WorldPopulation1();
					// Retrive JSON Objects
					circleEntry.setCircleID(jsonobject1.optString("CircleID"));
					circleEntry.setCircleName(jsonobject1.optString("CircleName"));
					// Set the JSON Objects into the array
					circles.add(circleEntry);
					circleNames.add(jsonobject1.optString("CircleName"));
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(DTH.this,
					android.R.layout.simple_spinner_dropdown_item, circleNames);
			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(DTH.this,
					android.R.layout.simple_spinner_dropdown_item, operatorNames);
			circle.setAdapter(dataAdapter1);
			operator.setAdapter(dataAdapter2);
			circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int pos, long arg3) {
					// Position 0 is the placeholder and clears the code. Position 3 maps to
					// circles.get(2).
					if (pos != 0) {
						circlecode = circles.get(pos - 1).getCircleID();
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
						int pos, long arg3) {
					if (pos != 0) {
						operatorcode = operators.get(pos - 1).getOperatorCode();
						// A description beginning with "C" clears the label. Any other description
						// is shown as it is.
						if(!operators.get(pos - 1).getCommisionDescription().startsWith("C")){
						    surchargeCommisionDes.setText(operators.get(pos - 1).getCommisionDescription());
						}else{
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

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * The dialog helper is created with the activity context when each task object is
		 * constructed.
		 */
		AlertDialogBox alertDialogBox= new AlertDialogBox(context);
		protected void onPreExecute() {

			pd = new ProgressDialog(DTH.this);
			pd.setMessage("Loading...");
			pd.show();

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL is used.
			return GET(urls[0]);

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			pd.cancel();
			try {
				// The reply is split on commas, and parts[0] must be an integer status. For
				// "1,x,Success", the dialog shows "Recharge Success" and the form is reset. Any
				// missing part or non-numeric status falls to the catch and shows "Some Problem".
				String parts[] = result.split(",");
				int status = Integer.parseInt(parts[0]);
				if (status == 1) {
					alertDialogBox.createdialog("Recharge "+parts[2]);;
					Toast.makeText(getApplicationContext(), "Recharge "+parts[2],
							Toast.LENGTH_SHORT).show();
					numberEdit.setText("");
					amountEdit.setText("");
					// Both spinners return to their placeholder rows after a successful recharge.
					circle.setSelection(0);
					operator.setSelection(0);

				} else if(status==0) {
					// With more than four parts, "Pending" in parts[2] or "PEN" in parts[3] is
					// reported as submitted, and anything else shows parts[2]. Shorter replies
					// show parts[1].
					if(parts.length>4){
				if(parts[2].equals("Pending")||parts[3].equals("PEN")){
					alertDialogBox.createdialog("Recharge Submitted");
					Toast.makeText(getApplicationContext(), "Recharge Submitted",
						Toast.LENGTH_SHORT).show();
				}
				else{
					alertDialogBox.createdialog(parts[2]);
					Toast.makeText(getApplicationContext(), parts[2],
							Toast.LENGTH_SHORT).show();
				}
					}
					else{
						alertDialogBox.createdialog(parts[1]);
						Toast.makeText(getApplicationContext(), parts[1],
								Toast.LENGTH_SHORT).show();
					}
				}
				else{
					// Any status other than 0 or 1 gets only this generic toast.
					Toast.makeText(getApplicationContext(), "request failed",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
