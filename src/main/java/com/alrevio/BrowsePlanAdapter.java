/*
 * List adapter that shows one plan per row from a list of string maps, reading the Validity, Price
 * and Description keys. Tapping a row's price button writes the amount into the TextView held by
 * BrowsePrice and closes the hosting activity.
 */
package com.alrevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter {
	HashMap<String, String> map;
	public ArrayList<HashMap<String, String>> list;
	Context context;
	Bitmap bitmap;

	public BrowsePlanAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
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
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; the holder caching the three child views is created only when a new
		// row is inflated.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.browseplan_list_item, null);

			final ViewHolder holder = new ViewHolder();

			holder.val = (TextView) convertView.findViewById(R.id.valid);
			holder.price = (Button) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);

			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		map = list.get(position);
		holder.val.setText(map.get("Validity"));
		holder.price.setText("Rs " + map.get("Price"));
		holder.desc.setText(map.get("Description"));

		// The listener is set on every bind and reads the button's current text, so a recycled row
		// passes back its current price; for example Price 199 is shown as Rs 199 and substring(3)
		// yields 199. The context must be an Activity because of the cast to finish it.
		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// strip the "Rs " prefix before passing the amount back
				BrowsePrice.setPrice(holder.price.getText().toString().substring(3));
				((Activity) context).finish();
			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView val;
		Button price;
		TextView desc;

	}
}
