/*
 * Signs a user in against a remote endpoint and hands off to MainActivity. onCreate first checks
 * connectivity, then skips straight on if the "logged" flag is already saved in LoginPrefs;
 * otherwise it binds the form, the forgot-password link and the device address. The login and
 * forgot-password buttons each launch an AsyncTask that calls GET off the UI thread and parses a
 * comma-separated reply in onPostExecute, where the first field is a numeric status. A successful
 * login writes the session into LoginPrefs, which the next launch reads back to bypass this
 * screen.
 */
package com.alrevio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class LoginActivity extends Activity {

	EditText userNameET, passWordET;
	Button loginButton,signup;
	/**
	 * Static, so these values outlive the instance and are shared by both tasks: onPostExecute
	 * reads editTextUsername, which the click handler sets just before executing HttpAsyncTask,
	 * and s1 holds the status field of whichever reply was parsed last.
	 */
	public static String editTextUsername, editTextPassword, result, s1;
	public static final String PREFS_NAME = "LoginPrefs";
	/**
	 * Starts at 0 and is never reset, so after the first back press every later press finishes the
	 * activity.
	 */
	int backButtonCount;
	/**
	 * Filled once in onCreate, sent with the login request and saved to preferences on success;
	 * ip_address is null when getMobileIP finds no address.
	 */
	String ip_address, imei_number;
	boolean loginStatus;
	LinearLayout fogetpass;

	/**
	 * Last result of checkConnection; it stays false when the connectivity lookup throws.
	 */
	boolean connectionStatus = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no network, checkConnection has already shown the no_network layout, so none of the
		// views below are bound, which is why onRestart checks for null.
		if (checkConnection()) {
			setContentView(R.layout.loginpage);
			Log.d("connectionstatus:",""+connectionStatus);
			SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			String logged = settings1.getString("logged", "").toString();
			
			// finish() only schedules the close, so the rest of this block still runs before
			// MainActivity takes over.
			if (logged.equals("logged")) {
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(
							R.color.action_bar_color)));
			getActionBar().setTitle("Login Activity");

			userNameET = (EditText) findViewById(R.id.eemail);
			passWordET = (EditText) findViewById(R.id.epass);
			fogetpass = (LinearLayout) findViewById(R.id.forgot_pass);
			
			fogetpass.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ForgotPassword();
				}
			});
			
			// Read here so both values are ready before any click handler builds the request.
			ip_address = getMobileIP();
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei_number = manager.getDeviceId();
			System.out.println(" IMEI " + manager.getDeviceId());
			loginButton = (Button) findViewById(R.id.btnLogin);
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The length check is what catches an empty field; whitespace-only input
					// passes and is sent as typed.
					if ((userNameET.getText().length() == 0)
							|| (userNameET.getText().toString()) == "") {
						Toast.makeText(getApplicationContext(),
								"Please Enter User ID", Toast.LENGTH_SHORT)
								.show();
						} else if ((passWordET.getText().length() == 0)
								|| (passWordET.getText().toString()) == "") {
							Toast.makeText(getApplicationContext(),
									"Please Enter password", Toast.LENGTH_SHORT)
									.show();
						} else {

							editTextUsername = userNameET.getText()
									.toString();
							editTextPassword = passWordET.getText()
									.toString();

							new HttpAsyncTask().execute(getString(R.string.domain_name)
									+ "/api/android.aspx?from=123&message=4%20LOGIN%20"
									+ Uri.encode(editTextUsername) + "%20"
									+ Uri.encode(editTextPassword) + "%20" + ip_address);

							// The password is masked so it does not end up in the log
							Log.d("",
									getString(R.string.domain_name)
											+ "/api/android.aspx?from=123&message=4%20LOGIN%20"
											+ editTextUsername + "%20"
											+ "****" + "%20"
											+ ip_address);
						}

					}
				});

		}

	}

	/**
	 * Returns whether a connected network exists and, when not, swaps in the no_network layout and
	 * shows a toast, so the caller only has to stop. Any exception from the lookup is logged and
	 * treated as no connection.
	 */
	boolean checkConnection() {
		connectionStatus = false;
		try {
			connectionStatus = isNetworkAvailable();
		} catch (Exception e) {
			Log.e("Main Activity",
					"Error occurred while detecting Internet Connection !, Error = "
							+ e.toString());
			e.printStackTrace();
		}
		if (!connectionStatus) {
			setContentView(R.layout.no_network);
			Toast.makeText(getApplicationContext(), "No Network Connected",
					Toast.LENGTH_LONG).show();
		}

		return connectionStatus;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Walks every interface and its addresses and returns the first non-loopback one whose text
	 * form is IPv4, so IPv6 addresses are skipped and the order follows what NetworkInterface
	 * reports. Returns null when nothing matches or the enumeration throws SocketException.
	 */
	public static String getMobileIP() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {

							return (inetAddress.getHostAddress().toString());
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("c", "Exception in Get IP Address: " + ex.toString());
		}
		return null;
	}

	/**
	 * Shows a title-less dialog whose field is pre-filled with the current user ID text. On Send
	 * it starts AsyntskForgot with that text appended to the FORPASS request and closes the dialog
	 * at once, without waiting for the reply.
	 */
	protected void ForgotPassword() {

		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.forgotpassword_dialog);
		final EditText num = (EditText) dialog.findViewById(R.id.num);
		num.append(userNameET.getText().toString());
		Button send = (Button) dialog.findViewById(R.id.send);
		
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String number = num.getText().toString();
				new AsyntskForgot().execute(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20FORPASS%20"+number);
				
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Runs the forgot-password request: a progress dialog in onPreExecute, GET on the worker
	 * thread, then the comma-separated reply in onPostExecute.
	 */
	private class AsyntskForgot extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog;

		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage("Loading....");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Cancelled before parsing so the dialog closes on every path, including the catch.
			progressDialog.cancel();

			try {
				// A reply of "1,message" toasts the message, and any other status toasts Try
				// Again. An empty reply from a failed GET makes parseInt throw, and a reply with
				// no second field throws on s[1]; both end in the catch as Network Problem.
				String s[] = result.split(",");
				
				 s1 = s[0];
				 int status = Integer.parseInt(s1);

				 if(status == 1)
				 {
					 
						Toast.makeText(getBaseContext(), s[1], Toast.LENGTH_LONG).show();
						
						Log.d("forgot suucess:::::", s[1]);
					 
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
					 Log.d("forgot passeord:::::", s[1]);
				 }

				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Runs the login request; unlike AsyntskForgot, it closes its progress dialog separately in
	 * each outcome below.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage("Loading....");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			try {

				// Status 1 needs at least seven fields because s[5] and s[6] are read; a shorter
				// reply throws before commit, so nothing is saved and the catch shows Network
				// Problem. Status 0 shows the server's second field, and any other number shows
				// the fixed wrong-credentials text. A non-numeric first field, such as the empty
				// string GET returns on failure, also ends in the catch.
				String s[] = result.split(",");
				s1 = s[0];
				int status = Integer.parseInt(s1);

				if (status == 1) {

					SharedPreferences settings = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();

					// The "logged" value is what onCreate checks to skip this screen on the next
					// launch.
					editor.putString("logged", "logged");
					editor.putString("userid", editTextUsername);
					editor.putString("memberid", s[5]);
					editor.putString("emailid", s[6]);
					
					editor.putString("IPaddress", ip_address);
					editor.putString("imei_number", imei_number);
					editor.putString("mobile", userNameET.getText().toString());
					editor.putString("name", "Profile Name");
					editor.putString("password", passWordET.getText().toString());
					editor.putBoolean("operatorFetch", true);
					// commit writes synchronously, so the flag is stored before MainActivity
					// starts.
					editor.commit();
					progressDialog.cancel();

					Toast.makeText(getBaseContext(), "Login Successful",
							Toast.LENGTH_LONG).show();

					Intent i = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(i);
					// Finishing removes the login screen from the back stack once the session is
					// saved.
					finish();

				} else if (status == 0) {
					progressDialog.cancel();
					Toast.makeText(getApplicationContext(),
							s[1], Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.cancel();
					Toast.makeText(getApplicationContext(),
							"ID or Password wrong", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Performs a blocking HTTP GET and returns the body as one string, so it must run off the UI
	 * thread, as both tasks do from doInBackground. Any exception is logged and yields the empty
	 * string, and a missing content stream yields "Did not work!"; callers treat both as
	 * non-numeric replies.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

			inputStream = httpResponse.getEntity().getContent();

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
	 * readLine drops the line terminators and the lines are joined with nothing between them, so a
	 * body of "1,ok", a newline and "x" comes back as "1,okx". The caller's stream is closed here
	 * after reading.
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
	 * Same connectivity test as isNetworkAvailable, without the layout swap.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.login, menu);
		// The signup menu item must define an action view in R.menu.login, otherwise getActionView
		// returns null here; tapping it opens Registration and closes this screen.
		menu.findItem(R.id.action_signup).getActionView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, Registration.class));
				finish();
			}
		});
		return true;
	}

	/**
	 * The first press shows the hint and bumps the counter; the second press finishes.
	 */
	public void onBackPressed() {
		if (backButtonCount >= 1) {
			finish();

		} else {
			Toast.makeText(this, "Tap again to Exit", Toast.LENGTH_SHORT)
					.show();
			backButtonCount++;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// Null when onCreate stopped at the no-network layout; both fields are bound together, so
		// one check covers both. Clearing them keeps typed credentials from reappearing when the
		// user returns.
		if (userNameET != null) {
			userNameET.setText("");
			passWordET.setText("");
		}
	}

	public void destroy() {
		super.onDestroy();

	}
}
