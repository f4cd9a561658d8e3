/*
 * Hosts every screen in one frame container. The recharge tabs are added on first creation, and
 * each options-menu entry swaps in a new fragment, pushed on the back stack so Back returns to the
 * previous screen. The menu's item ids are the indexes into MENU, which onOptionsItemSelected uses
 * to pick the fragment. It also receives the contact picker's result for the Prepaid tab.
 */
package com.alrevio;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Home screen: the recharge tabs first, every other screen from the options menu.
 */
public class MainActivity extends Activity {

	static final String[] MENU = { "Recharge History", "Dispute Report", "Raise Dispute", "Wallet",
			"Wallet Report", "Offers", "Change Password", "Settings", "Help", "Terms & Conditions", "Log Out" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
		// After recreation the fragment manager restores the tab fragment itself; adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.frame_container, new TabActivtyLayout()).commit();
		}
	}

	public void replaceFragment(Fragment someFragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_container, someFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU.length; i++) {
			menu.add(0, i, i, MENU[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ordered like MENU and one entry shorter: ids 0 to 9 open these screens, and id 10, Log
		// Out, is handled below. A fresh fragment is made on each selection.
		Fragment[] screens = { new RechargeHistory(), new DisputeList(), new RaiseDisputeList(), new Wallet(),
				new WalletTranactionReaport(), new StaticPage(), new ChangePassword(), new Setting(), new Help(),
				new TermsConditions() };
		int id = item.getItemId();
		if (id < screens.length) {
			replaceFragment(screens[id]);
		} else if (id == screens.length) {
			SharedPreferences.Editor editor = getSharedPreferences(LoginActivity.PREFS_NAME, MODE_PRIVATE).edit();
			// Removing the "logged" flag is what stops the login screen from skipping straight
			// back here.
			editor.remove("logged");
			editor.commit();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Prepaid asks its parent, this activity, to pick a contact; the number goes back into its field.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode != Prepaid.PICK_CONTACT || resultCode != Activity.RESULT_OK) {
			return;
		}
		Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
		while (c.moveToNext()) {
			String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
			if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
				Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
				while (pCur.moveToNext()) {
					// Each phone row overwrites the field, so a contact with several numbers
					// leaves the last one.
					Prepaid.numberEdit.setText(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				pCur.close();
			}
		}
		c.close();
		// Runs after both cursors are closed, once the field holds the picked number.
		Prepaid.onContactResult();
	}
}
