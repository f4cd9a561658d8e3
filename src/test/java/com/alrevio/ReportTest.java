/*
 * Drives the report, dispute and wallet screens under Robolectric against StubServer and checks
 * what each one shows. The static helpers seed data by sending the same backend messages the app
 * sends. They open a menu screen, wait for its list adapter to hold an exact row count, and then
 * build single rows from that adapter to read them. Expected IDs such as 1001, TX1011 or D103
 * follow from the backend's one shared counter, starting at zero after a reset: each recharge,
 * dispute and wallet request takes the next number, and recharges add 1000 while disputes add 100.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class ReportTest extends AppTest {

	/** Sends a message to the backend as the app does, outside the screens under test. */
	static String backend(String message) {
		// Only spaces are escaped, as %20, and every other character goes into the query as it is.
		// A message holding & or = would therefore change the query. The result is the raw reply
		// body, such as "1,Dispute raised: D103".
		return LoginActivity.GET(RuntimeEnvironment.getApplication().getString(R.string.domain_name)
				+ "/api/android.aspx?from=123&message=" + message.replace(" ", "%20"));
	}

	static void recharge(String mobile) {
		// "AT" is passed as the operator code, followed by the number, an amount of 50 and circle
		// 1. A reply starting with "1," means the recharge went through at once, and the rows
		// checked below rely on that. Each call takes 50 from USER's wallet.
		assertTrue(backend("4 " + USER + " AT " + mobile + " 50 1 NIL ip imei NIL NIL NIL").startsWith("1,"));
	}

	static ListView list(MainActivity main, String screen, int id, int rows) {
		ListView list = (ListView) menu(main, screen).getView().findViewById(id);
		// The wait is for an exact count, so a list holding more or fewer rows than expected never
		// satisfies it.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static View row(ListView list, int position) {
		// The row is built straight from the adapter with no convertView, so it can be read even
		// when the ListView has not laid out its children.
		return list.getAdapter().getView(position, null, list);
	}

	static String today(String pattern) {
		// Uses the default locale; the callers compare only the day part, so a minute passing
		// between seeding and checking does not matter.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	@Test
	public void emptyHistoryShowsNoTransactions() {
		View history = menu(main(), "Recharge History").getView();
		// A user with no recharges gets a single placeholder text instead of a list.
		until(() -> text(history, R.id.TransactionView0).equals("No Any Transactions."));
	}

	@Test
	public void historyListsTheNewestRecordsUpToTheChosenCount() {
		// Eleven recharges are one more than the default page of 10. They take history IDs 1001 to
		// 1011, and the last number made is 9810000020 (10 + 10), so the newest row carries
		// TX1011, API1011 and OP1011.
		for (int i = 0; i < 11; i++) {
			recharge("98100000" + (10 + i));
		}
		MainActivity main = main();
		ListView history = list(main, "Recharge History", R.id.recharge_listview, 10);
		View newest = row(history, 0);
		// Serial numbers count rows on the page, so the newest row is 1 whatever its history ID.
		assertEquals("1", text(newest, R.id.recharge_sn));
		assertEquals("9810000020", text(newest, R.id.recharge_mobile));
		assertEquals("( Airtel)", text(newest, R.id.recharge_operator));
		assertEquals("TX1011", text(newest, R.id.txn_id));
		assertEquals("API1011", text(newest, R.id.api_transaction_id));
		assertEquals("OP1011", text(newest, R.id.operator_reference));
		assertEquals("50.00", text(newest, R.id.recharge_amount));
		// Picking 25 in the count spinner reloads the list, and it must then show all 11 records.
		select((Spinner) main.findViewById(R.id.count_spin), "25");
		until(() -> history.getAdapter().getCount() == 11);
	}

	@Test
	public void disputeReportListsRaisedDisputes() {
		recharge("9810000010");
		recharge("9810000011");
		// The two recharges used counter values 1 and 2, so this dispute takes 3 and becomes D103.
		// It targets 1001, the first recharge (9810000010). The backend turns the underscores in
		// the reason into spaces, which gives "amount not received".
		assertEquals("1,Dispute raised: D103", backend("4 RDISPUTE " + USER + " 1001 amount_not_received"));
		View row = row(list(main(), "Dispute Report", R.id.disput_listview, 1), 0);
		assertEquals("9810000010", text(row, R.id.mobile));
		assertEquals("(Airtel)", text(row, R.id.operator));
		// The dispute reason is read from the view with id oper_ref.
		assertEquals("amount not received", text(row, R.id.oper_ref));
		assertTrue(text(row, R.id.date).startsWith(today("dd/MMM/yyyy ")));
	}

	@Test
	public void raisedDisputeMarksTheRecharge() {
		recharge("9810000010");
		MainActivity main = main();
		View row = row(list(main, "Raise Dispute", R.id.raise_disput_listview, 1), 0);
		assertEquals("DISPUTE", text(row, R.id.disput_btn));
		row.findViewById(R.id.disput_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is expected to carry the history ID of the only recharge, 1001.
		assertEquals("1001", text(dialog.getWindow().getDecorView(), R.id.hist_id));
		type(dialog.getWindow().getDecorView(), R.id.message, "wrong amount & no credit");
		dialog.findViewById(R.id.send).performClick();
		// The recharge used counter value 1, so the dispute takes 2 and becomes D102.
		untilToast("Dispute raised: D102");
		// The dispute report is read straight from the backend to check that the whole reason
		// arrived, spaces and & included.
		assertTrue(backend("4 DISPUTERPT " + USER).contains("wrong amount & no credit"));
		// The screen is opened again to reload the list. The same row must now show DISPUTED with
		// its button disabled, so no second dispute can be raised from it.
		Button again = (Button) row(list(main, "Raise Dispute", R.id.raise_disput_listview, 1), 0).findViewById(R.id.disput_btn);
		assertEquals("DISPUTED", again.getText().toString());
		assertFalse(again.isEnabled());
	}

	/** The payment page in the browser: follows its redirects, then the web view is where they end. */
	static FinalWalletUpdate payWallet(MainActivity main, String amount, boolean paid) throws Exception {
		View wallet = menu(main, "Wallet").getView();
		type(wallet, R.id.amount, amount);
		wallet.findViewById(R.id.wallet_btn).performClick();
		// The wallet button starts WalletWebview, and its intent carries the history_id of the new
		// wallet request.
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		WalletWebview page = next(main, WalletWebview.class);
		if (paid) {
			// pay() only records the ID, and the payment page reads that record when it is
			// visited. So this has to happen before the connection below is opened.
			StubServer.pay(page.getIntent().getStringExtra("history_id"));
		}
		WebView webView = (WebView) page.findViewById(R.id.webView);
		// HttpURLConnection follows the payment page's 302 redirect by default. After the body has
		// been read, getURL() is therefore the return address carrying status and id, and the web
		// view is sent there as a browser would be.
		HttpURLConnection browser = (HttpURLConnection) new URL(webView.getUrl()).openConnection();
		browser.getInputStream().readAllBytes();
		webView.loadUrl(browser.getURL().toString());
		// Loading the return address is expected to make WalletWebview start FinalWalletUpdate,
		// which is then taken as the next activity.
		until(() -> shadowOf(page).peekNextStartedActivity() != null);
		return next(page, FinalWalletUpdate.class);
	}

	@Test
	public void walletIsCreditedOnceAndOnlyWhenPaid() throws Exception {
		MainActivity main = main();
		// This request is never marked paid, so the final screen must say so and the balance must
		// not change.
		FinalWalletUpdate unpaid = payWallet(main, "500", false);
		until(() -> text(unpaid.getWindow().getDecorView(), R.id.message).equals("Payment not received"));

		FinalWalletUpdate paid = payWallet(main, "500", true);
		// 1500.00 is the opening 1000.00, which the wallet report test also shows, plus 500 from
		// the paid request only.
		until(() -> text(paid.getWindow().getDecorView(), R.id.message).equals("Wallet updated successfully\nBalance: 1500.00"));
		// Rebuilding FinalWalletUpdate from the same intent repeats the update for the same
		// request. The backend refuses it because that request is already credited.
		FinalWalletUpdate again = org.robolectric.Robolectric.buildActivity(FinalWalletUpdate.class, paid.getIntent()).setup().get();
		until(() -> text(again.getWindow().getDecorView(), R.id.message).equals("Wallet already credited for this request"));
	}

	static void pickToday(View report, int field) {
		report.findViewById(field).performClick();
		// Idling the main looper lets the click show the date picker before it is fetched as the
		// latest dialog.
		shadowMainLooper().idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is confirmed without changing it, so the field is expected to hold the
		// picker's starting date, today.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowMainLooper().idle();
		assertEquals(today("dd-MMM-yyyy"), text(report, field));
	}

	@Test
	public void walletReportShowsCreditsAndDebitsBetweenDates() {
		// One recharge leaves two ledger entries dated today: the opening credit of 1000.00 and a
		// 50.00 debit, leaving 950.00.
		recharge("9810000010");
		View report = menu(main(), "Wallet Report").getView();
		pickToday(report, R.id.from_date);
		pickToday(report, R.id.to_date);
		report.findViewById(R.id.go).performClick();
		ListView entries = (ListView) report.findViewById(R.id.trans_list);
		until(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 2);
		View opening = row(entries, 0), debit = row(entries, 1);
		assertEquals("1000.00", text(opening, R.id.cr_amount));
		// Each row fills only its own side, and the other amount is an empty string, not 0.00.
		assertEquals("", text(opening, R.id.dr_amount));
		assertEquals("", text(debit, R.id.cr_amount));
		assertEquals("50.00", text(debit, R.id.dr_amount));
		assertEquals("950.00", text(debit, R.id.balance));
		assertTrue(text(debit, R.id.date).startsWith(today("dd/MMM/yyyy ")));
	}
}
