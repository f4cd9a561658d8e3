package com.alrevio;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSONfunctions {

	/**
	 * GETs the URL and parses the body as a JSON object; null when the request or the parse fails.
	 */
	public static JSONObject getJSONfromURL(String url) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			// The whole body must be one JSON object. An array or a non-JSON error page fails the
			// parse, and null is returned.
			return new JSONObject(EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			Log.e("log_tag", "Error loading JSON " + e.toString());
		}
		return null;
	}
}
