/*
 * Shows an "OFFERS" page as HTML inside a WebView. onCreateView reads the stored user id, sets the
 * title and starts DownloadJSON. That task shows a blocking progress dialog and fetches JSON in
 * the background. On the main thread it extracts pageDesc from the first POINTS entry and loads it
 * into the WebView. The static GET and convertInputStreamToString pair reads any URL's body as a
 * single line.
 */
package com.alrevio;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticPage extends Fragment {
String pagedesc,page_id;
TextView page_name;
/**
 * Created in onPreExecute and cancelled in onPostExecute of the same task.
 */
ProgressDialog pdia;
String useridd;
WebView webView1;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.static_page, container, false);
        SharedPreferences prefs =getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    	useridd=prefs.getString("userid","").toString();
    	webView1=(WebView) rootView.findViewById(R.id.webView1);
    	
    	page_name=(TextView) rootView.findViewById(R.id.page_name);
    	page_id="OFFERS";
    	page_name.setText("OFFERS");
    	new DownloadJSON().execute();
    	
        return rootView;
    }
	
	
	
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		 
		/**
		 * Stays "" if the fetch throws, since doInBackground swallows every exception.
		 */
		String result = "";
	 
		@Override
		protected void onPreExecute() {
			pdia = new ProgressDialog(getActivity());
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pdia.setCancelable(false);
			pdia.show();
			super.onPreExecute();
		}
	 
		@Override
		protected Void doInBackground(Void... params) {
            
			try {
				JSONObject jsonobject = JSONfunctions
						.getJSONfromURL(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20offers");
				System.out.print(getString(R.string.domain_name)+"/api/android.aspx?from=123&message=4%20offers");
				 
				// The JSON is turned back into text so onPostExecute can cut it with string
				// operations. A null object throws here, is caught, and leaves result as "".
				this.result = jsonobject.toString();
			} catch (Exception e) {
			}
			return null;
		}
	 
		@Override
		protected void onPostExecute(Void args) {
			pdia.cancel();
			// Only text before the first comma is parsed. Example: "{
			// POINTS:[{\"pageDesc\":\"Hi\"}]}" has no comma, becomes
			// {"POINTS":[{"pageDesc":"Hi"}]}, and yields "Hi".
			String arr[]=result.split(",");
			String result1 = arr[0];
			String points = "";
			// Quote the POINTS key so the fragment parses as JSON
			result1 = result1.replaceAll(" POINTS", "\"POINTS\"");
			JSONObject json;
			try {json = new JSONObject(result1);
			JSONArray itemArray = json.getJSONArray("POINTS");
			JSONObject item = itemArray.getJSONObject(0);
			points =item.getString("pageDesc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
			// If parsing fails, including on an empty result, points stays "" and an empty body is
			// shown.
			String summary = "<html><body>"+points+"</body></html>";			
			webView1.loadData(summary, "text/html", null);
			
		}
	}
	
	
	/**
	 * Returns the body with line breaks removed, "Did not work!" when the content stream is null,
	 * or "" after logging any exception.
	 */
	public static String GET(String url) {
		InputStream inputStream = null;
		String result = "";
		try {
	 		HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
			inputStream = httpResponse.getEntity().getContent();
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
	 * Lines are joined with no separator; an IOException while reading propagates to GET's catch.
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
