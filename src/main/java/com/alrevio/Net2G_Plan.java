/*
 * Fragment that lists only the 2G entries of BPlanTabActivity.show_list through BrowsePlanAdapter,
 * rebuilding the filtered list each time its view is created.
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

public class Net2G_Plan  extends Fragment
{
	ListView net2g_listview;
	ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String,String>>();
	
	public Net2G_Plan() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		
		net2g_listview = (ListView)rootView.findViewById(R.id.browse_list);
	       
		// The list field outlives the view, so clearing it prevents duplicates when onCreateView
		// runs again; entries are the same map objects as in show_list.
		net2g_list.clear();
		for (int i = 0; i < BPlanTabActivity.show_list.size(); i++)
		{
			// Exact match on "category"; every entry must carry that key, since a missing one
			// returns null and compareTo then throws.
			if (BPlanTabActivity.show_list.get(i).get("category").compareTo("2G") == 0)
			{
				net2g_list.add(BPlanTabActivity.show_list.get(i));
			}
		}
		
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), net2g_list);
		net2g_listview.setAdapter(adapter);
		
		return rootView;
	}
	
	

}
