/*
 * Shows a help screen of contact details taken from string resources. Each section keeps its
 * layout's visibility unless its resource string is non-empty; in that case the section is shown
 * and filled. Address, email, phone, fax and website are underlined and linkified by type, while
 * the company name is shown as plain text. The fragment also locks its host activity to portrait.
 */
package com.alrevio;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Help extends Fragment {

	TextView contact, email, website, address, fax, companyName;
	LinearLayout lContact, lEmail, lWebsite, lFax, lAddress, lCompanyName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.help, container, false);
		// This sets the orientation of the hosting activity, not only of this fragment.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Linking Layouts of Help with its Unique IDs.
		lCompanyName = (LinearLayout) rootView
				.findViewById(R.id.layout_company_name);
		lEmail = (LinearLayout) rootView.findViewById(R.id.layout_email);
		lContact = (LinearLayout) rootView.findViewById(R.id.layout_contact);
		lFax = (LinearLayout) rootView.findViewById(R.id.layout_fax);
		lAddress = (LinearLayout) rootView.findViewById(R.id.layout_address);
		lWebsite = (LinearLayout) rootView.findViewById(R.id.layout_website);

		// The company name reuses app_name and is the only field shown without underline or links.
		if (!getString(R.string.app_name).equals("")) {
			lCompanyName.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.company_name))
					.setText(getString(R.string.app_name));
		}
		if (!getString(R.string.address).equals("")) {
			lAddress.setVisibility(View.VISIBLE);
			address = (TextView) rootView.findViewById(R.id.address);
			SpannableString content = new SpannableString(
					getString(R.string.address));
			// The underline covers the whole string.
			content.setSpan(new UnderlineSpan(), 0,
					getString(R.string.address).length(), 0);
			address.setText(content);
			// MAP_ADDRESSES makes the address text open a map when tapped.
			Linkify.addLinks(address, Linkify.MAP_ADDRESSES);
		}
		if (!getString(R.string.email).equals("")) {
			lEmail.setVisibility(View.VISIBLE);
			email = (TextView) rootView.findViewById(R.id.email);
			SpannableString content = new SpannableString(
					getString(R.string.email));
			content.setSpan(new UnderlineSpan(), 0,
					getString(R.string.email).length(), 0);
			email.setText(content);
			Linkify.addLinks(email, Linkify.EMAIL_ADDRESSES);
		}
		// The mobile number and the fax both use the PHONE_NUMBERS pattern, so either becomes a
		// dial link.
		if (!getString(R.string.mobileno).equals("")) {
			lContact.setVisibility(View.VISIBLE);
			contact = (TextView) rootView.findViewById(R.id.contact);
			SpannableString content = new SpannableString(
					getString(R.string.mobileno));
			content.setSpan(new UnderlineSpan(), 0,
					getString(R.string.mobileno).length(), 0);
			contact.setText(content);
			Linkify.addLinks(contact, Linkify.PHONE_NUMBERS);
		}

		if (!getString(R.string.fax).equals("")) {
			lFax.setVisibility(View.VISIBLE);
			fax = (TextView) rootView.findViewById(R.id.fax);
			SpannableString content = new SpannableString(
					getString(R.string.fax));
			content.setSpan(new UnderlineSpan(), 0,
					getString(R.string.fax).length(), 0);
			fax.setText(content);
			Linkify.addLinks(fax, Linkify.PHONE_NUMBERS);
		}

		// WEB_URLS linkifies the text only where it matches a web address pattern.
		if (!getString(R.string.website).equals("")) {
			lWebsite.setVisibility(View.VISIBLE);
			website = (TextView) rootView.findViewById(R.id.website);
			SpannableString webContent = new SpannableString(
					getString(R.string.website));
			webContent.setSpan(new UnderlineSpan(), 0,
					getString(R.string.website).length(), 0);
			website.setText(webContent);
			Linkify.addLinks(website, Linkify.WEB_URLS);
		}

		return rootView;
	}
}
