/*
 * Settings screen with one checkbox that mirrors and edits the operatorFetch flag in the
 * LoginPrefs preferences. Each click writes the box's new state, shows a toast and commits.
 */
package com.alrevio;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class Setting extends Fragment {
	WebView webView1;
	String pagedesc;
	String page_id,useridd;
	ProgressDialog pdia;
	TextView page_name;
	CheckBox operatorFetch;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_setting,
				container, false);
	
		
		operatorFetch=(CheckBox)rootView.findViewById(R.id.operator_fetch);
		// A flag that was never saved reads as true, so on first use the box is ticked.
		if(getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getBoolean("operatorFetch", true))
		{
			operatorFetch.setChecked(true);
		}
		
		operatorFetch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences settings=getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=settings.edit();
				
				// The listener sees the state after the toggle, so the stored value matches what
				// the box now shows.
				if(((CheckBox)v).isChecked())
				{
					editor.putBoolean("operatorFetch", true);
					Toast.makeText(getActivity(), "Operator Fetch Enabled", Toast.LENGTH_SHORT).show();
				}
				else {
					editor.putBoolean("operatorFetch", false);
					Toast.makeText(getActivity(), "Operator Fetch Disabled", Toast.LENGTH_SHORT).show();
				}
				// commit writes synchronously, so the new value is saved before the handler
				// returns.
				editor.commit();
			}
		});
		
		 return rootView;
	}
	 
	


}
