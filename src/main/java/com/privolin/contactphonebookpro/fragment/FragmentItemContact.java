package com.privolin.contactphonebookpro.fragment;

import android.text.TextUtils;
import android.view.View;

import com.privolin.contactphonebookpro.object.RowContact;

/**
 * The saved contact given under "contact", in fields that can be edited. Save updates it and
 * delete removes it; each says whether that worked, and returns.
 */
public class FragmentItemContact extends FragmentAddContact {
	private RowContact contact;

	@Override
	protected void showContact(View view) {
		contact = (RowContact) getArguments().getSerializable("contact");
		edt_name.setText(contact.getName());
		edt_number.setText(TextUtils.join(",", contact.getNumber()));
		edt_mail.setText(contact.getMail());
	}

	@Override
	protected boolean save(RowContact rowContact) {
		rowContact.setId(contact.getId());
		return edit.updateContact(rowContact);
	}

	@Override
	protected boolean delete() {
		return edit.delContact(contact.getId());
	}
}
