/*
 * Sends a wallet top-up request and hands a successful reply on to payment. onCreateView shows the
 * stored user id and captures the device IPv4 address. A click with a non-empty amount builds a
 * request URL from the user id, amount and address, then runs AAsyncTask. The task fetches the
 * reply with the static GET and splits it on commas. Status 1 passes the history id and amount to
 * WalletPaymentClass.SendAtom, 0 only prints, and any other value shows a toast. The static fields
 * are shared by every instance.
 */
package com.alrevio;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class Wallet extends Fragment{
	EditText amount;
	/**
	 * Set from the reply's second field when status is 1.
	 */
	static String walletHistory_id;
	/**
	 * GET resets it to "", fills it with the body and returns it.
	 */
	static String result;
	TextView user;
	Button wallet_btn;
	String useridd,amt,ip_address;
	/**
	 * Points at the host activity, assigned in each onCreateView.
	 */
	static Context context;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		 View rootView = inflater.inflate(R.layout.wallet_activity, container, false);
		 
		 getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 user=(TextView)rootView.findViewById(R.id.user);
		 amount=(EditText)rootView.findViewById(R.id.amount);
		 wallet_btn=(Button)rootView.findViewById(R.id.wallet_btn);
		 context=getActivity();
		 SharedPreferences prefs= getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		 useridd=prefs.getString("userid","").toString();
		 user.setText(useridd);

		 // Computed once per view; if no address is found it is null, and string concatenation
		 // then puts "null" in the URL.
		 ip_address=getMobileIP();

		 wallet_btn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) 
			 { 
			 		// An empty field only shows a toast; no request is sent.
			 		if((amount.getText().length()==0)||(amount.getText().toString()==""))
			 		{
			 			Toast.makeText(getActivity(),"Enter Amount",Toast.LENGTH_LONG).show();
			 		}
			 		else
			 		{
			 			amt=amount.getText().toString();
			 			 	System.out.println(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20WAREQ%20"+useridd+"%20"+amt+"%20"+ip_address);
				    	new AAsyncTask().execute(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20WAREQ%20"+useridd+"%20"+amt+"%20"+ip_address);
			 		}
			 }
			 });
			 return rootView;
	 }
	 
	 /**
	  * Walks interfaces and their addresses in enumeration order and returns the first
	  * non-loopback address whose text is in IPv4 form. It returns null when there is none or when
	  * a SocketException is logged.
	  */
	 public static String getMobileIP() 
	 {
		 try {
			 for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			 NetworkInterface intf = en.nextElement();
			 for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			 InetAddress inetAddress = enumIpAddr.nextElement();
			 if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
			 return inetAddress.getHostAddress().toString();
			 

		 }
		 }
		 }
		 } catch (SocketException ex) {
			 Log.e("c","Exception in Get IP Address: " + ex.toString());
		 }
		 return null;
		 }
	 
	 private class AAsyncTask extends AsyncTask<String, Void, String> {
			ProgressDialog pd;

			@Override
			// can use UI thread here
			protected void onPreExecute() {
			this.pd = new ProgressDialog(getActivity());
			this.pd.setMessage("Loading...");
			this.pd.show();
			super.onPreExecute();
			}

			@Override
			// automatically done on worker thread (separate from UI thread)
			protected String doInBackground(final String... args) {
			// Runs on the worker thread; the URL is the only argument passed to execute.
			return GET(args[0]);}

			@Override
			// can use UI thread here
			protected void onPostExecute(final String result) {
			pd.cancel();
	   	 	 System.out.println("result:::::: " + result);
			try
	   	 	 {
			// Expects "status,historyId,amount". For example, "1,H9,50" sets walletHistory_id "H9"
			// and amt "50". A non-numeric status or a missing field throws and is caught below
			// without any message to the user.
			String arr[]=result.split(",");
			int status = Integer.parseInt(arr[0]);
			if(status == 1)
			{
				System.out.println("History_id= "+arr[1]+"  "+amt+"  "+useridd);
				walletHistory_id=arr[1];
				// The amount sent on to payment is the one from the reply, replacing the typed
				// value.
				amt=arr[2];
				WalletPaymentClass activity=new WalletPaymentClass(getActivity(),useridd,amt,walletHistory_id);
				activity.SendAtom();
			}
			else if(status == 0)
			{
				System.out.println("0");
			}
			else 
			{
				Toast.makeText(getActivity(),"request failed----------", Toast.LENGTH_SHORT).show();
			}
			
	   	 }
	   	 catch(Exception e){}	
			}
			}
	 
	public static String GET(String url) {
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
	   * Joins lines with no separator and closes the stream once reading ends.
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
