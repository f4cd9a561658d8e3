/*
 * Binds each transaction map to a list row. The amount goes into a credit or a debit column
 * depending on the factor, and the date is rendered from the milliseconds embedded in the date
 * text. Rows reuse recycled views through a ViewHolder stored as the view's tag.
 */
package com.alrevio;

import android.content.Context;
import android.graphics.Bitmap;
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

public class WalletTransAdapter extends BaseAdapter {
	Context context;
	public ArrayList<HashMap<String, String>> list;
	HashMap<String, String> map;
	Bitmap bitmap;

	public WalletTransAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.wallettrans_list_item, null);

			final ViewHolder holder = new ViewHolder();
			holder.sn = (TextView) convertView.findViewById(R.id.sn);
			holder.cr_amt= (TextView) convertView.findViewById(R.id.cr_amount);
			holder.dr_amt= (TextView) convertView.findViewById(R.id.dr_amount);
			holder.bal= (TextView) convertView.findViewById(R.id.balance);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.narr = (TextView) convertView.findViewById(R.id.narration);
			convertView.setTag(holder);
		} 
		
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			map = list.get(position);
			holder.sn.setText(map.get("sn"));
			// Only the exact text Cr goes to the credit column; anything else, including an empty
			// factor, counts as debit. The other column is cleared because a recycled row may
			// still show an old amount.
			if(map.get("factor").compareTo("Cr")==0) {
				holder.cr_amt.setText(map.get("amount"));
				holder.dr_amt.setText("");
			}else {
				holder.dr_amt.setText(map.get("amount"));
				holder.cr_amt.setText("");
			}
			holder.bal.setText(map.get("balance"));
			
			// cut the epoch milliseconds out of the wrapped date text
			String dat = map.get("date").substring(6,map.get("date").length()-2);
			// After the first six and last two characters are dropped, what remains must be all
			// digits or parseLong throws; date text shorter than eight characters makes substring
			// throw.
			long d = Long.parseLong(dat);
			Date date = new Date(d);
			DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
			holder.date.setText(df.format(date));
				holder.narr.setText(map.get("narration"));
		return convertView;
	}

	class ViewHolder {
		TextView sn,cr_amt,dr_amt,bal,date,narr;
	}
}
