/*
 * Shows a payment page in a WebView and waits for the browser to reach the app's own domain. A
 * timer polls the WebView's current URL every 500 ms on the main thread through the handler. Once
 * that host matches the host of the domain_name resource, the timer is cancelled and
 * FinalWalletUpdate starts with the amount, user id, history id and map, and this activity
 * finishes. Back and home end the flow with a failure toast.
 */
package com.alrevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WalletWebview extends Activity{
	WebView webView;
	Timer timer;
	final Handler handler = new Handler();
	String history_id;
	String userid;
	ProgressDialog progressDialog;
	HashMap<String, String>hashMap;
	String Amount;
	String url;
	Activity activity = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#005da2")));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		Intent intent = getIntent();
		Amount = intent.getStringExtra("Amount");
		history_id = intent.getStringExtra("history_id");
		userid = intent.getStringExtra("userid");
		// The map extra must be present and must hold url, the page that gotoPage loads.
		hashMap = (HashMap<String, String>) intent.getSerializableExtra("map");
		url = hashMap.get("url");
		System.out.print("url for Atom :---"+url);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		webView=(WebView)findViewById(R.id.webView);
		timer = new Timer();
		gotoPage();
		TimerTask doAsynchronousTask = new TimerTask() {       
			@Override
			public void run() {
				handler.post(new Runnable() {
					@SuppressWarnings("deprecation")
					public void run() {       
						try {
							String string = webView.getUrl();
							if (isDomainUrl(string)) {
								timer.cancel();
								jumpApplication();
							}
						} catch (Exception e) {
							Toast.makeText(WalletWebview.this, "Please wait.., slow network", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		};
		// Runs at once and then every 500 ms; handler.post moves each check onto the main thread,
		// where the WebView may be used. An exception in a check only shows the slow-network
		// toast, and polling continues.
		timer.schedule(doAsynchronousTask, 0, 500);
	}
	private boolean isDomainUrl(String link) {
		String host = Uri.parse(getString(R.string.domain_name)).getHost();
		String current = Uri.parse(link).getHost();
		// Compares the hosts case-insensitively; the result is false when either host cannot be
		// determined, so a page on another host keeps the polling going.
		return host != null && host.equalsIgnoreCase(current);
	}
	private void jumpApplication() {
		Intent intent = new Intent(WalletWebview.this,FinalWalletUpdate.class);
		intent.putExtra("map",hashMap);
		intent.putExtra("userid",userid);
		intent.putExtra("amount", Amount);
		intent.putExtra("history_id", history_id);
		startActivity(intent);
		if(progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		finish();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void gotoPage(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if(!progressDialog.isShowing()) {
					progressDialog.show();
				}
				activity.setTitle("Wait...");
				activity.setTitleColor(Color.parseColor("#047bf9"));
				// Window progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100: 45
				// becomes 4500.
				activity.setProgress(progress * 100);
				// From 90 percent on, the page is treated as loaded, so the dialog closes and the
				// title is cleared.
				if(progress>=90) {
					if(progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					activity.setTitle("");
				}
			}
		});
		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);
	}

	private class Callback extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load every navigated URL itself, so the polling
			// can see the redirect.
			return false;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			timer.cancel();
			Toast.makeText(WalletWebview.this, "Request Failed..", Toast.LENGTH_LONG).show();
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	@Override
	protected void onDestroy() {
		// Timer.cancel may be called repeatedly, so cancelling again after the back, home or
		// redirect paths have done so has no effect.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		timer.cancel();
		Toast.makeText(WalletWebview.this, "Request Failed..", Toast.LENGTH_LONG).show();
		finish();
		super.onBackPressed();
	}
}
