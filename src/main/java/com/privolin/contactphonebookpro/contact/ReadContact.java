/*
 * Builds RowContact objects from the contacts provider. One query lists every contact's id and
 * display name; for each contact two more queries, keyed by its id, collect all its phone numbers
 * and its first email row. getRowContact reruns that full read for each lookup, so every lookup
 * scans all contacts.
 */
package com.privolin.contactphonebookpro.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;

import com.privolin.contactphonebookpro.object.RowContact;

import java.util.ArrayList;

/**
 * Reads the saved contacts with their numbers and email.
 */
public class ReadContact {
	private ContentResolver resolver;

	public ReadContact(Context mContext) {
		resolver = mContext.getContentResolver();
	}

	public ArrayList<RowContact> getContact() {
		ArrayList<RowContact> arrContact = new ArrayList<RowContact>();
		// The projection fixes the column indexes used below: 0 is the id, 1 the display name.
		Cursor cursor = resolver.query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		while (cursor.moveToNext()) {
			RowContact row = new RowContact();
			row.setId(cursor.getInt(0));
			row.setName(cursor.getString(1));
			// The contact id as a string is the selection argument for both per-contact queries.
			String[] id = { cursor.getString(0) };
			Cursor phones = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
					Phone.CONTACT_ID + " = ?", id, null);
			while (phones.moveToNext()) {
				row.getNumber().add(phones.getString(0));
			}
			phones.close();
			Cursor mails = resolver.query(Email.CONTENT_URI, new String[] { Email.DATA },
					Email.CONTACT_ID + " = ?", id, null);
			// Only the first email row is kept; a contact with none keeps a null mail.
			if (mails.moveToFirst()) {
				row.setMail(mails.getString(0));
			}
			mails.close();
			arrContact.add(row);
		}
		cursor.close();
		return arrContact;
	}

	/**
	 * Returns the first contact one of whose numbers matches, or null.
	 */
	public RowContact getRowContact(String number) {
		for (RowContact row : getContact()) {
			for (String num : row.getNumber()) {
				// The comparison tolerates formatting, so a saved 5550100 matches 555-0100.
				if (PhoneNumberUtils.compare(num, number)) {
					return row;
				}
			}
		}
		// Null when no number of any contact matches.
		return null;
	}
}
