/*
 * Base for screens where the user enters a phone number by typing it or by picking a contact.
 * onCreate sets the subclass layout and wires three views. The number field enables validate only
 * while non-empty, and validate hands the typed text to onValidationButtonPushed. The contacts
 * button asks for READ_CONTACTS if needed before starting the picker. onActivityResult resolves
 * the picked contact's id and name, then all its phone numbers, sets contactDisplayName and calls
 * onContactSelected.
 */
package com.orange.myorange.util.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.orange.eden.util.MyLog;
import com.orange.myorange.R;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen where the user types a phone number or picks a contact from the address book.
 * Subclasses give the layout (with the number, contacts and validate views) and handle the choice.
 */
public abstract class PickContactActivity extends AbstractOverflowMenuActivity {

	/**
	 * Used both for the permission request and for the picker started after it.
	 */
	private static final int REQUEST_CODE_PICK_CONTACT = 3;

	/**
	 * Name of the picked contact, set before onContactSelected is called.
	 */
	protected String contactDisplayName;

	private EditText numberView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.switchToUserLocale(this);
		// The layout must hold the number, validate and contacts views, because they are looked up
		// below without null checks.
		setContentView(getContentView());

		numberView = (EditText) findViewById(R.id.number);
		final Button validate = (Button) findViewById(R.id.validate);
		numberView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				// Validate is enabled or disabled only on text changes, so its starting state is
				// the one the layout gives it.
				validate.setEnabled(s.length() > 0);
			}
		});
		validate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is passed as typed, without trimming.
				onValidationButtonPushed(numberView.getText().toString());
			}
		});

		findViewById(R.id.contacts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The numbers of the picked contact are read from the contacts provider
				if (ContextCompat.checkSelfPermission(PickContactActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					pickContact();
				} else {
					// Once the user grants the permission, the picker is started from
					// onRequestPermissionsResult.
					ActivityCompat.requestPermissions(PickContactActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PICK_CONTACT);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial, or a cancelled request with empty results, does nothing; the user can press
		// the button again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			pickContact();
		}
	}

	private void pickContact() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code stops here, before any query.
		if (requestCode != REQUEST_CODE_PICK_CONTACT || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The first query reads only the id and name from the picked contact's URI.
		Cursor contact = getContentResolver().query(data.getData(),
				new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
		if (contact == null) {
			return;
		}
		String id = null;
		String name = null;
		// An empty cursor leaves id null, which ends the method without calling onContactSelected.
		if (contact.moveToFirst()) {
			id = contact.getString(0);
			name = contact.getString(1);
		}
		// Closed before the second query, since only the first row is needed.
		contact.close();
		if (id == null) {
			return;
		}

		List<String> numbers = new ArrayList<String>();
		// Fetches all phone rows of that contact id, which is bound as a selection argument.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
		if (phones != null) {
			while (phones.moveToNext()) {
				// Numbers are kept as stored, duplicates included. A contact with no numbers gives
				// an empty array.
				numbers.add(phones.getString(0));
			}
			phones.close();
		}
		MyLog.v(TAG, "Contact " + name + " has " + numbers.size() + " numbers");

		// Set before the call, so the subclass can read the field inside onContactSelected.
		contactDisplayName = name;
		onContactSelected(name, numbers.toArray(new String[numbers.size()]));
	}

	/**
	 * Limits the length of the typed number.
	 */
	protected void setMaxNumberInput(int maxLength) {
		// Replaces any filters on the field. Must be called after onCreate, where numberView is
		// set.
		numberView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	@Override
	public String getOverflowMenuCode() {
		// null matches no option code, so every option is offered.
		return null;
	}

	/**
	 * @return the layout, holding the number EditText, the contacts and the validate buttons
	 */
	protected abstract int getContentView();

	protected abstract void onContactSelected(String contactDisplayName, String[] contactPhoneNumbers);

	protected abstract void onValidationButtonPushed(String contactPhoneNumber);

	/**
	 * Single-choice rows of phone numbers.
	 */
	protected class MyArrayAdapter extends ArrayAdapter<String> {
		/**
		 * Each row is a single-choice item; the list view that uses this adapter tracks the
		 * checked row.
		 */
		public MyArrayAdapter(String[] phoneNumbers) {
			super(PickContactActivity.this, android.R.layout.simple_list_item_single_choice, phoneNumbers);
		}
	}
}
