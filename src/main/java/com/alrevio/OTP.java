/*
 * Drives the OTP step of sign-up. It reads the mobile number, password, email id and sponcer id
 * from the launching intent and shows the number. It then sends a server request over HTTP GET in
 * one of two ways: a submit button sends a REGV request with the six-character OTP appended, and a
 * resend link sends an RSOTP request without one. Each request runs in an AsyncTask whose
 * doInBackground calls the blocking static GET, and whose onPostExecute splits the comma-separated
 * reply and toasts its message. Both tasks share the activity's pd progress dialog, and only the
 * verification task closes the activity.
 */
package com.alrevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OTP extends Activity {
	TextView againOTP;
	EditText num, otp;
	ProgressDialog pd;
	static String  result;
	String number, password, emailid, sponcerid;
	String memberid, otp_text, otpCode;
	Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_activity);
		
		this.getActionBar().setDisplayShowTitleEnabled(false);
		this.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        
		num = (EditText) findViewById(R.id.number);
		otp = (EditText) findViewById(R.id.otp_text);
		againOTP = (TextView) findViewById(R.id.otpagain);


		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			number = extras.getString("mobile");
			password = extras.getString("password");
			emailid = extras.getString("emailid");
			sponcerid = extras.getString("sponcerid");

		}
		 System.out.println("number " + number);
		 System.out.println("emailid " + emailid);
		 System.out.println("emailid " + emailid);
		 System.out.println("sponcerid " + sponcerid);
		// The number shown here is for display only: both requests send the number read from the
		// extras, so an edit in this field is never sent.
		num.setText(number);

		button = (Button) findViewById(R.id.signup);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String otpText = otp.getText().toString();
				// Only an entry of exactly six characters is sent. Fields are joined with %20, an
				// encoded space, and each value goes through Uri.encode so that a space, & or =
				// inside a value cannot split or end the query parameter.
				if (otpText.length() == 6 && otpText != "") {
					new Asyntask().execute(getString(R.string.domain_name)
							+"/api/android.aspx?from=123&message=4%20REGV%20"
							+ Uri.encode(number) + "%20" + Uri.encode(emailid) + "%20" + Uri.encode(password)
							+ "%20" + Uri.encode(sponcerid) + "%20" + Uri.encode(otpText));
					 // The logged copy replaces the password with asterisks and prints the other
					 // values unencoded, so it can differ from the URL actually requested.
					 System.out.println("OTP varification " + getString(R.string.domain_name)
								+"/api/android.aspx?from=123&message=4%20REGV%20"
								+ number + "%20" + emailid + "%20" + "****"
								+ "%20" + sponcerid + "%20" + otpText);
				} else {
					Toast.makeText(OTP.this, "Enter Valid OTP Code",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// The resend request carries the same four fields under RSOTP but no OTP, and its task
		// leaves the activity open so the user can enter the new code.
		againOTP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new AgainOTPAsyntask()
						.execute(getString(R.string.domain_name)
								+"/api/android.aspx?from=123&message=4%20RSOTP%20"
								+ Uri.encode(number) + "%20" + Uri.encode(emailid) + "%20" + Uri.encode(password)
								+ "%20" + Uri.encode(sponcerid) );
				 System.out.println(getString(R.string.domain_name)
							+"/api/android.aspx?from=123&message=4%20RSOTP%20"
							+ number + "%20" + emailid + "%20" + "****"
							+ "%20" + sponcerid );

			}
		});

	}

	/**
	 * Blocks on the network, so it must run off the main thread, as both tasks do from
	 * doInBackground. The static result is reset to an empty string first. If any exception
	 * occurs, it is logged and that empty string is returned. The callers' Integer.parseInt then
	 * rejects the empty string, which produces the Some Problem toast.
	 */
	public static String GET(String url) {
		
	 	   result = "";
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
	   /**
	    * Joins the lines with no separator, so a multi-line body comes back as a single line. The
	    * reader decodes with the platform default charset.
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
	
	/**
	 * Both tasks create the shared pd field in onPreExecute and cancel it in onPostExecute, so the
	 * dialog being closed is the one opened by the most recently started task.
	 */
	private class AgainOTPAsyntask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OTP.this);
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

			pd.cancel();
			System.out.println("reg result:::::: " + result);
			try {
				// The reply is read as status,message,code. For example, "1,Sent,123456" gives
				// status 1, a toast reading Sent and an otpCode of 123456. A reply with fewer than
				// three parts throws here and falls into the catch.
				String[] s = result.split(",");
				int status = Integer.parseInt(s[0]);
				otpCode = s[2];
				if (status == 1) {
					System.out.println("number " + number);
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();

				} else if (status == 0) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(), "Request Failed",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				System.out.println("error " + e.getMessage());
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * This is the verification task. It calls finish() on every path, including the catch, so the
	 * activity closes whatever the server replies.
	 */
	private class Asyntask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(OTP.this);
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

			pd.cancel();
			System.out.println("otp result:::::: " + result);
			try {
				String[] s = result.split(",");
				System.out.println();
				// s[2] is read before the status is parsed, so any reply with fewer than three
				// comma-separated parts goes straight to the catch.
				otpCode = s[2];
				int status = Integer.parseInt(s[0]);
				if (status == 1) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (status == 0) {
					Toast.makeText(getApplicationContext(), s[1],
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Request Failed",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Some Problem",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

}
