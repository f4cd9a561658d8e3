package com.alrevio;

import org.junit.Test;

public class ReportTest extends AppTest {

	@Test
	public void emptyHistoryShowsNoTransactions() {
		android.view.View history = menu(main(), "Recharge History").getView();
		until(() -> text(history, R.id.TransactionView0).equals("No Any Transactions."));
	}
}
