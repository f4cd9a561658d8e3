/*
 * Renders each HashMap row of dispute data into R.layout.disputelist_listitem, reusing row views
 * through a ViewHolder kept in the view tag. Each row expects the keys DisputeList writes: sn,
 * mobileno, amount, transid, Status, APItrans, APImessage, operator and date. The status text is
 * coloured by its value, and the wrapped date is turned into a formatted time.
 */
package com.alrevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DisputListAdapter extends BaseAdapter {

	/**
	 * Holds the same list object the caller passed in, so changes to that list show up the next
	 * time rows are drawn.
	 */
	public ArrayList<HashMap<String, String>> list;
	Context context;
	Bitmap bitmap;
	/**
	 * Overwritten on every getView call, so it only ever holds the row drawn last.
	 */
	HashMap<String, String> map;

	public DisputListAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View itemView = view;
		// Inflates and looks up views only when no recycled view is given. The holder stored with
		// setTag lets later reuses skip findViewById.
		if (itemView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			itemView = inflater
					.inflate(R.layout.disputelist_listitem, null);
			final ViewHolder holder = new ViewHolder();
			holder.sn = ((TextView) itemView.findViewById(R.id.sn));
			holder.mobile = ((TextView) itemView.findViewById(R.id.mobile));
			holder.amount = ((TextView) itemView.findViewById(R.id.amount));
			holder.transid = ((TextView) itemView.findViewById(R.id.tx_id));
			holder.status = ((TextView) itemView.findViewById(R.id.status));
			holder.apitrans = ((TextView) itemView
					.findViewById(R.id.api_trans));
			holder.apimessage = ((TextView) itemView
					.findViewById(R.id.oper_ref));
			holder.operator= ((TextView) itemView
					.findViewById(R.id.operator));
			holder.date = ((TextView) itemView.findViewById(R.id.date));
			itemView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) itemView.getTag();

		map = list.get(position);
		holder.sn.setText(map.get("sn"));
		holder.mobile.setText(map.get("mobileno"));
		holder.amount.setText(map.get("amount"));
		holder.transid.setText(map.get("transid"));
		holder.status.setText(map.get("Status"));
		// The comparison is exact and case-sensitive: "Success" and "Failed" each get their own
		// colour, and any other value, such as "Pending", gets a third.
		if(map.get("Status").compareTo("Success")==0){
			holder.status.setTextColor(Color.parseColor("#09a809"));
		}else if(map.get("Status").compareTo("Failed")==0){
			holder.status.setTextColor(Color.parseColor("#ff0000"));
		}else{
			holder.status.setTextColor(Color.parseColor("#ff9306"));
		}
		holder.apitrans.setText(map.get("APItrans"));
		holder.apimessage.setText(map.get("APImessage"));
		holder.operator.setText("("+map.get("operator")+")");
		// Date arrives wrapped like "/Date(...)/"; keep only the millisecond value
		String dat = map.get("date").substring(6,map.get("date").length()-2);
		
		// For "/Date(1234)/" (length 12), substring(6, 10) gives "1234". Any extra characters
		// inside the parentheses make parseLong throw.
		long d = Long.parseLong(dat);
		Date date = new Date(d);
		// Formats in the device's default time zone and locale.
		DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
		holder.date.setText(df.format(date));

		return itemView;
	}

	class ViewHolder {
		TextView sn, mobile, amount, transid, status, apitrans, apimessage, operator, date;

	}

}
