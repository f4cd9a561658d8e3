package com.alrevio;

/**
 * After a recharge's payment page: shows the user's latest recharge.
 */
public class FinalRecharge extends FinalWalletUpdate {

	@Override
	String request() {
		return "LAST%20" + userid;
	}

	/** LAST lists records newest first and ends with two parts that are not records. */
	@Override
	String show(String[] s) {
		if (s.length <= 2) {
			return "No Any Transactions.";
		}
		// Only the newest record, s[0], is shown. It needs eight "- " fields, or the caller's
		// catch shows Some Problem.
		String[] r = s[0].split("- ");
		return "Recharge " + r[7] + "\n" + r[0].split("\\.")[1] + " (" + r[1] + ")  Rs " + r[6] + "\nTxn " + r[2] + "  " + r[5];
	}
}
