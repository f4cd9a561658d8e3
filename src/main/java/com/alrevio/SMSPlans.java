/*
 * Shows the SMS tariff list. It inflates the shared browse-plans layout and passes that layout's
 * ListView, the "SMS" category and the operator and circle names held statically in
 * BPlanTabActivity to JoloApiList.GetTariff.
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

public class SMSPlans extends Fragment {
	ListView special_listview;
	ArrayList<HashMap<String,String>> special_list = new ArrayList<HashMap<String,String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		special_listview = (ListView) rootView.findViewById(R.id.browse_list);
		
		  JoloApiList jolo_api = new  JoloApiList();
				jolo_api.GetTariff(BPlanTabActivity.op_name,BPlanTabActivity.circle_name,"SMS",getActivity(),special_listview);
		return rootView;
		
	}

}
