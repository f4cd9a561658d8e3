/*
 * Shows a payment page in a WebView and, once the page reaches the app's own domain host, starts
 * FinalRecharge with the intent's map and finishes. A timer polls the WebView's URL every 500 ms
 * on the main thread. RenderView shows a brief wait dialog and declares processHTML, which looks
 * for status words in page HTML and reports them to the pgreturn endpoint through HttpAsyncTask.
 * That task then also opens FinalRecharge.
 */
package com.alrevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebViewActivity extends Activity{
	WebView webView;
	Timer timer;
	final Handler handler = new Handler();
	String html;
	HashMap<String, String>hashMap;
	String history_id,encVal,url;
	private ProgressDialog dialog;
	Intent mainIntent;
	Activity activity = this;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#005da2")));
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the back key cannot dismiss the loading dialog while a page loads.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		Intent intent = getIntent();
		hashMap = (HashMap<String, String>) intent.getSerializableExtra("map");
		// history_id and url both come from the map extra, which must be present; history_id is
		// later sent as the id of a status report.
		history_id = hashMap.get("history_id");
		url = hashMap.get("url");
		System.out.println("welcome to webvew activity :--alex"+"-history_id"+history_id+"\n"+"url"+url);
		webView=(WebView)findViewById(R.id.webView);
		timer = new Timer();
		gotoPage();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		RenderView renderView=new RenderView();
		// The background step of RenderView does nothing, so its wait dialog closes as soon as
		// onPostExecute runs.
		renderView.execute();

		TimerTask doAsynchronousTask = new TimerTask() {       
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {       
						try {
							String string = webView.getUrl();
							if (isDomainUrl(string)) {
								timer.cancel();
								jumpApplication();
							}
						} catch (Exception e) {
							Toast.makeText(WebViewActivity.this, "Please wait.., slow network", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		};
		// The first check runs at once and then every 500 ms, each posted to the main thread; any
		// exception only shows the slow-network toast, and polling continues.
		timer.schedule(doAsynchronousTask, 0, 500);
	}
	private boolean isDomainUrl(String link) {
		String host = Uri.parse(getString(R.string.domain_name)).getHost();
		String current = Uri.parse(link).getHost();
		// Case-insensitive host match; false when either host is null.
		return host != null && host.equalsIgnoreCase(current);
	}
	private void jumpApplication() {
		// Closes the loading dialog if it is showing, then hands the whole map to FinalRecharge
		// and finishes.
		if(progressDialog.isShowing()) {
			progressDialog.cancel();
		}
			Intent intent = new Intent(WebViewActivity.this,FinalRecharge.class);
			intent.putExtra("map", hashMap);
			startActivity(intent);
			finish();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void gotoPage(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Any exception while updating the dialog or the title is swallowed.
				try {
					if(!progressDialog.isShowing()) {
						progressDialog.show();
					}
					activity.setTitle("Wait...");
					activity.setTitleColor(getResources().getColor(R.color.action_bar_color));
					// Scales WebView's 0 to 100 up to the window's 0 to 10000 range, so 72 becomes
					// 7200; at 90 or more, the dialog closes.
					activity.setProgress(progress * 100);
					if(progress>=90) {
						if(progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						activity.setTitle("");
					}
				}catch(Exception e) {

				}
			}
		});
		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);
	}

	private class RenderView extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new ProgressDialog(WebViewActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@SuppressWarnings("deprecation")
		@SuppressLint("JavascriptInterface")
		@Override
		protected void onPostExecute(Void result) {
			class MyJavaScriptInterface
			{
				@SuppressWarnings("unused")
				@JavascriptInterface
				public void processHTML(String html)
				{
					// indexOf returns -1 when a word is absent. The checks run in the order
					// Failure, Success, Aborted, and only the first match is reported, so HTML
					// containing both Failure and Success is reported as a failure.
					int failure=html.indexOf("Failure");
					int success=html.indexOf("Success");
					int aborted=html.indexOf("Aborted");
					String status=null;

					if (failure!=-1) {
						// Each branch sends the same history id with a status of fail, success or
						// cancel; when no word matches, nothing is sent and only the status text
						// is printed.
						String params = history_id;
						HttpAsyncTask task = new HttpAsyncTask();
						task.execute(getString(R.string.domain_name)+"/api/pgreturn.aspx?status=fail&id="
								+ params);
						System.out.println("Failure :-"+getString(R.string.domain_name)+"/api/pgreturn.aspx?status=fail&id="
								+ params);
					} else if (success!=-1) {
						String params = history_id;

						HttpAsyncTask task = new HttpAsyncTask();
						task.execute(getString(R.string.domain_name)+"/api/pgreturn.aspx?status=success&id="
								+ params);
						System.out.println("Success :-"+getString(R.string.domain_name)+"/api/pgreturn.aspx?status=success&id="
								+ params);
					}else if(aborted!=-1){
						String params = history_id;

						HttpAsyncTask task = new HttpAsyncTask();
						task.execute(getString(R.string.domain_name)+"/api/pgreturn.aspx?status=cancel&id="
								+ params);
						System.out.println("Aborted :-"+getString(R.string.domain_name)+"/api/pgreturn.aspx?status=cancel&id="
								+ params);

					}
					else{
						status="Status Not Known!";
					}
					System.out.println("status "+status);

				}

			}
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
		}
	}
	/**
	 * Shared by every GET call and reset to an empty string at the start of each one.
	 */
	static String result;
	/**
	 * Blocking HTTP GET that returns the body without line breaks, an empty string after any
	 * exception, or Did not work! when the entity has no content stream.
	 */
	public static String GET(String url) {
		result = "";
		try {


			// create HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			// make GET request to the given URL
			HttpResponse httpResponse = httpclient
					.execute(new HttpGet(url));

			// receive response as inputStream
			InputStream inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null){
				result = convertInputStreamToString(inputStream);

			}else
				result = "Did not work!";
		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		return result;
	}
	/**
	 * Joins the lines without separators and closes the stream only when reading completes without
	 * an exception.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog pd;
		AlertDialogBox alertDialogBox;
		public HttpAsyncTask(){
			alertDialogBox=new AlertDialogBox(WebViewActivity.this);
		}
		@Override
		protected void onPreExecute() {
			pd=new ProgressDialog(WebViewActivity.this);
			pd.setMessage("Loading...");
			pd.show();

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL passed to execute is fetched.
			return GET(urls[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			// The response text is not inspected: whether the request succeeded or failed,
			// FinalRecharge starts with no extras and this activity finishes.
			pd.cancel();
			Intent intent = new Intent(getApplicationContext(), FinalRecharge.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	private class Callback extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every navigation inside this WebView, where the polling timer
			// can observe the URL.
			return false;
		}
	}
}
