/*
 * Runs a data-card recharge screen: the user enters a card number and amount, picks an operator
 * and a circle, and the screen submits a recharge request to the server named by
 * R.string.domain_name. onCreate reads userid, IP address and IMEI from the "LoginPrefs"
 * preferences and starts DownloadJSON, which fetches the circle and operator lists and fills both
 * spinners. The spinner listeners store the chosen codes in operatorcode and circlecode, which the
 * recharge button checks before calling sendRequest. sendRequest packs all fields into one GET URL
 * and runs HttpAsyncTask, whose onPostExecute splits the comma-separated reply and reports the
 * outcome. The browse area opens BPlanTabActivity with the current codes and names.
 */
package com.alrevio;

import android.app.Activity;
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
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCard extends Activity{
	EditText dataCardNumber, amountET, cust_name, cust_number;
	Spinner circle; 
	Spinner operator;
	/**
	 * operatorcode and circlecode are set only by the spinner listeners, which write "" when the
	 * placeholder row is chosen. opname and circlename start empty, and showbrowse hides the
	 * browse area while either one is empty.
	 */
	String mobilenumber="", amount = "", userid, ip_address, imei_number, operatorcode, circlecode, opname="", circlename="";
	ArrayList<String> operatorNames;
	ArrayList<WorldPopulation> operators;
	ProgressDialog progressDialog;
	JSONObject jsonobject, jsonobject1;
	JSONArray jsonarray, jsonarray1;
	ArrayList<WorldPopulation1> circles;
	ArrayList<String> circleNames;
	ProgressDialog pd;
	Context context;
	/**
	 * caNumber keeps the literal "NIL" and is sent as its own field in every recharge message.
	 */
	String mode = "", caNumber="NIL";
	LinearLayout browseplan;
	TextView mbal, promoDescription, surchargeCommisionDes;
	Boolean promoFlag = false;
	/**
	 * The promo code is sent as the twelfth message field, so "NIL" fills that slot when no code
	 * is set.
	 */
	String promoCodeString = "NIL";
	/**
	 * Counts back presses for onBackPressed; nothing in this class resets it.
	 */
	private int backButtonCount;
	String history_id, profile_code;
	/**
	 * Both values are placed in the request message as they are, so "NIL" fills their slots when
	 * no customer details are given.
	 */
	String customer_name = "NIL", customer_number="NIL";
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.datacard);
	        // Missing keys come back as empty strings, and those empty values are then joined into
	        // every request URL.
	        SharedPreferences settings = getSharedPreferences("LoginPrefs",MODE_PRIVATE);
			userid = settings.getString("userid", "").toString();
			ip_address = settings.getString("IPaddress", "").toString();
			imei_number = settings.getString("imei_number", "").toString();
	        
	        context=this;
	        Button rechargeButton=(Button)findViewById(R.id.datarecharge);
	        dataCardNumber=(EditText)findViewById(R.id.datacard_number);
	        amountET=(EditText)findViewById(R.id.amount);
	        surchargeCommisionDes=(TextView)findViewById(R.id.surcharge_commision);
	        browseplan = (LinearLayout) findViewById(R.id.browse);
	        circle=(Spinner)findViewById(R.id.spinner1);
	        operator=(Spinner)findViewById(R.id.spinner2);
	        
	        // Until DownloadJSON.onPostExecute runs on the UI thread, the spinners have no adapter
	        // and both codes stay unset.
	        new DownloadJSON().execute();
	        
	        rechargeButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View arg0) {
					
					// The check uses the text length only, so a 10-character entry passes, while 6
					// or 13 characters reach the toast in the else branch.
					if(dataCardNumber.getText().length() >= 7 && dataCardNumber.getText().length() <= 12){
						
						if(amountET.getText().length()==0 || amountET.getText().toString()=="" ){
							Toast.makeText(getApplicationContext(), "Enter Amount", Toast.LENGTH_SHORT).show();	
						}
						else if(operatorcode.compareTo("") == 0){
							Toast.makeText(getApplicationContext(), "Please Select Operator", Toast.LENGTH_SHORT).show();	
						}
						else if(circlecode.compareTo("") == 0){
							Toast.makeText(getApplicationContext(), "Please Select Circle", Toast.LENGTH_SHORT).show();	
						}
						else{	
							try{
								// The values are copied into fields first because sendRequest
								// reads these fields and takes no parameters.
								mobilenumber=dataCardNumber.getText().toString();
								amount=amountET.getText().toString();										
								sendRequest();
							}catch(Exception e){
								Toast.makeText(getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();	
							}
						}		
					}
					else{
						Toast.makeText(getApplicationContext(), "Data Card Number must be 7 to 12", Toast.LENGTH_SHORT).show();
					}
				}
	        });

	        browseplan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passes the number field to BrowsePrice before BPlanTabActivity starts.
					BrowsePrice.setId(dataCardNumber);
					Intent intent = new Intent(DataCard.this,BPlanTabActivity.class);
					intent.putExtra("operator", operatorcode);
					intent.putExtra("circle", circlecode);
					intent.putExtra("op_name", opname);
					intent.putExtra("circle_name", circlename);
					intent.putExtra("rOption", "DataCard");
					System.out.println("codes "+operatorcode+",cf"+circlecode);
				    startActivity(intent);
				}
			});
	 }     
	 /**
	  * Makes the browse area visible only when both opname and circlename are non-empty. INVISIBLE
	  * keeps the area's layout space, so the form does not shift.
	  */
	 public void showbrowse(){
			
			System.out.println("opname "+opname+" circle "+circlename);
			if(opname.compareTo("") == 0 || circlename.compareTo("") == 0){
				System.out.println("invisible");
				browseplan.setVisibility(View.INVISIBLE);
			}else{
				System.out.println("visible");
				browseplan.setVisibility(View.VISIBLE);
			}
		}
	 /**
	  * Performs a blocking HTTP GET and returns the whole body as one string, so it must run off
	  * the UI thread, as HttpAsyncTask does. Any exception is logged and the result stays "", and
	  * a missing content stream gives "Did not work!".
	  */
	 public static String GET(String url){
	    	String result = "";
	    	try{
	    		HttpClient httpclient = new DefaultHttpClient();
		    	HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
		    	InputStream inputStream = httpResponse.getEntity().getContent();
		    	if(inputStream != null)
	    		result = convertInputStreamToString(inputStream);
		    	else
		    		result = "Did not work!";
	    	}catch (Exception e) {
	    		Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
	    	}
	    	
	    	return result;
	    }
	    
	    /**
	     * Joins the lines with no separator, so a body of "1,a" and "2" on two lines becomes
	     * "1,a2". The stream is closed after the last line is read.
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
	     * Returns true only when an active network exists and reports itself connected.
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
	     * Builds a message that starts with "4", followed by fields separated by %20 (an encoded
	     * space) in this fixed order: userid, operator code, card number, amount, circle code,
	     * caNumber, IP, IMEI, customer name, customer number, promo code, then five "NIL" slots.
	     * Changing the order changes which value lands in which slot.
	     */
	    public void sendRequest(){
	    	
		 try{ 			
								
				new HttpAsyncTask().execute(getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"+userid+"%20"+operatorcode+"%20"+mobilenumber+"%20"+amount+"%20"+circlecode+"%20"+caNumber+"%20"+ip_address+"%20"+imei_number+"%20"+customer_name+"%20"+customer_number+"%20"+promoCodeString+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL");
				System.out.println(getString(R.string.domain_name)+"/api/android.aspx?from=979950555&message=4%20"+userid+"%20"+operatorcode+"%20"+mobilenumber+"%20"+amount+"%20"+circlecode+"%20"+caNumber+"%20"+ip_address+"%20"+imei_number+"%20"+customer_name+"%20"+customer_number+"%20"+promoCodeString+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL"+"%20"+"NIL");
						
			
		  }catch(Exception e){
			  Toast.makeText(getApplicationContext(), "request Failed", Toast.LENGTH_SHORT).show();  
		  }
}
	    @Override
		public void onBackPressed() {
			// The first press only shows a toast and raises the count to 1. Any later press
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
	 
	      
	    /**
	     * Makes two requests in doInBackground: the circle list as parsed JSON via JSONfunctions,
	     * and the operator list as raw text in result. Both are parsed in onPostExecute, because
	     * the spinners can only be touched on the UI thread.
	     */
	    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		    
		    /**
		     * Stays "" if the operator request fails. new JSONArray("") then throws, and because
		     * both parse loops share one try, the circle list is skipped too, leaving only the
		     * placeholder rows.
		     */
		    String result="";
		    /**
		     * This jsonobject1 hides the activity field of the same name, so the circle response
		     * lives only inside this task.
		     */
		    JSONObject jsonobject1;
		 
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		        // Create a progressdialog
		        progressDialog = new ProgressDialog(DataCard.this);
		        // Set progressdialog message
		        progressDialog.setMessage("Loading...");
		        // Because the dialog cannot be cancelled, it stays up until onPostExecute cancels
		        // it, which keeps the spinners out of reach while they are empty.
		        progressDialog.setCancelable(false);
		        // Show progressdialog
		        progressDialog.show();
		    }
		 
		    @Override
		    protected Void doInBackground(Void... params) {
		    	// This outer catch swallows any exception. If the circle fetch throws, the
		    	// operator fetch is skipped and result stays "".
		    	try{
			    jsonobject1 = JSONfunctions
			    .getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20CIRCLE%20"+userid);
			    	try {
			             
						HttpClient client = new DefaultHttpClient();
			             
			            HttpGet request = new HttpGet(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%203");
	
			            Log.d("circle:",getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20OPTRS%20"+userid+"%203");
			        
			            HttpResponse response = client.execute(request);
			             
			            InputStream in = response.getEntity().getContent();
	
			            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			             
			            StringBuilder builder = new StringBuilder();
	
			            // The lines are joined with no separator, as in
			            // convertInputStreamToString.
			            for (String line = null; (line = reader.readLine()) != null;) {
			                builder.append(line);
			            }
	
			            // Close the connection
			             
			            in.close();
			            result = builder.toString();
			             
			        } catch (IOException e1) {
			             
			            e1.printStackTrace();  
			        }					
				
		    	}catch(Exception e){
		    		
		    	}
		         
	
		        return null;
		    }
		 
		    @Override
		    protected void onPostExecute(Void args) 
		    {
		        // Close the progressdialog
		        progressDialog.cancel();
		         
		             
		        // Create an array to populate the spinner
		        operators = new ArrayList<WorldPopulation>();
		        // The lists are rebuilt on each run. Index 0 of each name list is a placeholder,
		        // so spinner position p maps to entry p-1 in operators or circles.
		        circles = new ArrayList<WorldPopulation1>();
		        
		        operatorNames = new ArrayList<String>();
		        circleNames = new ArrayList<String>();
		        circleNames.add("Select State");
		        operatorNames.add("Select Operator");
		         
		        try {
		            jsonarray = new JSONArray(result);
		             
		            		for (int i = 0; i < jsonarray.length(); i++) {
		                jsonobject = jsonarray.getJSONObject(
		            			i);
		                  // Only entries whose Status is 0 become operators. A missing Status
		                  // makes getInt throw, which ends all remaining parsing, including
		                  // circles.
		                  if(jsonobject.getInt("Status") == 0){
		                WorldPopulation operatorEntry = new WorldPopulation();
		 
		                operatorEntry.setOperatorCode((jsonobject.optString("OperatorCode")));
		                operatorEntry.setOperatorName(jsonobject.optString("OperatorName"));
		                operatorEntry.setCommisionDescription(jsonobject.optString("Description"));
		                // Populate spinner with operator names
		                operators.add(operatorEntry);
		                operatorNames.add(jsonobject.optString("OperatorName"));
		 
		            } 
		            }
		            		// jsonobject1 is then reused as the loop variable. The array has
		            		// already been taken out of it, so overwriting it is harmless.
		            		jsonarray1 = jsonobject1.getJSONArray("Circle");
			            	for (int i = 0; i < jsonarray1.length(); i++) {
				                jsonobject1 = jsonarray1.getJSONObject(
			            			i);
				                WorldPopulation1 circleEntry = new WorldPopulation1();
				 
				                circleEntry.setCircleID((jsonobject1.optString("CircleID")));
				                circleEntry.setCircleName(jsonobject1.optString("CircleName"));
				                // Populate spinner with circle names
				                circles.add(circleEntry);
				                circleNames.add(jsonobject1.optString("CircleName"));
				 
				            }
					
		            } catch (JSONException e) {
		            e.printStackTrace();
		        
		        }
		        
		        circle.setAdapter(new ArrayAdapter<String>(DataCard.this, android.R.layout.simple_spinner_dropdown_item, circleNames));
		        operator.setAdapter(new ArrayAdapter<String>(DataCard.this, android.R.layout.simple_spinner_dropdown_item, operatorNames));
		 
		          
		        // Capture spinner events
		        circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 
		            @Override
		            public void onItemSelected(AdapterView<?> parentView,
		                    View selectedItemView, int position, long id) {
		        
		                // For example, position 3 selects circles.get(2). Position 0 is the
		                // placeholder and sets "", which the recharge button rejects.
		                if(position != 0){
		                circlecode = (circles.get(position - 1).getCircleID());
		                }else{
		                	circlecode = "";
		                }
		                
		            }
		 
		            @Override
		            public void onNothingSelected(AdapterView<?> parentView) {
		            }
		 
		        });
		        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	 
		            @Override
		            public void onItemSelected(AdapterView<?> parentView,
		                    View selectedItemView, int position, long id) {
		                if(position != 0){
		                operatorcode = operators.get(position - 1).getOperatorCode();
		                // Descriptions starting with 'C' are not shown
		                String description = operators.get(position - 1).getCommisionDescription();
		                // An empty description also clears the text. Choosing the placeholder row
		                // leaves whatever description was shown last.
		                if(description.length() > 0 && description.charAt(0) != 'C'){
		                	surchargeCommisionDes.setText(description);
		                }else{
		                	surchargeCommisionDes.setText("");
		                }
		                }else{
		                	operatorcode = "";
		                }
		            }
		        
		 
		            @Override
		            public void onNothingSelected(AdapterView<?> parentView) {
		            }
		 
		        });

		    }
		  
		}
	    
	  
	    
	    /**
	     * Runs GET off the UI thread and reads the reply on the UI thread. Replies are
	     * comma-separated with the numeric status first.
	     */
	    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
	    	/**
	    	 * Built when the task is created, using the context set in onCreate.
	    	 */
	    	AlertDialogBox alertDialogBox = new AlertDialogBox(context);
	    	String result;
	    	@Override
	    	protected void onPreExecute() {    
	            pd = new ProgressDialog(DataCard.this);
	             pd.setMessage("Loading..."); 
				pd.show(); 
				super.onPreExecute();
	        }

	        @Override
	        protected String doInBackground(String... url) {

	        	try
	        	{
	        		// GET never throws and returns "" on failure. Integer.parseInt("") then throws
	        		// in onPostExecute, which ends in the "Some Problem" toast.
	        		result=GET(url[0]);
	        	}
	            catch (Exception e) {
	            	System.out.println("error");
	            }

	        	return result;
	        }
	        
	        @Override
	        protected void onPostExecute(String result) {
	        	pd.cancel();
	        	
	        	try
	        	{
	        	// With status 1, the third field is shown: "1,77,Success" gives "Recharge
	        	// Success". The form is then cleared and both spinners go back to their
	        	// placeholder rows.
	        	String[]s=result.split(",");
	        	int status = Integer.parseInt(s[0]);
	        	
	        	
	        	if(status == 1)
	        	{
	        		alertDialogBox.createdialog("Recharge "+s[2]);
	      		    Toast.makeText(getApplicationContext(), "Recharge "+s[2], Toast.LENGTH_SHORT).show();
	      		    dataCardNumber.setText("");
					amountET.setText("");
					operator.setSelection(0);
					circle.setSelection(0);
	        	}
	        	else if(status == 0)
	        	{
	        		
	        		// A status-0 reply with more than four fields counts as submitted when s[2] is
	        		// "Pending" or s[3] is "PEN", so "0,9,Pending,PEN,x" shows "Recharge
	        		// Submitted". Otherwise s[2] is shown. With four or fewer fields, s[1] is
	        		// shown, so "0,Invalid amount" shows "Invalid amount".
	        		if(s.length > 4){
	        				if(s[2].equals("Pending") || s[3].equals("PEN")){
	        					alertDialogBox.createdialog("Recharge Submitted");
		      		    	Toast.makeText(getApplicationContext(), "Recharge Submitted", Toast.LENGTH_SHORT).show();
		        		}
	        			else{
	        				alertDialogBox.createdialog(s[2]);
	  		      		    Toast.makeText(getApplicationContext(),s[2], Toast.LENGTH_SHORT).show();
	        			}
	        		}else{
	        			
	        				alertDialogBox.createdialog(s[1]);
		      		    Toast.makeText(getApplicationContext(), s[1], Toast.LENGTH_SHORT).show();
	        			
	        		}
	        	}
	        	else
	        	{
	        		    // Any other status number, such as 2, gets only this generic toast.
	        		    Toast.makeText(getApplicationContext(), "request failed", Toast.LENGTH_SHORT).show();
	        	}
	        	}catch(Exception e)
	        	{
	        		// Also catches replies that are too short for the indexes read, such as
	        		// "1,ok", which has no s[2], and replies whose status is not numeric.
	        		Toast.makeText(getApplicationContext(), "Some Problem", Toast.LENGTH_SHORT).show();
	        	}
	        	
	        }

	       
	  
}

	       
}
