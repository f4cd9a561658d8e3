/*
 * Shows the plans whose "category" is exactly "Topup". They are copied from the static
 * BPlanTabActivity.show_list into this fragment's own list and then bound to a BrowsePlanAdapter.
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

public class Topup_plan extends Fragment{ 
	
	ListView topup_listview;
	ArrayList<HashMap<String, String>> topup_list = new ArrayList<HashMap<String, String>>();
			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstance){
					View rootView = inflater.inflate(R.layout.browseplans,
							container, false);
					
					topup_listview =(ListView)rootView.findViewById(R.id.browse_list);
					// The list is a field that survives view re-creation, so clearing it keeps
					// repeated onCreateView calls from adding the same plans twice.
					topup_list.clear();
					for (int i = 0; i < BPlanTabActivity.show_list.size(); i++) {
						// compareTo == 0 means an exact, case-sensitive match: "topup" is skipped.
						if (BPlanTabActivity.show_list.get(i).get("category").compareTo("Topup") == 0) {
							topup_list.add(BPlanTabActivity.show_list.get(i));
						}
						
					}
					
					BrowsePlanAdapter adapter =new BrowsePlanAdapter(getActivity(), topup_list);
					topup_listview.setAdapter(adapter);
					return rootView;
				}

}
