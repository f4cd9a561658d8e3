/*
 * Hosts a tab bar in which each tab runs a separate Activity, embedded through a
 * LocalActivityManager. Four tabs (Mobile, DTH, Data Card, Landline) are always added.
 * Electricity, Gas and Insurance are added as well when the isAdvance string resource is "1". A
 * tab-change listener repaints the tab backgrounds so that only the current tab has the selected
 * color. onResume, onPause and onDestroy forward to the manager, so the embedded activities follow
 * this fragment's lifecycle.
 */
package com.alrevio;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TabActivtyLayout extends Fragment{
	
	
	public TabHost tabHost;
	/**
	 * Created in onCreateView; the lifecycle overrides below use it and therefore rely on
	 * onCreateView having run first.
	 */
	LocalActivityManager mLocalActivityManager;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.tab_main, container, false);
		// Locks the host activity, not only this fragment, to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
		
		// On every change, all indicators are reset to action_bar_color, then the current one is
		// painted tab_host_color.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			 
  	        public void onTabChanged(String tabId) {
		        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		        {
		            tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color))); // unselected
		        }
		        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tab_host_color))); // selected
  	        }});	
	
        // Each spec pairs a tag, a label with an icon, and an Intent whose activity becomes the
        // tab's content.
        TabHost.TabSpec mobilespec = tabHost.newTabSpec("Mobile");
	        mobilespec.setIndicator("Mobile",getResources().getDrawable(R.drawable.icon_songs_tab));
        Intent mobileIntent = new Intent(getActivity(),Prepaid.class);
        mobilespec.setContent(mobileIntent);
        
        TabHost.TabSpec dthspec = tabHost.newTabSpec("DTH");
	        dthspec.setIndicator("DTH",getResources().getDrawable(R.drawable.icon_photo_tab));
        Intent dthIntent = new Intent(getActivity(),DTH.class);
        dthspec.setContent(dthIntent);
        
        TabHost.TabSpec datacardspec = tabHost.newTabSpec("Data Card");
	        datacardspec.setIndicator("Data Card",getResources().getDrawable(R.drawable.icon_videos_tab));
        Intent datacardIntent = new Intent(getActivity(),DataCard.class);
        datacardspec.setContent(datacardIntent);
        
        TabHost.TabSpec landspec = tabHost.newTabSpec("Landline");
        landspec.setIndicator("Landline",getResources().getDrawable(R.drawable.icon_videos_tab));
    Intent landintent = new Intent(getActivity(),LandLine.class);
    landspec.setContent(landintent);

               
        // false turns off single mode, so activities of tabs opened earlier are kept rather than
        // replaced.
        mLocalActivityManager =new LocalActivityManager(getActivity(), false);
        // Passes the saved state so embedded activities can restore it; this has to happen before
        // the manager is handed to the TabHost.
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        // Must precede addTab: TabHost throws IllegalStateException for intent-content tabs added
        // without a LocalActivityManager.
        tabHost.setup(mLocalActivityManager);
        
        tabHost.addTab(mobilespec);
        tabHost.addTab(dthspec);
        tabHost.addTab(datacardspec);
        tabHost.addTab(landspec);
        // An exact match on "1" gives seven tabs; any other value leaves four.
        if(getString(R.string.isAdvance).equals("1"))
        {
        TabHost.TabSpec elecspec = tabHost.newTabSpec("Electricity");
        elecspec.setIndicator("Electricity",getResources().getDrawable(R.drawable.icon_videos_tab));
    Intent elecintent = new Intent(getActivity(),Electricity.class);
    elecspec.setContent(elecintent);
    
    TabHost.TabSpec gasspec = tabHost.newTabSpec("Gas");
    gasspec.setIndicator("Gas",getResources().getDrawable(R.drawable.icon_videos_tab));
Intent gasIntent = new Intent(getActivity(),Gas.class);
gasspec.setContent(gasIntent);
    
    
    TabHost.TabSpec insuespec = tabHost.newTabSpec("Insurance");
    insuespec.setIndicator("Insurance",getResources().getDrawable(R.drawable.icon_songs_tab));
Intent insuIntent = new Intent(getActivity(),Insurance.class);

insuespec.setContent(insuIntent);
    

    tabHost.addTab(elecspec);
    tabHost.addTab(gasspec);
    tabHost.addTab(insuespec);
        }
        
        
        // Runs after every addTab, so it colors all four or seven title TextViews white.
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		{
		    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		    tv.setTextColor(Color.parseColor("#ffffff"));
		}
        // Opens on the first tab, Mobile.
        tabHost.setCurrentTab(0);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tells the manager whether the host is finishing, so embedded activities can finish along
		// with it.
		mLocalActivityManager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// true marks the embedded activities as finishing while they are destroyed.
		mLocalActivityManager.dispatchDestroy(true);
	}
}
