/*
 * Shows only the Special Recharge plans. It filters the static BPlanTabActivity.show_list into
 * this fragment's list and binds that list to the browse-plans ListView through BrowsePlanAdapter.
 */
package com.alrevio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialRecharge_Plan extends Fragment {
	ListView special_listview;
	ArrayList<HashMap<String,String>> special_list = new ArrayList<HashMap<String,String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		special_listview = (ListView) rootView.findViewById(R.id.browse_list);
			// Cleared first because the field outlives the view, so recreating the view would
			// otherwise add the same plans again.
			special_list.clear();
			for(int i=0; i<BPlanTabActivity.show_list.size(); ++i){
					
					// The match is exact and case-sensitive, and every row needs a category value
					// because compareTo is called on it.
					if(BPlanTabActivity.show_list.get(i).get("category").compareTo("Special Recharge")==0)
					{
						special_list.add(BPlanTabActivity.show_list.get(i));
					}
				}
			
			BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(),special_list);
			special_listview.setAdapter(adapter);
		return rootView;
		
	}

}
