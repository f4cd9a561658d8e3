/*
 * Shows the terms_conditions layout as is; no views are looked up and no data is loaded.
 */
package com.alrevio;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsConditions extends Fragment{
	
	TextView email,website;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.terms_conditions, container, false);
        
		return rootView;
    }

}
