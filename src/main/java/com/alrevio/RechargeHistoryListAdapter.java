/*
 * Binds recharge-history row maps to list item views. The constructor keeps the caller's list
 * object, and the count, item and id methods read from it. getView fills a recycled or newly
 * inflated row through a ViewHolder cached in the view's tag, then colors the status button by its
 * text.
 */
package com.alrevio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeHistoryListAdapter extends BaseAdapter {

	/**
	 * The same object the caller passed in, so changes to it show up the next time the list view
	 * asks for rows.
	 */
	public ArrayList<HashMap<String, String>> list;
	  Context context;
	String userid;
	 Bitmap bitmap;

	  public RechargeHistoryListAdapter(Context context,String userid,ArrayList<HashMap<String, String>> wList) {
		    
		  	this.context = context; 
		  	this.userid=userid;
		  	this.list=wList;
		   
		  }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id.
		return arg0;
	}
	Dialog dialog;
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// Only fresh rows are inflated and their child views looked up; recycled rows reuse the
		// holder stored in their tag.
		if(convertView == null)
		
		{
			 LayoutInflater inflater= (LayoutInflater) 
	                   context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             
	              convertView = inflater.inflate(R.layout.recharge_history_list_item, null, false);
	              ViewHolder holder = new ViewHolder();
	              holder.sn = (Button)convertView.findViewById(R.id.recharge_sn);
	              holder.mobile = (TextView)convertView.findViewById(R.id.recharge_mobile);
	              
	             holder.amount = (TextView)convertView.findViewById(R.id.recharge_amount);
	             holder.apiTransId = (TextView)convertView.findViewById(R.id.api_transaction_id);
	             holder.txnid = (TextView)convertView.findViewById(R.id.txn_id);
	             holder.status = (Button)convertView.findViewById(R.id.recharge_status);
	             holder.operatorReference = (TextView)convertView.findViewById(R.id.operator_reference);

	             holder.operator = (TextView)convertView.findViewById(R.id.recharge_operator);
	             holder.date = (TextView)convertView.findViewById(R.id.recharge_date);
	             convertView.setTag(holder);
		}
		
		
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		  // Kept in a field, so it holds the map of the row bound most recently.
		  map = list.get(position);
		  holder.operatorReference.setText(map.get("operatorReference"));
		  holder.sn.setText(map.get("sn"));
		  holder.mobile.setText(map.get("mobileno"));
		  // The operator is shown as "( OP)", with a space only after the opening parenthesis.
		  holder.operator.setText("( "+map.get("operator")+")");
		  holder.apiTransId.setText(map.get("APItrans"));
		  holder.txnid.setText(map.get("TxnID"));
		  holder.date.setText(map.get("date"));
		  holder.amount.setText(map.get("amount"));
		  holder.status.setText(map.get("Status"));
		  // Each row must carry a Status value, since compareTo is called on it. Exact,
		  // case-sensitive matches of Success or Failed set a green or red background; any other
		  // status turns the text orange instead.
		  if(map.get("Status").compareTo("Success")==0)
		  {
			  holder.status.setBackgroundColor(Color.parseColor("#09a809"));
		  }
		  else if (map.get("Status").compareTo("Failed")==0)
		  {
			  holder.status.setBackgroundColor(Color.parseColor("#ff0000"));
		  }
		  else {
			  holder.status.setTextColor(Color.parseColor("#ff9306"));
		  }
      

	return convertView;
	}
	HashMap<String, String> map ;
	
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder 
	{

	        TextView  sn,amount ,apiTransId,txnid,operator,mobile,date,operatorReference;
	        Button  status;
	         

	}
}
