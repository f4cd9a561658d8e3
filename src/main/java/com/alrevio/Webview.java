/*
 * Loads a payment page in a WebView and watches where it ends up. onCreate reads the request data
 * from the launching intent and loads the page through gotoPage. It then starts a timer that
 * checks the current URL every 500 ms on the main thread. When that URL's host belongs to the
 * app's domain, the timer stops and jumpApplication passes the same data to FinalRecharge and
 * closes this screen. Pressing back instead stops the timer and returns to MainActivity.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Webview extends Activity {
	String userid, history_id, Amount, url;
	WebView webView;
	Activity activity = this;
	HashMap<String, String> hashMap;
	ProgressDialog progressDialog;
	/**
	 * Created while the activity is built on the main thread, so posted runnables run there, where
	 * the WebView may be touched.
	 */
	final Handler handler = new Handler();
	Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#ffffff")));
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		Intent intent = getIntent();
		Amount = intent.getStringExtra("Amount");
		history_id = intent.getStringExtra("history_id");
		userid = intent.getStringExtra("userid");
		hashMap = (HashMap<String, String>) intent
				.getSerializableExtra("map");
		url = hashMap.get("url");
		webView = (WebView) findViewById(R.id.webView);
		timer = new Timer();
		gotoPage();
		// Polls the loaded URL until the page redirects back to the app's domain.
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							System.out.println("i 0");
							String url = webView.getUrl();
							System.out.println("string : " + url);
							if (isAppDomain(url)) {
								timer.cancel();
								System.out.println("Hello application");
								jumpApplication();
							}
						} catch (Exception e) {
							Toast.makeText(Webview.this,
									"Please wait.., slow network",
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		};
		// Runs first with no delay, then every 500 ms; the timer thread only posts the check to
		// the handler.
		timer.schedule(doAsynchronousTask, 0, 500);
	}

	private static boolean isAppDomain(String url) {
		// A null URL, as before anything loads, or a URL with no host counts as outside the app's
		// domain.
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		// The leading dot lets subdomains match but not a host that merely ends in the same
		// letters.
		return host.equals("anytimepay.in")
				|| host.endsWith(".anytimepay.in");
	}

	private void jumpApplication() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		Intent intent = new Intent(Webview.this, FinalRecharge.class);
		System.out.println("intent ");
		intent.putExtra("map", hashMap);
		intent.putExtra("userid", userid);
		intent.putExtra("amount", Amount);
		intent.putExtra("history_id", history_id);
		startActivity(intent);
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void gotoPage() {
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				try {
					if (!progressDialog.isShowing())
						progressDialog.show();
					activity.setTitle("Wait...");
					activity.setTitleColor(Color.parseColor("#89c74c"));
					// WebView reports 0 to 100 while the window progress scale runs to 10000, so
					// 45 becomes 4500.
					activity.setProgress(progress * 100);
					// From 90 percent on, the dialog is dismissed without waiting for 100.
					if (progress >= 90) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						activity.setTitle("");
					}
				} catch (Exception e) {
				}
			}
		});
		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Stops polling so no check runs against this activity after it is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		timer.cancel();
		Toast.makeText(Webview.this, "Request Failed..",
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent(Webview.this, MainActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	private class Callback extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView load each link itself rather than handing it to
			// another app.
			return false;
		}

	}

}
