/*
 * Collects an electricity bill payment and sends it to the server as one GET request. On start,
 * DownloadJSON fetches the provider list and fills the provider spinner, whose listener sets
 * operatorcode. The pay button checks the form, URL-encodes the inputs into fields and calls
 * sendRequest. sendRequest joins those fields into a positional message, and HttpAsyncTask sends
 * it and reads the comma-separated reply. Touching the due-date box opens a managed date picker
 * that writes the chosen date back into it.
 */
package com.alrevio;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

public class Electricity extends Activity {
	/**
	 * userid is read from LoginPrefs in onCreate and is put into both the provider-list URL and
	 * the payment URL.
	 */
	String profile_code,userid;
 ArrayList<String> operatorNames,circleNames;
 ArrayList<WorldPopulation> operators;
 ArrayList<WorldPopulation1> circles;
   TextView promoDescription;
Spinner operator;
public static final int PICK_CONTACT = 1; 
TextView tn;
TextView te;
EditText ca_no;
EditText cycle;
TextView surchargeCommisionDes;
EditText dueDate;
EditText cust_name,cust_number;
String history_id;
/**
 * Static, so every caller of GET shares it. GET clears it to "" first and then overwrites it with
 * the response body.
 */
static String result;
ProgressDialog progressDialog;
 JSONObject jsonobject;
 JSONObject jsonobject1;
 JSONArray jsonarray;
 JSONArray jsonarray1;
 /**
  * Written only by the spinner listener and read by the pay button and sendRequest.
  */
 String operatorcode="";
 String circlecode;
 EditText amount_edit;
String balan;
 TextView bt,mbal;
 /**
  * The pay button fills ca_no_text, amount, unitNumber and the customer fields with URL-encoded
  * text, and sendRequest reads them afterwards. The NIL values are the defaults sent when nothing
  * replaces them.
  */
 String ip_address,imei_number,ca_no_text,amount,unitNumber="NIL",promoCodeString="NIL";
 Boolean promoFlag=false;
 ProgressDialog pd;
 Context context;
 String mode="",customer_name="NIL",customer_number="NIL";
 /**
  * year, month and day are seeded with today in onCreate and updated by the picker. month is
  * zero-based, as Calendar gives it.
  */
 private int year;
 private int month;
 private int day;
 String date;
 ProgressDialog progress;
 /**
  * This counter is never reset, so any second back press in the activity's life finishes it.
  */
 private int backButtonCount;
 /**
  * Left-pads to two digits, for example 3 gives "03" and 12 gives "12".
  */
 private static String pad(int c) 
 {
     if (c >= 10)
         return String.valueOf(c);
     else
         return "0" + String.valueOf(c);
 }
 /**
  * Encodes with UTF-8 so that spaces and symbols cannot break the %20-separated message. For
  * example "A B" becomes "A+B".
  */
 private static String encodeField(String value) throws UnsupportedEncodingException
 {
     return URLEncoder.encode(value, "UTF-8");
 }
 /**
  * Blocking, so it must run off the UI thread. HttpAsyncTask calls it from doInBackground. If an
  * exception is thrown before the body is read, only a log entry is made and "" is returned.
  */
 static public String GET(String url){
		 InputStream inputStream = null;
		 result = "";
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
  * Joins lines without their line breaks, so "a\nb" becomes "ab". The stream is closed once it is
  * fully read.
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
@Override
protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.electricity);
	 SharedPreferences settings1 = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
	 userid=settings1.getString("userid", "").toString();
	 progressDialog = new ProgressDialog(this);
	 progressDialog.setMessage("Progress...");
	 context=this;
	 ca_no=(EditText)findViewById(R.id.ca_no);
	 amount_edit=(EditText)findViewById(R.id.amount_edit);
	 surchargeCommisionDes = (TextView)findViewById(R.id.surcharge_commision);
		cycle=(EditText)findViewById(R.id.cycle_no);
		dueDate=(EditText)findViewById(R.id.due_date);
	 SharedPreferences settings = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
	 ip_address=settings.getString("IPaddress", "").toString();
	 imei_number=settings.getString("imei_number", "").toString();
	 cust_name=(EditText) findViewById(R.id.cust_name);
	 cust_number=(EditText)findViewById(R.id.cust_number);
	 Button rechargeButton = (Button)findViewById(R.id.recharge);
	 // Seeds the date picker with the current day.
	 final Calendar c = Calendar.getInstance();
	   year = c.get(Calendar.YEAR);
	   month = c.get(Calendar.MONTH);
	   day = c.get(Calendar.DAY_OF_MONTH);
		// Loads the provider list. Until it completes, operator is null and operatorcode is "".
		new DownloadJSON().execute();
	 // The checks run in order: provider chosen, CA number at most 20 characters, amount present.
	 // Only then are the fields encoded and the request sent. An exception while encoding shows a
	 // toast and nothing is sent.
	 rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// operatorcode stays "" until a provider is selected.
			if(operatorcode.compareTo("")!=0)
			{
				// Only an upper limit is checked, so an empty CA number passes.
				if (ca_no.getText().length()<=20) {
					if (amount_edit.getText().length()==0 || amount_edit.getText().toString()== "") {
						Toast.makeText(getApplicationContext(), "Please Enter Amount", Toast.LENGTH_SHORT).show();
					}else
					
					try{
						ca_no_text=encodeField(ca_no.getText().toString());
						amount=encodeField(amount_edit.getText().toString());
						unitNumber=encodeField(cycle.getText().toString());
						date=dueDate.getText().toString();
						// An empty name becomes "$". A number is encoded only when it is exactly
						// 10 characters long; otherwise it becomes "%20$", which itself starts
						// with an encoded space.
						if (cust_name.getText().toString().length()!=0) {
							customer_name=encodeField(cust_name.getText().toString());
						}
						else {
							customer_name="$";
						}
						if (cust_number.getText().toString().length()==10) {
							customer_number=encodeField(cust_number.getText().toString());
						}
						else
						{
							customer_number="%20$";
						}
						
					   sendRequest();
					}
					catch (Exception e) {
						Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();
					}
					}
					else {
						Toast.makeText(getApplicationContext(), "CA No. must be max. 20 digits", Toast.LENGTH_SHORT).show();
					}
			}
			else {
				Toast.makeText(getApplicationContext(), "Please Select Provider", Toast.LENGTH_SHORT).show();
			}
		}
		});
	// Returns false so the touch still reaches the EditText after the picker is requested.
	dueDate.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				setDate();
				return false;
			}
		});
}public void setDate() {
	// Id 999 is the only id that onCreateDialog answers with a dialog.
	showDialog(999);
	
	 } 
/**
 * Writes MM-DD-YYYY with a trailing space. For example selectedMonth 2 and selectedDay 5 give
 * "03-05-", then the year and a space.
 */
private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
	// when dialog box is closed, below method will be called.
	@Override
	public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		year  = selectedYear;
		month = selectedMonth;
		day   = selectedDay;
		dueDate.setText(new StringBuilder().append(pad(month + 1))
				.append("-").append(pad(day)).append("-").append(year)
				.append(" "));
	}
};
@Override
protected Dialog onCreateDialog(int id) {
	switch (id) {
	case 999:
		// Opens on the stored year, month and day, so a reopened picker shows the last chosen
		// date. Other ids get null.
		return new DatePickerDialog(this, pickerListener, year, month,
				day);
	}
	return null;
}
	/**
	 * Returns true only when there is an active network and it reports as connected.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager)
				getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
				return true;
				else
				return false;
		   }
		 	 
		   /**
		    * The due date is trimmed and encoded here, and the other fields are read as the pay
		    * button left them. The message is positional: userid, operatorcode, CA number, amount
		    * with a constant suffix, CA number again, IP, IMEI, name, number, promo code, unit,
		    * due date and three NIL. It is joined by %20, so adding a field moves every later one.
		    * An encoding failure shows a toast and sends nothing.
		    */
		   public void sendRequest()
	    		  {
	    			
		   	   		try{
	    		String dueDateText=encodeField(dueDate.getText().toString().trim());
	    		new HttpAsyncTask().execute(getString(R.string.domain_name)+"/api/android.aspx?from="+"900000000"+"&message=4%20"+userid+"%20"+operatorcode+"%20"+ca_no_text+"%20"+amount+"%2019"+"%20"+ca_no_text+"%20"+ip_address+"%20"+imei_number+"%20"
		   	+customer_name+"%20"+customer_number+"%20"+promoCodeString + "%20"+unitNumber+"%20"+dueDateText+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL");
		   	System.out.println(getString(R.string.domain_name)+"/api/android.aspx?from="+"900000000"+"&message=4%20"+userid+"%20"+operatorcode+"%20"+ca_no_text+"%20"+amount+"%2019"+"%20"+ca_no_text+"%20"+ip_address+"%20"+imei_number+"%20"
		   	+customer_name+"%20"+customer_number+"%20"+promoCodeString + "%20"+unitNumber+"%20"+dueDateText+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL");
		   	}
		   	catch (Exception e) {
				Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();
			}
		   	}
	/**
	 * Shows a progress dialog, runs GET on a background thread, then turns the comma-separated
	 * reply into a dialog and a toast.
	 */
	private class HttpAsyncTask extends
    AsyncTask<String, Void, String> {
		/**
		 * Built from the context field, which onCreate sets before any request can be made.
		 */
		AlertDialogBox alertDialogBox = new AlertDialogBox(context);
@Override
protected void onPreExecute() {
	 pd=new ProgressDialog(Electricity.this);
	 pd.setMessage("Loading...");
// Showing progress dialog
	 pd.show();
	super.onPreExecute();
}
@Override
protected String doInBackground(String... urls) {
	
	return GET(urls[0]);
}
@Override
protected void onPostExecute(String result) {
	// Closed before parsing, so it goes away even when parsing fails.
	pd.cancel();
	try{
		String[] s;
       	// s[0] must be an integer status. For example "1,x,Success" shows "Recharge Success" and
       	// clears the form. A non-numeric status or too few fields falls into the catch and shows
       	// "Some Problem".
       	s = result.split(",");
int status = Integer.parseInt(s[0]);
if(status == 1)
{
	alertDialogBox.createdialog("Recharge "+s[2]);
	Toast.makeText(getApplicationContext(), "Recharge "+ s[2], Toast.LENGTH_SHORT).show();
	amount_edit.setText("");
	ca_no.setText("");
	cycle.setText("");
	dueDate.setText("");
	// Moving back to the prompt makes the spinner listener clear operatorcode when the selection
	// changes.
	operator.setSelection(0);
}
else if (status == 0) {
	// For status 0, a reply with more than four fields counts as pending when s[2] is
	// "Pending" or s[3] is "PEN". Otherwise s[2] is shown as the message. Shorter
	// replies carry their message in s[1].
	if(s.length >4)
	{
		// For example "0,a,Failed,ERR,b" shows "Failed", and "0,a,Pending,PEN,b" shows "Recharge
		// Submitted".
		if (!s[2].equals("Pending") && !s[3].equals("PEN")) {
		alertDialogBox.createdialog(s[2]);
			Toast.makeText(getApplicationContext(),s[2], Toast.LENGTH_SHORT).show();	
		}
		else {
			alertDialogBox.createdialog("Recharge Submitted");
			Toast.makeText(getApplicationContext(), "Recharge Submitted", Toast.LENGTH_SHORT).show();
    } 
	}else
	{
	alertDialogBox.createdialog(s[1]);
	Toast.makeText(getApplicationContext(),s[1], Toast.LENGTH_SHORT).show();
    }
}
else {
	// Any status other than 0 or 1 only shows a toast.
	Toast.makeText(getApplicationContext(), "request failed",Toast.LENGTH_SHORT).show();
}
	}catch (Exception e) {
		Toast.makeText(getApplicationContext(), "Some Problem",Toast.LENGTH_SHORT).show();
	}
}
		}
	/**
	 * Fetches the provider list as a JSON array, then builds the provider spinner and its
	 * selection listener on the UI thread.
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		/**
		 * Starts as "", so a failed download makes new JSONArray(result) throw. The exception is
		 * caught and the spinner shows only the prompt.
		 */
		String result = "";
		JSONObject jsonobject1;
		@Override
		protected void onPreExecute() {
	
			// Replaces the dialog made in onCreate. It cannot be cancelled, so the user waits for
			// the list.
			progressDialog = new ProgressDialog(Electricity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
		
			try{
			try {
				
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%207");
				Log.d("circle:", getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%207");
				HttpResponse response = client.execute(request);
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder str = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null)
				{
				str.append(line);
				}

				in.close();
				
				result = str.toString();
				} catch (IOException e) {
				e.printStackTrace();
				}
			
			
		} catch (Exception e) {}
			return null;

					}
		@Override
		protected void onPostExecute(Void args) {
			
			
			// The lists are rebuilt on each run, so they match the latest reply.
			operators = new ArrayList<WorldPopulation>();
			
			circles = new ArrayList<WorldPopulation1>();
			operatorNames = new ArrayList<String>();
			operatorNames.add("Select Operator");
		
			
			progressDialog.cancel();
			try {
			jsonarray = new JSONArray(result);
			
			for (int i = 0; i < jsonarray.length(); i++) {
				jsonobject = jsonarray.getJSONObject(i);
				// Only entries with Status 0 are listed. operators and operatorNames stay aligned,
				// with operatorNames offset by one for the "Select Operator" prompt.
				if (jsonobject.getInt("Status")==0) {
				WorldPopulation operatorEntry = new WorldPopulation();
				operatorEntry.setOperatorCode(jsonobject.optString("OperatorCode"));
				operatorEntry.setOperatorName(jsonobject.optString("OperatorName"));
				operatorEntry.setCommisionDescription(jsonobject.optString("Description"));
				operators.add(operatorEntry);
				operatorNames.add(jsonobject.optString("OperatorName"));
				}}
		
			} catch (JSONException e) {
			e.printStackTrace();
			}	
			// The spinner is attached even when parsing failed, listing only the entries parsed
			// before the failure.
			operator = (Spinner) findViewById(R.id.elec_provider);
			operator.setAdapter(new ArrayAdapter<String>(Electricity.this,
			android.R.layout.simple_spinner_dropdown_item, operatorNames));
			operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
				// Position 0 is the prompt, so it clears operatorcode; position p maps to
				// operators[p-1].
				if(position!=0)
				{	operatorcode=operators.get(position-1).getOperatorCode();
					// A description that starts with 'C' is hidden, and every other description is
					// shown.
					if (!operators.get(position-1).getCommisionDescription().startsWith("C")) 
					{
						surchargeCommisionDes.setText(operators.get(position-1).getCommisionDescription());
					}
					else
					{
						surchargeCommisionDes.setText("");
					}
					
				}else
				{
					operatorcode="";
				}	
			
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		
			});
			
			}
}
	@Override
	public void onBackPressed()
	{
	// The first press only warns. The second press finishes the activity.
	if (backButtonCount>=1)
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
