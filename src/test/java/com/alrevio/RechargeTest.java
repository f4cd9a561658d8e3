package com.alrevio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class RechargeTest extends AppTest {

	@Test
	public void prepaidRechargeIsPaidFromTheWalletAndListed() {
		MainActivity main = main();
		Activity prepaid = tab(main, 0);
		type(prepaid.getWindow().getDecorView(), R.id.edit_messagenumber, "9812345678");
		select((Spinner) prepaid.findViewById(R.id.spinner2), "Vodafone");
		select((Spinner) prepaid.findViewById(R.id.spinner1), "Delhi");
		type(prepaid.getWindow().getDecorView(), R.id.edit_message1, "100");
		prepaid.findViewById(R.id.recharge).performClick();
		untilToast("Recharge Success");

		type(prepaid.getWindow().getDecorView(), R.id.edit_messagenumber, "9812345678");
		select((Spinner) prepaid.findViewById(R.id.spinner2), "Vodafone");
		select((Spinner) prepaid.findViewById(R.id.spinner1), "Delhi");
		type(prepaid.getWindow().getDecorView(), R.id.edit_message1, "950");
		prepaid.findViewById(R.id.recharge).performClick();
		untilToast("Insufficient wallet balance");

		ListView history = (ListView) menu(main, "Recharge History").getView().findViewById(R.id.recharge_listview);
		until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("9812345678", text(row, R.id.recharge_mobile));
		assertEquals("100.00", text(row, R.id.recharge_amount));
		assertEquals("Success", text(row, R.id.recharge_status));
	}

	@Test
	public void landlineBillSendsStdCodeAndNumber() {
		MainActivity main = main();
		Activity landline = tab(main, 3);
		View screen = landline.getWindow().getDecorView();
		select((Spinner) landline.findViewById(R.id.land_operator), "BSNL Landline");
		select((Spinner) landline.findViewById(R.id.circle_list), "Delhi");
		type(screen, R.id.code, "011");
		type(screen, R.id.edit_message, "23456789");
		type(screen, R.id.CANumber, "CA1234");
		type(screen, R.id.edit_message1, "300");
		landline.findViewById(R.id.recharge).performClick();
		untilToast("Recharge Success");

		ListView history = (ListView) menu(main, "Recharge History").getView().findViewById(R.id.recharge_listview);
		until(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		assertEquals("01123456789", text(history.getAdapter().getView(0, null, history), R.id.recharge_mobile));
	}
}
