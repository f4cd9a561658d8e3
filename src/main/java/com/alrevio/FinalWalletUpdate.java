/*
 * Runs after the payment page: on creation it sends one GET built from request(), shows a loading
 * dialog while HttpAsyncTask waits, and writes show()'s reading of the comma-split reply into the
 * message view. A subclass changes only request() and show(), and both can rely on userid having
 * been read first. The OK button goes back to MainActivity, clearing the screens above it.
 */
package com.alrevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * After the payment page: asks the backend to credit the wallet request and shows its answer.
 */
public class FinalWalletUpdate extends Activity {
	TextView message;
	String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogbox);
		// Read before the task starts, because request() puts it into the URL.
		userid = getSharedPreferences("LoginPrefs", MODE_PRIVATE).getString("userid", "");
		message = (TextView) findViewById(R.id.message);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
		new HttpAsyncTask().execute(getString(R.string.domain_name) + "/api/android.aspx?from=123&message=4%20" + request());
	}

	String request() {
		return "WAUPD%20" + userid + "%20" + getIntent().getStringExtra("history_id");
	}

	String show(String[] s) {
		return Integer.parseInt(s[0]) == 1 ? s[1] + "\nBalance: " + s[2] : s[1];
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FinalWalletUpdate.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return LoginActivity.GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				// A null reply, too few parts or a non-numeric first part all throw here and end
				// up as "Some Problem".
				message.setText(show(result.split(",")));
			} catch (Exception e) {
				message.setText("Some Problem");
			}
		}
	}
}
