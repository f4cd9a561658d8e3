/*
 * Fetches and shows the signed-in user's recharge history. onCreateView reads the stored user id
 * and starts HttpAsyncTask, whose worker step calls the blocking GET. onPostExecute stores the raw
 * comma-separated reply in f_result and only then wires the count spinner. Each spinner selection
 * calls SetData, which re-parses f_result into the shared list of row maps and binds that list to
 * the ListView through a RechargeHistoryListAdapter. onPostExecute and the spinner callback both
 * run on the main thread.
 */
package com.alrevio;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RechargeHistory extends Fragment{
	String userid;
	EditText userNameET;
	TextView TransactionView0;
	String f_result;
	Spinner spin_count ;
	/**
	 * Row limits offered by the spinner; SetData parses the chosen entry, so each must be an
	 * integer string.
	 */
	String count_list[] = {"10","25","50","100"};
	ArrayList<HashMap<String, String>> list;
	ListView listView;
	String edit ;
	String str3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.recharge_history, container, false);
	
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		spin_count = (Spinner) rootView.findViewById(R.id.count_spin);
		TransactionView0 = (TextView) rootView.findViewById(R.id.TransactionView0);
		list = new ArrayList<HashMap<String, String>>();
		
		listView = (ListView) rootView.findViewById(R.id.recharge_listview);
		
		// Falls back to an empty string when no user id is stored under LoginPrefs.
		userid=getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("userid","").toString();
		  
		
		// The message parameter is already encoded: %20 separates the words and the user id is
		// appended as is.
		new HttpAsyncTask().execute(getString(R.string.domain_name)+"/api/android.aspx?from=5550100000&message=4%20LAST%20"+userid);
		
System.out.println(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20LAST%20"+userid);
		return rootView;
	}
	
	/**
	 * Splits f_result on commas and each record on "- " into eight parts; the first part is split
	 * on a dot and the text after the dot becomes the mobile number. For example "3.M- OP- T- A-
	 * R- D- 10- Success" gives mobileno M, operator OP, TxnID T, APItrans A, operatorReference R,
	 * date D, amount 10 and Status Success. Any parse or index failure reaches the catch and shows
	 * the server-error toast.
	 */
	protected void SetData(String count) {
		try{
			String []s = f_result.split(",");
			
			// Cleared first so a new count replaces, rather than adds to, the rows from the
			// previous selection.
			list.clear();
			
			// the last two comma-separated parts are not records
			for(int i =0; i<s.length-2;++i)
			{
				// Compared with the record index, so a count of 10 keeps records 0 to 9.
				if(i>=Integer.parseInt(count)) break;
				
				
				String []str = s[i].split("- ");
				String[] a = str[0].split("\\.");
	             HashMap<String, String> map = new HashMap<String, String>();
	             // The serial number is the 1-based position in this parse, not a value from the
	             // server.
	             map.put("sn", String.valueOf(i+1));
	            map.put("mobileno", a[1]);
	            map.put("operator", str[1]);
	            map.put("TxnID",str[2]);
	            map.put("APItrans", str[3]);
	            map.put("operatorReference", str[4]);
	            map.put("date", str[5]);
	            map.put("amount",str[6]);
	            map.put("Status", str[7]);
	            
	             
	            list.add(map);
			}
			
			// The adapter holds this same list object, so later clears of list also empty its
			// data.
			RechargeHistoryListAdapter adapter = new RechargeHistoryListAdapter(getActivity(), userid,list);
	        
	          listView.setAdapter(adapter);
	         
	          
	        // Two parts means the loop ran zero times, so the empty message is shown.
	        if(s.length == 2 )
	        {
	        	TransactionView0.setText("No Any Transactions.");	
	        	
	        }	
		}
		catch(Exception  e){
			Toast.makeText(getActivity(), "Server error !", Toast.LENGTH_SHORT).show();
		      }
		
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		
	      ProgressDialog progressDialog = new ProgressDialog(getActivity());

	      @Override
	     protected void onPreExecute() {
	         progressDialog.setMessage("Loading...");
	         progressDialog.show();
	         list.clear();
	         super.onPreExecute();
	     }
		
	      @Override
	       protected String doInBackground(String... urls) {

	    	  	 
	           return GET(urls[0]);
	       }
	       //Asynch Task invoked when request has completed 
	       @Override
	       protected void onPostExecute(String result) {
	    	  
	    	   progressDialog.cancel();

	           try{
	        	          
	        	   
	        	   // Stored unparsed; parsing waits for a spinner selection.
	        	   f_result = result;
	        	   ArrayAdapter<String> p_adapter =  new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, count_list);
	       		p_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	   spin_count.setAdapter(p_adapter);
				 // The spinner reports its current selection after layout, which draws the first
				 // page; later choices re-parse the stored reply without another request.
				 spin_count.setOnItemSelectedListener( new   OnItemSelectedListener() {
					 @Override
				        public void onItemSelected(AdapterView<?> parent, View view, int position,
				                long id) {
				                
				                 
				           SetData(count_list[position]);
				        }
						 @Override
					        public void onNothingSelected(AdapterView<?> arg0) {
					            
						    }
						 });
	          
	           }
	           
	           catch(Exception e ){
	        	   Toast.makeText(getActivity(), "Server error !", Toast.LENGTH_SHORT).show();
	           }
	           
	       }
	   }

	
	
public boolean isConnected(){
		ConnectivityManager connMgr = (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	      if (networkInfo != null && networkInfo.isConnected()) 
	            return true;
	      else
	            return false;  
	}
	
	/**
	 * Blocking GET that returns the body as one string: any exception is logged and yields an
	 * empty string, and a null content stream yields "Did not work!".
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
	 * Concatenates lines without their line breaks, so "a\nb" becomes "ab", and closes the stream
	 * after the last read.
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
}
