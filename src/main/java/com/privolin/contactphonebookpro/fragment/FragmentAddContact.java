/*
 * Shows a contact form with name, number and email fields and save and delete buttons, all sent to
 * one click handler. onCreateView sets up the fields and the ContactEdit helper before calling
 * showContact, and they are protected so a subclass can fill the form its own way and change what
 * save and delete do. After either button the screen pops itself off the back stack and returns to
 * the one that opened it.
 */
package com.privolin.contactphonebookpro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.privolin.contactphonebookpro.R;
import com.privolin.contactphonebookpro.contact.ContactEdit;
import com.privolin.contactphonebookpro.object.RowContact;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * New contact for the number given under "contact". Save creates it, says whether that worked,
 * and returns.
 */
public class FragmentAddContact extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView before showContact runs, so overrides of showContact can use them.
	 */
	protected EditText edt_name, edt_number, edt_mail;
	protected ContactEdit edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		edit = new ContactEdit(getActivity());
		edt_name = view.findViewById(R.id.edt_name);
		edt_number = view.findViewById(R.id.edt_number);
		edt_mail = view.findViewById(R.id.edt_mail);
		view.findViewById(R.id.btn_save).setOnClickListener(this);
		view.findViewById(R.id.btn_delete).setOnClickListener(this);
		showContact(view);
		return view;
	}

	protected void showContact(View view) {
		// A new contact has nothing to delete, so the button is removed from the layout.
		view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		edt_number.setText(getArguments().getString("contact"));
	}

	protected boolean save(RowContact rowContact) {
		return edit.createContact(rowContact);
	}

	/**
	 * Always reports failure here; only a subclass that keeps the button visible reaches it.
	 */
	protected boolean delete() {
		return false;
	}

	@Override
	public void onClick(View v) {
		boolean success;
		if (v.getId() == R.id.btn_save) {
			RowContact rowContact = new RowContact();
			rowContact.setName(edt_name.getText().toString());
			rowContact.setMail(edt_mail.getText().toString());
			// Several numbers are separated by commas.
			rowContact.setNumber(new ArrayList<String>(Arrays.asList(edt_number.getText().toString().split(","))));
			success = save(rowContact);
			Toast.makeText(getActivity(), success ? "Contact saved" : "Contact not saved", Toast.LENGTH_SHORT).show();
		} else {
			success = delete();
			Toast.makeText(getActivity(), success ? "Contact deleted" : "Contact not deleted", Toast.LENGTH_SHORT).show();
		}
		// Runs whatever the outcome, so the form closes after a failed save too.
		getFragmentManager().popBackStack();
	}
}
