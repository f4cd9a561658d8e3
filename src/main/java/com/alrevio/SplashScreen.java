/*
 * Decides at launch where the app goes next, based on network state and a version check against
 * the server. onCreate checks for an active network. With no network it shows the no-network
 * layout and a toast. Otherwise it shows the splash layout with a spinner and starts
 * CheckVersionAsync, which fetches a "version,link" reply off the main thread. Back on the main
 * thread, a version that differs from the installed one brings up a non-cancelable update dialog,
 * and a matching version opens LoginActivity and closes this screen.
 */
package com.alrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashScreen extends Activity{
	/**
	 * Counts back presses; Java starts it at 0, so the first press only warns and the second one
	 * finishes.
	 */
	int backButtonCount;
	/**
	 * Decides which layout onCreate shows; any failure in the network check leaves it false.
	 */
	boolean connectionStatus;
	/**
	 * Only assigned in the connected branch, which is also the only branch that starts
	 * CheckVersionAsync, so onPostExecute can use it.
	 */
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		connectionStatus = false;
		
		// An exception here is logged and leaves connectionStatus false, so the user sees the
		// no-network layout.
		try{
			connectionStatus=isNetworkAvailable();
			Log.d("network:",""+connectionStatus);
		} 
		catch( Exception e ) 
		{
			Log.e( "Main Activity", "Error occurred while detecting Internet Connection !, Error = " + e.toString() );
			e.printStackTrace();
		}
		if( connectionStatus ) {	
			setContentView(R.layout.splashscreen);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			progressBar.setVisibility(View.VISIBLE);	
			// The task's onPostExecute decides the next screen, so this activity stays on the
			// splash until the reply arrives.
			new CheckVersionAsync().execute();
			
		} else {
			setContentView(R.layout.no_network);
			Toast.makeText(getApplicationContext(),"No Network Connected",Toast.LENGTH_LONG).show();
		}						
	} 

	/**
	 * Returns true only when there is an active network and it reports connected; a null active
	 * network, as with no connection at all, gives false.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = null;
		NetworkInfo activeNetworkInfo=null;
		
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Returns the installed versionName, or "" if the package lookup throws.
	 */
	private String getSoftwareVersion()
	{
		String versionName ="";
		try {
			PackageInfo packageInfo = getPackageManager ().getPackageInfo ( getPackageName(), 0 );
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Package Version","Package name not found", e);
		}
		return versionName;
	}

	/**
	 * The body comes back with line breaks dropped; on IOException s is still "", because it is
	 * only assigned after the whole body has been read.
	 */
	private class CheckVersionAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String s="";
			try {
				HttpClient client = new DefaultHttpClient();  
				HttpGet get = new HttpGet(getString(R.string.domain_name)+"/api/android.aspx?v=B2B");
				
				HttpResponse response = client.execute(get);  		
				InputStream inStream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader( new InputStreamReader(inStream));
				StringBuilder str = new StringBuilder();    		    		
				String line = null;
				while ( (line = reader.readLine()) != null)
				{ 
					str.append(line);	 				
				}
				inStream.close();
				s=str.toString();
				return s;    

			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			// Response format: "<version>,<store link>" optionally followed by markup
			final String ver[],version_id,marketID;
			String s[] = result.split("<");
			ver=s[0].split(",", -1);
			// A failed fetch returns "", and splitting "" yields [""], so it lands here: toast and
			// close.
			if(ver[0].equals(""))
			{
				Toast.makeText(getApplicationContext(),"Retry...Slow Network",Toast.LENGTH_LONG).show();
				finish();
			}
			else					
			{					
				version_id=ver[0];
				// Any case-insensitive difference triggers the dialog, not only a newer version:
				// "1.3" against an installed "1.2" prompts, while "1.2" against "1.2" goes to
				// login.
				if((version_id.compareToIgnoreCase(getSoftwareVersion())) !=0)
				{
					progressBar.setVisibility(View.INVISIBLE);
					String id[];
					// An empty link is replaced by a fixed store URL so that the "id=" split
					// always has a second part.
					if(ver[1].equals(""))
					{
						ver[1]="https://play.google.com/store/apps/details?id=com.any";
						id=ver[1].split("id=");
					}
					else id=ver[1].split("id=");
					// Text after the first "id=": "…details?id=a.b" gives "a.b".
					marketID=id[1];	
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								try {
									// The market: URI targets a store app; if nothing handles it,
									// the web link in ver[1] is opened instead. Both paths close
									// the splash.
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+marketID)));
									stopActivity();
								} catch (ActivityNotFoundException anfe) {
									startActivity (new Intent(Intent.ACTION_VIEW, Uri.parse(ver[1])));
									stopActivity();
								}
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								stopActivity();
								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
					// Not cancelable, so the user must choose Download or Exit.
					builder.setCancelable(false);
					builder.setMessage("New Version Available ! Please Download").setPositiveButton("Download", dialogClickListener)
					.setNegativeButton("Exit", dialogClickListener).show();
				}
				else{

					// finish removes the splash, so pressing back from login does not return here.
					Intent intent = new Intent(SplashScreen.this,LoginActivity.class);
					startActivity(intent);
					finish();

				}
			}		
		}
	}

	void stopActivity() {
		finish();
	}

	@Override
	public void onBackPressed( )
	{
		// The counter is never reset, so any later press after the first one exits.
		if( backButtonCount >= 1 )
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
