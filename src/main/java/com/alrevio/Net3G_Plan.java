/*
 * Fragment that shows only the 3G entries of BPlanTabActivity.show_list in a BrowsePlanAdapter,
 * refiltering whenever its view is recreated.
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

public class Net3G_Plan extends Fragment 
{
	
	ListView net3g_listview;
	ArrayList<HashMap<String, String>> net3g_list = new ArrayList<HashMap<String,String>>();
	public Net3G_Plan() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		
		net3g_listview = (ListView)rootView.findViewById(R.id.browse_list);
	       
		// Emptied first because this field survives view recreation; without it, each new view
		// would append the 3G entries again.
		net3g_list.clear();
		for (int i = 0; i < BPlanTabActivity.show_list.size(); i++)
		{
			// compareTo equal to 0 means an exact, case-sensitive "3G" match; an entry lacking
			// "category" makes get return null and this line throw.
			if (BPlanTabActivity.show_list.get(i).get("category").compareTo("3G") == 0)
			{
				net3g_list.add(BPlanTabActivity.show_list.get(i));
			}
		}
		
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), net3g_list);
		net3g_listview.setAdapter(adapter);
		
		return rootView;
	}

}
