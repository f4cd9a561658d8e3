/*
 * Sign-up screen that validates the form, sends the details as a GET request and acts on the
 * reply. The signup click runs the checks in order and stops at the first failure with a toast.
 * When all checks pass and the terms box is ticked, it builds the URL and starts Asyntask.
 * Asyntask shows a progress dialog, calls the blocking GET on a worker thread, then splits the
 * reply on commas: status 1 saves the name and opens OTP with the entered details, and other
 * outcomes toast and close. The menu switches to LoginActivity, and back must be pressed twice to
 * exit.
 */
package com.alrevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Registration extends Activity{

	EditText name,mobile,email,pass;
	CheckBox tc;
	Button button;
	/**
	 * Filled by the click handler and read later in onPostExecute to build the OTP intent extras.
	 */
	String number,emailid,password,requestURL,sponcerid;
	ProgressDialog pd;
	SharedPreferences settings;
	EditText sponcer_id;
	/**
	 * Written by GET; inside onPostExecute the parameter of the same name shadows it.
	 */
	static String result;
	/**
	 * Starts at 0; onBackPressed finishes once it reaches 1.
	 */
	int backButtonCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration);
		
		settings=getSharedPreferences("LoginPrefs", MODE_PRIVATE);
		
		
		 this.getActionBar().setDisplayShowTitleEnabled(false);
		     getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		
		
		
		 name = (EditText)findViewById(R.id.name);
		mobile= (EditText)findViewById(R.id.mobile);
		email=(EditText)findViewById(R.id.email);
		pass=(EditText)findViewById(R.id.password);
		sponcer_id=(EditText)findViewById(R.id.sponcerid);
		tc=(CheckBox)findViewById(R.id.tc);
		button=(Button)findViewById(R.id.signup);
		
	    button.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View arg0) {
			
			// Only the length is checked: exactly 10 characters, digits or not.
			if(mobile.getText().length() != 10){
				Toast.makeText(Registration.this, "Enter Valid Mobile Number", Toast.LENGTH_LONG).show();
			}
			else if(email.getText().length() == 0  ){
			Toast.makeText(Registration.this, "Enter Valid Email ", Toast.LENGTH_LONG).show();
			}
			else if(pass.getText().length() < 6){
				Toast.makeText(Registration.this, "Password must be at least 6 characters", Toast.LENGTH_LONG).show();
			}
			else if(pass.getText().length() >20){
				Toast.makeText(Registration.this, "Please Enter Password", Toast.LENGTH_LONG).show();
			}
			else if (tc.isChecked()){
				 number = mobile.getText().toString();
				 emailid = email.getText().toString();
				 password = pass.getText().toString();
				 sponcerid = sponcer_id.getText().toString();
				
				
				// A blank sponsor field is replaced with the default id 100000 before sending.
				if(sponcerid.length() == 0){
					sponcerid = "100000";
				}
				
			   // Each value is form-encoded on its own, so a space inside a value becomes + and a
			   // literal % becomes %25, which keeps the %20 separators distinct from the values.
			   requestURL = getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20REG%20"+encodeParam(number)+"%20"+encodeParam(emailid)+"%20"+encodeParam(password)+"%20"+encodeParam(sponcerid);
				
				new Asyntask().execute(requestURL);
				}
			else
				{
					Toast.makeText(Registration.this, "Not agreed with Terms&Conditions ?", Toast.LENGTH_LONG).show();
				}
			
			
			
			}
		});
		
	
	}
	
	
	private class Asyntask extends AsyncTask<String, Void, String> {
		
	      @Override
	    protected void onPreExecute() {
	            // A new dialog is created on each run and kept in pd so onPostExecute can cancel
	            // it.
	            pd = new ProgressDialog(Registration.this);
		        pd.setMessage("Loading...");
			    pd.show();
			    
	            
	            super.onPreExecute();
	        }
		
	      @Override
	       protected String doInBackground(String... urls) {

	           return GET(urls[0]);
	       }
	       //Asynch Task invoked when request has completed 
	       @Override
	       protected void onPostExecute(String result) {
	    	  
	    	   pd.cancel();

	    	   System.out.println("reg result:::::: "+result);
	           try{
	        	   // The reply is read as status,message,value; a non-numeric status or too few
	        	   // fields throws and reaches the Some Problem toast, leaving the form open.
	        	   String s[] = result.split(",");
	        	
	        	   int status = Integer.parseInt(s[0]);
	        	   if(status == 1){
	        		   
	        		   System.out.println("number " +number);
	        		   
	        		   String memberid = s[2];
	        		   String otp = s[2];
	        		  
	        		   
	        		   
	        		   
	        		   Toast.makeText(getApplicationContext(), s[1], Toast.LENGTH_SHORT).show();
	        		   
	        		 
	        		   System.out.println("s[1]"+s[1]);
	        		   
	        		   // Only the name is saved here; commit writes it synchronously before OTP
	        		   // starts.
	        		   SharedPreferences.Editor editor=settings.edit();
						editor.putString("name", name.getText().toString());
						editor.commit();
						
						// Passes the entered details and the third reply field to OTP, and the
						// finish that follows keeps back from returning to the form.
						Intent intent = new Intent(Registration.this,OTP.class);
						
						intent.putExtra("memberid", memberid);
						intent.putExtra("emailid", emailid);
						intent.putExtra("password", password);
						intent.putExtra("sponcerid", sponcerid);
						intent.putExtra("otp", otp);
						intent.putExtra("mobile", number);
						System.out.println("intent ");
						
	        		   startActivity(intent);
	        		   System.out.println("statrtintent");
	        		   finish();
	        			 } 
	        	   else if (status == 0) {
					
	
					// Status 0 shows the server's message and closes the screen.
					Toast.makeText(getApplicationContext(), s[1], Toast.LENGTH_SHORT).show();
					finish();
				}
	        	   else {
				
	        		   // Any other numeric status closes the screen with a generic failure toast.
	        		   Toast.makeText(getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();
	        	   finish();
			
				
				}
	        	}
	           catch (Exception e) {
	        	   System.out.println("error "+e.getMessage());
	        	   Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_SHORT).show();
		}
	        
	           
	       }
	   }


		/**
		 * Blocking GET that also stores the body in the static result field. Exceptions are logged
		 * and give an empty string; a null content stream gives "Did not work!".
		 */
		public static String GET(String url){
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
		 * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c"; UTF-8 is always supported, so the
		 * checked exception is only rethrown unchecked.
		 */
		private static String encodeParam(String value) {
		    try {
		        return URLEncoder.encode(value, "UTF-8");
		    } catch (UnsupportedEncodingException e) {
		        throw new IllegalStateException(e);
		    }
		}
		/**
		 * Concatenates lines without their line breaks and closes the stream after the last read.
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
		public boolean onCreateOptionsMenu(Menu menu) {
	        
	        getMenuInflater().inflate(R.menu.login, menu);
	        
	        // The action_signup item uses a custom action view; its label is set to Login, and a
	        // click anywhere on that layout opens LoginActivity and closes this screen.
	        RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.action_signup).getActionView();
	        TextView tv = (TextView) badgeLayout.findViewById(R.id.option);
	        tv.setText("Login");
	        badgeLayout.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View arg0) {
	            	  startActivity(new Intent(Registration.this,LoginActivity.class));
	          		
	                 finish();
	            	
	            }
	        });
	        return true;
	    }
		
		
		
		@Override
		public void onBackPressed() {

			// The first press only warns and increments the counter; nothing here resets it, so
			// every later press finishes.
			if (backButtonCount >= 1) {

				finish();

			} else {

				Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT)
						.show();

				backButtonCount++;

			}

		}
}
