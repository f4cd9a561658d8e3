/*
 * Builds the payment gateway URL from the request id, amount and user, with the backend's pgreturn
 * page as the return address. It then starts WalletWebview with that URL and the same values as
 * extras.
 */
package com.alrevio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * Opens the payment page for a wallet top-up request; the page returns to the backend's pgreturn.
 */
public class WalletPaymentClass {
	Context context;
	String userid, amount, historyId;

	public WalletPaymentClass(Context context, String userid, String amount, String historyId) {
		this.context = context;
		this.userid = userid;
		this.amount = amount;
		this.historyId = historyId;
	}

	public void SendAtom() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each value is URI-encoded so characters such as & or spaces stay inside their own
		// parameter; ru is a whole URL and is encoded as one value.
		map.put("url", context.getString(R.string.payment_gateway) + "?reqid=" + Uri.encode(historyId) + "&amt="
				+ Uri.encode(amount) + "&user=" + Uri.encode(userid) + "&ru="
				+ Uri.encode(context.getString(R.string.domain_name) + "/api/pgreturn.aspx"));
		map.put("history_id", historyId);
		Intent intent = new Intent(context, WalletWebview.class);
		intent.putExtra("Amount", amount);
		intent.putExtra("history_id", historyId);
		intent.putExtra("userid", userid);
		intent.putExtra("map", map);
		context.startActivity(intent);
	}
}
