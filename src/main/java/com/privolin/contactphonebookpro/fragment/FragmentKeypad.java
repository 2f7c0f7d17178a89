/*
 * Dial pad that builds a number string from key presses. The digit, delete, call and add listeners
 * all share the number field. The display shows the number unchanged up to 15 characters, and
 * beyond that "..." plus the last 15. The call button dials through UserContact and clears the
 * number. The add button passes the full number to FragmentAddContact under the bundle key
 * "contact". The add and delete buttons are made visible on a key press and hidden when the number
 * empties or a call is placed.
 */
package com.privolin.contactphonebookpro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.privolin.contactphonebookpro.MainActivity;
import com.privolin.contactphonebookpro.R;
import com.privolin.contactphonebookpro.contact.UserContact;
import com.privolin.contactphonebookpro.others.TextviewNormalIos;

public class FragmentKeypad extends Fragment {
	private ImageView img_call;
	private ImageButton btn_add, btn_dell;
	private TextviewNormalIos btn_num, tv_number;
	/**
	 * Each id must be a TextviewNormalIos whose text is the character appended when it is clicked.
	 */
	private int[] idNum = { R.id.btn_num1, R.id.btn_num2, R.id.btn_num3,
			R.id.btn_num4, R.id.btn_num5, R.id.btn_num6, R.id.btn_num7,
			R.id.btn_num8, R.id.btn_num9, R.id.btn_num0, R.id.btn_star,
			R.id.btn_sharp };
	private String number = "";
	private String shownNumber = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_keypad, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViewById(view);
	}
	private void findViewById(View view) {
		tv_number = view.findViewById(R.id.tv_number);
		tv_number.setText("");
		btn_add = view.findViewById(R.id.btn_add);
		img_call = view.findViewById(R.id.img_call);

		img_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserContact phone = new UserContact(getActivity());
				phone.callPhone(number);
				// Clearing after the call means the next key press starts a new number.
				number = "";
				tv_number.setText(number);

				btn_add.setVisibility(View.INVISIBLE);
				btn_dell.setVisibility(View.INVISIBLE);
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Sends the whole number, not the displayed "..." form past 15 characters.
				bundle.putString("contact", number);
				Fragment fragment = new FragmentAddContact();
				((MainActivity)getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
			}
		});
		// btn_dell is assigned after the call listener is registered. That listener only reads
		// btn_dell when clicked, and by then it is set.
		btn_dell = view.findViewById(R.id.btn_dell);
		btn_dell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires a non-empty number, since substring would throw on an empty string. The
				// listeners hide this button whenever number becomes empty.
				number = number.substring(0, number.length() - 1);
				// Example: a 17-character number "12345678901234567" is shown as
				// "...345678901234567".
				if (number.length() > 15) {
					shownNumber = number.substring(number.length() - 15,
							number.length());
					shownNumber = "..." + shownNumber;
					tv_number.setText(shownNumber);
				} else {
					tv_number.setText(number);
				}

				if (number.length() == 0) {
					btn_add.setVisibility(View.INVISIBLE);
					btn_dell.setVisibility(View.INVISIBLE);
				}
			}
		});

		for (int id : idNum) {
			// btn_num is reused for each key. Every listener reads the text of its own clicked
			// view v, not btn_num, so each key appends its own character.
			btn_num = view.findViewById(id);
			btn_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_add.setVisibility(View.VISIBLE);
					btn_dell.setVisibility(View.VISIBLE);
					number += ((TextviewNormalIos) v).getText().toString();
					if (number.length() > 15) {
						shownNumber = number.substring(number.length() - 15,
								number.length());
						shownNumber = "..." + shownNumber;
						tv_number.setText(shownNumber);
					} else {
						tv_number.setText(number);
					}
				}
			});
		}
	}
}
