/*
 * Runs each recharge and bill tab on the main screen through a full payment against StubServer,
 * and checks the plan browser, the contact picker and the recharge history. The pay helper does
 * the common work: it selects the operator and, when given, the circle Delhi, types the field
 * pairs, taps the button and waits for the expected toast. Tabs are addressed by index: 0 prepaid,
 * 1 DTH, 2 data card, 3 landline, 4 electricity, 5 gas and 6 insurance.
 */
package com.alrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

public class RechargeTest extends AppTest {

	/** Fills a recharge screen's operator, circle and fields, taps its button and waits for the toast. */
	static void pay(Activity screen, int operatorSpinner, String operator, int circleSpinner, int button, String toast,
			Object... fields) {
		select((Spinner) screen.findViewById(operatorSpinner), operator);
		// A circle spinner id of 0 means the screen has none, or the test leaves it unset.
		if (circleSpinner != 0) {
			select((Spinner) screen.findViewById(circleSpinner), "Delhi");
		}
		// fields alternates a view id and its text, so it needs an even length; fields that are
		// not named keep what an earlier call typed.
		for (int i = 0; i < fields.length; i += 2) {
			type(screen.getWindow().getDecorView(), (Integer) fields[i], (String) fields[i + 1]);
		}
		screen.findViewById(button).performClick();
		untilToast(toast);
	}

	static void prepaid(Activity prepaid, String operator, String amount, String toast) {
		pay(prepaid, R.id.spinner2, operator, R.id.spinner1, R.id.recharge, toast, R.id.edit_messagenumber, "9812345678",
				R.id.edit_message1, amount);
	}

	static String selected(Activity screen, int spinner) {
		return ((Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
	}

	/** Picks 31 Dec 2026 in the picker that a touch on the field opens; returns the field's text. */
	static String pickDate(Activity screen, int field) {
		// A touch, not a click, opens the picker, so a raw ACTION_DOWN is dispatched.
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 11 is the twelfth month; the field shows it one-based,
		// month first, as 12.
		picker.updateDate(2026, 11, 31);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowMainLooper().idle();
		return text(screen.getWindow().getDecorView(), field);
	}

	@Test
	public void prepaidRechargeIsPaidFromTheWalletAndListed() {
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		prepaid(prepaid, "Vodafone", "100", "Recharge Success");
		// The second recharge is refused for wallet balance, so only one row reaches the history.
		prepaid(prepaid, "Vodafone", "950", "Insufficient wallet balance");

		ListView history = (ListView) menu(main, "Recharge History").getView().findViewById(R.id.recharge_listview);
		until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("9812345678", text(row, R.id.recharge_mobile));
		// The history shows amounts with two decimals.
		assertEquals("100.00", text(row, R.id.recharge_amount));
		assertEquals("Success", text(row, R.id.recharge_status));
	}

	@Test
	public void rechargeRepliesPendingAndUnreadable() {
		Activity prepaid = tab(main(), 0);
		// A BSNL TopUp recharge is answered as submitted, and once StubServer stops, the reply
		// cannot be read.
		prepaid(prepaid, "BSNL TopUp", "50", "Recharge Submitted");
		StubServer.stop();
		prepaid(prepaid, "Vodafone", "50", "Some Problem");
	}

	@Test
	public void prepaidRefusesIncompleteForms() {
		Activity prepaid = tab(main(), 0);
		View screen = prepaid.getWindow().getDecorView();
		Spinner operators = (Spinner) prepaid.findViewById(R.id.spinner2);
		// Waits until the operator list has loaded and its layout has run before tapping.
		until(() -> operators.getCount() > 1 && !operators.isLayoutRequested());
		type(screen, R.id.edit_messagenumber, "98123");
		// The checks fail in this order: a short number, a missing amount, no operator, then no
		// circle.
		prepaid.findViewById(R.id.recharge).performClick();
		untilToast("Enter valid Mobile number");
		type(screen, R.id.edit_messagenumber, "9812345678");
		prepaid.findViewById(R.id.recharge).performClick();
		untilToast("Please Enter Amount");
		type(screen, R.id.edit_message1, "10");
		prepaid.findViewById(R.id.recharge).performClick();
		untilToast("Please Select Operator");
		// Airtel is selected, but circle id 0 skips the circle spinner; the number and amount
		// typed above remain.
		pay(prepaid, R.id.spinner2, "Airtel", 0, R.id.recharge, "Please Select Circle");
	}

	@Test
	public void postpaidListsPostpaidOperators() {
		Activity prepaid = tab(main(), 0);
		// The post button switches the operator list to postpaid operators.
		prepaid.findViewById(R.id.post).performClick();
		select((Spinner) prepaid.findViewById(R.id.spinner2), "Airtel Postpaid");
	}

	@Test
	public void typedNumberSelectsItsOperatorAndCircle() {
		Activity prepaid = tab(main(), 0);
		// The circle list must be loaded before the typed number can select a circle in it.
		until(() -> ((Spinner) prepaid.findViewById(R.id.spinner1)).getCount() > 1);
		type(prepaid.getWindow().getDecorView(), R.id.edit_messagenumber, "9876543210");
		// The lookup runs on a key release in the field, so one is dispatched after the text is
		// set.
		prepaid.findViewById(R.id.edit_messagenumber).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		until(() -> selected(prepaid, R.id.spinner2).equals("Airtel") && selected(prepaid, R.id.spinner1).equals("Delhi"));
	}

	/** The phone's contacts: one contact with one number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Answers a query on the phone-number URI with one number, and any other URI with one
		 * contact whose HAS_PHONE_NUMBER is 1; projection, selection and arguments are ignored.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				phones.addRow(new Object[] { "9912345678" });
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			contacts.addRow(new Object[] { "1", "Asha", "1" });
			return contacts;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedContactFillsTheNumber() {
		// The provider is registered under the contacts authority so MainActivity's queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		until(() -> ((Spinner) prepaid.findViewById(R.id.spinner1)).getCount() > 1);
		prepaid.findViewById(R.id.contact).performClick();
		// Prepaid starts the picker through its parent, so the request is recorded on the main
		// screen.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// Delivering the result calls MainActivity.onActivityResult, which reads both cursors and
		// fills the number field.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
		assertEquals("9912345678", text(prepaid.getWindow().getDecorView(), R.id.edit_messagenumber));
		// The picked number then selects its operator, as a typed one does.
		until(() -> selected(prepaid, R.id.spinner2).equals("Vodafone"));
	}

	@Test
	public void chosenPlanFillsTheAmount() {
		Activity prepaid = tab(main(), 0);
		select((Spinner) prepaid.findViewById(R.id.spinner2), "Airtel");
		select((Spinner) prepaid.findViewById(R.id.spinner1), "Delhi");
		// Waits for the browse button to show after the operator and circle are chosen.
		until(() -> prepaid.findViewById(R.id.browse).getVisibility() == View.VISIBLE);
		prepaid.findViewById(R.id.browse).performClick();
		BPlanTabActivity plans = next(prepaid, BPlanTabActivity.class);
		until(() -> plans.getActionBar().getTabCount() == 5);
		assertEquals("3G/4G", plans.getActionBar().getTabAt(1).getText());
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its pages,
		// here the first.
		ListView list = (ListView) plans.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.browse_list);
		assertEquals(2, list.getAdapter().getCount());
		// Tapping a plan's price copies it into the amount field and finishes the plan screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.price).performClick();
		assertEquals("100", text(prepaid.getWindow().getDecorView(), R.id.edit_message1));
		assertTrue(plans.isFinishing());
	}

	static BPlanTabActivity plans(String operator, String circle) {
		// Starts the plan screen directly with operator and circle codes, skipping the Prepaid
		// form.
		Intent intent = new Intent().putExtra("op_name", operator).putExtra("circle_name", circle);
		return Robolectric.buildActivity(BPlanTabActivity.class, intent).setup().get();
	}

	@Test
	public void everyPlanTypeHasItsPage() {
		BPlanTabActivity plans = plans("ID", "MH");
		// This operator and circle give nine plan types, each with its own tab and page.
		until(() -> plans.getActionBar().getTabCount() == 9);
		plans.getActionBar().getTabAt(8).select();
		shadowMainLooper().idle();
		ListView list = (ListView) plans.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":8").getView().findViewById(R.id.browse_list);
		assertEquals("Rs 149", text(list.getAdapter().getView(0, null, list), R.id.price));
	}

	@Test
	public void planServiceOutOfReachLeavesNoLoadingDialog() {
		StubServer.stop();
		plans("AT", "DL");
		// The loading dialog must be dismissed even when the request fails.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void planListsShowEachPlanOnceWhenShownAgain() {
		// show_list is static, so it is cleared first to drop plans left by earlier tests.
		BPlanTabActivity.show_list.clear();
		for (String category : new String[] { "2G", "3G", "Topup", "Special Recharge" }) {
			HashMap<String, String> plan = new HashMap<>();
			plan.put("category", category);
			BPlanTabActivity.show_list.add(plan);
		}
		FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		// Each page is detached and attached again, which rebuilds its view; the list must still
		// hold its one plan rather than a duplicate.
		for (Fragment page : new Fragment[] { new Net2G_Plan(), new Net3G_Plan(), new Topup_plan(), new SpecialRecharge_Plan() }) {
			fragments.beginTransaction().add(android.R.id.content, page).commit();
			fragments.executePendingTransactions();
			fragments.beginTransaction().detach(page).commit();
			fragments.executePendingTransactions();
			fragments.beginTransaction().attach(page).commit();
			fragments.executePendingTransactions();
			assertEquals(1, ((ListView) page.getView().findViewById(R.id.browse_list)).getAdapter().getCount());
		}
	}

	@Test
	public void dthRecharge() {
		pay(tab(main(), 1), R.id.spinner2, "Tata Sky", R.id.spinner1, R.id.dthrecharge, "Recharge Success",
				R.id.edit_message, "1234567890", R.id.edit_message1, "250");
	}

	@Test
	public void dataCardRechargeChecksTheNumberLength() {
		Activity dataCard = tab(main(), 2);
		// A six-digit card number fails the 7-to-12 length check; the second call keeps the amount
		// 199 typed here.
		pay(dataCard, R.id.spinner2, "Tata Photon", R.id.spinner1, R.id.datarecharge, "Data Card Number must be 7 to 12",
				R.id.datacard_number, "812345", R.id.amount, "199");
		pay(dataCard, R.id.spinner2, "Tata Photon", R.id.spinner1, R.id.datarecharge, "Recharge Success",
				R.id.datacard_number, "8123456789");
	}

	@Test
	public void landlineBillSendsStdCodeAndNumber() {
		MainActivity main = main();
		pay(tab(main, 3), R.id.land_operator, "BSNL Landline", R.id.circle_list, R.id.recharge, "Recharge Success",
				R.id.code, "011", R.id.edit_message, "23456789", R.id.CANumber, "CA1234", R.id.edit_message1, "300");

		ListView history = (ListView) menu(main, "Recharge History").getView().findViewById(R.id.recharge_listview);
		until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		// The STD code and the number are joined: 011 and 23456789 give 01123456789.
		assertEquals("01123456789", text(history.getAdapter().getView(0, null, history), R.id.recharge_mobile));
	}

	@Test
	public void electricityBillWithItsDueDate() {
		Activity electricity = tab(main(), 4);
		// The due date is picked before paying, and the field's text ends with a space.
		assertEquals("12-31-2026 ", pickDate(electricity, R.id.due_date));
		pay(electricity, R.id.elec_provider, "BSES Rajdhani", 0, R.id.recharge, "Recharge Success", R.id.ca_no,
				"CA778899", R.id.amount_edit, "600", R.id.cycle_no, "3");
	}

	@Test
	public void gasBillRefusesInnerSpaces() {
		Activity gas = tab(main(), 5);
		// An inner space in the consumer number gets a failure toast; the second call reuses the
		// amount 800.
		pay(gas, R.id.gas_provider, "Indraprastha Gas", 0, R.id.gas_recharge, "request Failed", R.id.ca_no, "GAS 123",
				R.id.amount_edit, "800");
		pay(gas, R.id.gas_provider, "Indraprastha Gas", 0, R.id.gas_recharge, "Recharge Success", R.id.ca_no, "GAS123");
	}

	@Test
	public void providerWithoutADescriptionCanBePaid() {
		// Sabarmati Gas is listed with no description and must still be payable.
		pay(tab(main(), 5), R.id.gas_provider, "Sabarmati Gas", 0, R.id.gas_recharge, "Recharge Success", R.id.ca_no,
				"GAS123", R.id.amount_edit, "800");
	}

	@Test
	public void insurancePremiumWithTheBirthDate() {
		Activity insurance = tab(main(), 6);
		// The birth date is picked the same way as the due date.
		assertEquals("12-31-2026 ", pickDate(insurance, R.id.birth_date));
		pay(insurance, R.id.ins_provider, "LIC of India", 0, R.id.recharge, "Recharge Success", R.id.policy_no,
				"POL12345", R.id.amount_edit, "700");
	}
}
