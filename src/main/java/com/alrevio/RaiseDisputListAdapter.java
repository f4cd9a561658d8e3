/*
 * Backs the dispute list with one row per string map built by RaiseDisputeList. getView reuses
 * recycled rows through ViewHolder and fills each row from its map. It colours the status, turns
 * the date wrapper into readable text, and locks the dispute button once a dispute exists. Tapping
 * the button opens a dialog where the user types a message. Send builds an RDISPUTE GET URL from
 * userid, the history id and the message, and RDisputeAsyncTask runs it through the static GET off
 * the main thread. The task then closes its progress dialog and the shared dialog field, and
 * toasts the comma-separated reply.
 */
package com.alrevio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RaiseDisputListAdapter extends BaseAdapter {

	Context context;
 String userid;
	Bitmap bitmap;
	Dialog dialog;
	/**
	 * The list is shared with the caller, so getCount and getView always reflect the caller's
	 * current contents.
	 */
	public ArrayList<HashMap<String, String>> list;
	
	 
	/**
	 * Overwritten on every getView call, so it holds only the most recently bound row.
	 */
	HashMap<String, String> map;

	public RaiseDisputListAdapter(Context context,String userid,
			ArrayList<HashMap<String, String>> list) {

		this.context = context;
		this.userid = userid;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup arg2) {

		final ViewHolder holder;

		// Views are inflated only when no recycled row is passed in. A recycled row keeps its
		// holder in the tag, which saves repeating the findViewById lookups.
		if (convertView == null) {

		LayoutInflater inflater = (LayoutInflater)   context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);

		convertView = inflater.inflate(R.layout.raise_disputelist_listitem, null);
		
		holder = new ViewHolder();

		holder.history_id = (TextView) convertView.findViewById(R.id.history_id);
		holder.disput_state = (TextView)convertView.findViewById(R.id.disput_state);
		holder.sn = (TextView) convertView.findViewById(R.id.sn);
		holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
		holder.amount = (TextView) convertView.findViewById(R.id.amount);
		holder.transid = (TextView) convertView.findViewById(R.id.tx_id);
		holder.status = (TextView)convertView.findViewById(R.id.status);
		holder.apitrans = (TextView)convertView.findViewById(R.id.api_trans);
		holder.apimessage = (TextView)convertView.findViewById(R.id.oper_ref);
		holder.operator = (TextView)convertView.findViewById(R.id.operator);
		holder.date = (TextView)convertView.findViewById(R.id.date);
		holder.dispute_btn = (Button)convertView.findViewById(R.id.disput_btn);
		convertView.setTag(holder);
		
		

		} else {

		holder = (ViewHolder) convertView.getTag();

		}
		
		map = list.get(position);
		holder.history_id.setText(map.get("history_id"));
		holder.sn.setText(map.get("sn"));
		holder.mobile.setText(map.get("mobileno"));
		holder.amount.setText(map.get("amount"));
		holder.transid.setText(map.get("transid"));
		holder.disput_state.setText(map.get("dispute"));
		// A row counts as undisputed only when the dispute text is exactly "null". Any other
		// value, even an empty string, disables the button. Both branches set the button, because
		// a recycled row may still show the previous row's state.
		if(holder.disput_state.getText().toString().compareTo("null") != 0){
			holder.dispute_btn.setText("DISPUTED");
			holder.dispute_btn.setEnabled(false);
		}else{
			holder.dispute_btn.setText("DISPUTE");
			holder.dispute_btn.setEnabled(true);
		}
		
		// The match is exact and case-sensitive: Success gets one colour, Failed a second, and any
		// other status a third.
		if(map.get("Status").compareTo("Success") == 0){
			holder.status.setTextColor(Color.parseColor("#09a809"));
		}else if(map.get("Status").compareTo("Failed") == 0){
			holder.status.setTextColor(Color.parseColor("#ff0000"));
		}else {
			holder.status.setTextColor(Color.parseColor("#ff9306"));
		}
		holder.status.setText(map.get("Status"));
		holder.apitrans.setText(map.get("APItrans"));
		holder.apimessage.setText(map.get("APImessage"));
		
		holder.operator.setText("("+map.get("operator") +")");
		
		
		// date arrives as "/Date(millis)/"; strip the wrapper to get the epoch millis
		String dat = map.get("date").substring(6, map.get("date").length() - 2);
		long d = Long.parseLong(dat);
		
		
		Date date = new Date(d);
        // Formats as day/abbreviated month/four-digit year with 24-hour time, in the device's
        // default locale and time zone.
        DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        holder.date.setText(df.format(date));
        
		
		
		// The listener is replaced on each bind and reads the history id text at click time, so a
		// recycled row always reports the id it currently shows.
		holder.dispute_btn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Toast.makeText(context, " Txid " + holder.history_id.getText().toString(), Toast.LENGTH_LONG).show();
						RaiseDisputeDialog(holder.history_id.getText().toString());
						
					}
				});

	
		
		return convertView;
	}


	/**
	 * Each call creates a new Dialog and stores it in the shared dialog field. RDisputeAsyncTask
	 * cancels whatever dialog that field holds when its reply arrives.
	 */
	protected void RaiseDisputeDialog(final String historyid) {
		
dialog = new Dialog(context);
		
		
       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        dialog.setContentView(R.layout.raisedispute_dialog);
			    
			    TextView his_id = (TextView)dialog.findViewById(R.id.hist_id);
			    his_id.setText(historyid);
			    
			    final EditText messageEdit = (EditText) dialog.findViewById(R.id.message);
			    
				 Button send = (Button)dialog.findViewById(R.id.send);
				 
				 
				 send.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							// A message of zero length shows the Enter Message toast and sends
							// nothing.
							if(messageEdit.getText().toString() != "" && messageEdit.getText().length() != 0){
								// Every whitespace character becomes an underscore, so "wrong
								// amount" is sent as wrong_amount and stays a single token among
								// the %20-separated fields. Only the message is passed through
								// Uri.encode; userid and historyid go in as they are.
								String message = messageEdit.getText().toString().replaceAll("\\s", "_");
								 new 	RDisputeAsyncTask().execute(context.getString(R.string.domain_name)
									+"/api/android.aspx?from=123&message=4%20RDISPUTE%20"+userid+"%20"+historyid+"%20"+Uri.encode(message));
								 System.out.println( context.getString(R.string.domain_name)
								+"/api/android.aspx?from=123&message=4%20RDISPUTE%20"+userid+"%20"+historyid+"%20"+message);
								}else{
							Toast.makeText(context, "Enter Message", Toast.LENGTH_LONG).show();
								} 
							
						}
					});
				 
				 dialog.show();
		
		
	}


	 /**
	  * Blocks on the network and returns an empty string if any exception occurs. The caller's
	  * parseInt then fails on that empty string, and the Some Problem toast is shown.
	  */
	 public static String GET(String url) {
		 	   String result = "";
		    try {
		     HttpClient httpclient = new DefaultHttpClient();
		     HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
		     InputStream inputStream = httpResponse.getEntity().getContent();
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
		    * Concatenates the lines without separators and decodes with the platform default
		    * charset.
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

		
		
		
		/**
		 * This task keeps its own progress dialog field, so two disputes sent in a row each close
		 * their own dialog.
		 */
		private class RDisputeAsyncTask extends AsyncTask<String, Void, String> {
			ProgressDialog pd;
			
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(context);
				pd.setMessage("Loading...");
				
				pd.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... urls) {
				return GET(urls[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				
				pd.cancel();
				
				// Closes the message dialog whatever the outcome, including when the reply cannot
				// be parsed.
				dialog.cancel();
				try {
					// The reply is read as status,message. For example, "1,Dispute raised" toasts
					// Dispute raised. A non-numeric status lands in the catch.
					String[] s = result.split(",");
					int status = Integer.parseInt(s[0]);
					if (status == 1) {
						Toast.makeText(context,
								s[1], Toast.LENGTH_SHORT)
								.show();
						
					}else if(status == 0){
						Toast.makeText(context, s[1],
								Toast.LENGTH_SHORT).show();
					
					}else{
						Toast.makeText(context, "request failed",
								Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					Toast.makeText(context, "Some Problem",
							Toast.LENGTH_SHORT).show();
					
				}
				
			}
		}
		
		
	/**
	 * Caches one row's child views. It is stored as the row's tag so that recycled rows skip the
	 * lookups.
	 */
	class ViewHolder {
		
		TextView history_id,disput_state;
		TextView sn,mobile,amount,status,transid,apimessage,apitrans,date,operator;
		Button dispute_btn;
	}

	
	

}
