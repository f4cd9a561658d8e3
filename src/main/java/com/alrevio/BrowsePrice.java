/*
 * Static relay: setId must store a TextView before setPrice writes text into it.
 */
package com.alrevio;

import android.widget.TextView;

public class BrowsePrice {

	String price;
	static TextView amount_field;
	
	public static void setId(TextView id)
	{
		amount_field=id;
	}
	
	public static void setPrice(String price)
	{
		amount_field.setText(price);
	}
}
