/*
 * Call history screen with a ListView fed by RecentAdapter. It toggles between all calls and
 * missed calls only. Each toggle rereads the call log into arrHistory and builds a new adapter.
 * The adapter's callbacks delete a number's log entries, open the matching contact, or dial.
 * Contacts are loaded once when the view is created and are used to match numbers in Info.
 */
package com.privolin.contactphonebookpro.fragment;

import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.privolin.contactphonebookpro.MainActivity;
import com.privolin.contactphonebookpro.R;
import com.privolin.contactphonebookpro.adapter.RecentAdapter;
import com.privolin.contactphonebookpro.contact.ContactEdit;
import com.privolin.contactphonebookpro.contact.ReadCallHistory;
import com.privolin.contactphonebookpro.contact.ReadContact;
import com.privolin.contactphonebookpro.contact.UserContact;
import com.privolin.contactphonebookpro.object.RowCallHistory;
import com.privolin.contactphonebookpro.object.RowContact;

import java.util.ArrayList;

public class FragmentRecent extends Fragment implements View.OnClickListener {

	private RecentAdapter adapter;
	ImageView img_missrec, img_allrec;
	ListView list_recent;
	View view;
	ArrayList<RowCallHistory> arrHistory = new ArrayList<RowCallHistory>();
	ArrayList<RowCallHistory> missHistory;
	ArrayList<RowContact> contacts;
	UserContact userContact;
	ContactEdit edit;
	/**
	 * Reset at the start of each Info callback before searching.
	 */
	boolean contactFound = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_recent, container, false);
		// findViewById must run before showRecentAll, which sets images on the views it looks up.
		ReadContact readContact = new ReadContact(getActivity());
		edit = new ContactEdit(getActivity());
		userContact = new UserContact(getActivity());
		// This contact snapshot is taken once, so contacts added later are not matched until the
		// view is recreated.
		contacts = readContact.getContact();
		findViewById();
		showRecentAll();
		return view;
	}

	private void findViewById() {
		img_missrec = view.findViewById(R.id.img_missrec);
		img_allrec = view.findViewById(R.id.img_allrec);
		list_recent = view.findViewById(R.id.list_recent);

		img_missrec.setOnClickListener(this);
		img_allrec.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_allrec:
			showRecentAll();
			break;
		case R.id.img_missrec:
			showRecentMiss();
			break;
		default:
			break;
		}
	}

	private void showRecentMiss() {
		img_missrec.setImageResource(R.drawable.ic_recent_missed_checked);
		img_allrec.setImageResource(R.drawable.ic_recent_all_normal);
		// Reloading first makes the missed list reflect the current call log.
		getHistory();
		missHistory = new ArrayList<RowCallHistory>();
		for (int i = 0; i < arrHistory.size(); i++) {
			// History rows are already merged by number and type, so each row kept here counts
			// only missed calls.
			if (arrHistory.get(i).getType() == CallLog.Calls.MISSED_TYPE) {
				missHistory.add(arrHistory.get(i));
			}
		}
		adapter = new RecentAdapter(getActivity(), missHistory,
				new RecentAdapter.Remove() {

					@Override
					public void Remove(int index) {
						// Deletes every log entry with this exact number, of every type, and
						// ignores the result. The list row is removed whether or not the delete
						// succeeded.
						edit.deleteRecent(missHistory.get(index).getNum());
						missHistory.remove(index);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void Info(int index) {
						RowContact rowContact = new RowContact();
						contactFound = false;
						for (RowContact row : contacts) {
							// Compares only each contact's first number, and the first loose match
							// wins.
							if (PhoneNumberUtils.compare(row.getNumber().get(0), missHistory.get(index).getNum())) {
								rowContact = row;
								contactFound = true;
								break;
							}
						}
						if (contactFound) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("contact", rowContact);
							bundle.putInt("KEY_INDEX", 1);
							Fragment fragment = new FragmentItemContact();
							((MainActivity)getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
						}else {
							Toast.makeText(getActivity(), "Contact don't exist" , Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void Call(int index) {
						userContact.callPhone(missHistory.get(index).getNum());
					}
				});
		list_recent.setAdapter(adapter);
	}

	/**
	 * clear plus addAll keeps the same list object that the all-calls adapter and its callbacks
	 * hold.
	 */
	private void getHistory() {
		arrHistory.clear();
		ReadCallHistory read = new ReadCallHistory(getActivity());
		arrHistory.addAll(read.getCallHistory());
	}

	private void showRecentAll() {
		img_missrec.setImageResource(R.drawable.ic_recent_missed_normal);
		img_allrec.setImageResource(R.drawable.ic_recent_all_checked);
		getHistory();
		adapter = new RecentAdapter(getActivity(), arrHistory, new RecentAdapter.Remove() {

			@Override
			public void Remove(int index) {
				// Indexes map directly to arrHistory because the adapter was built on that same
				// list.
				edit.deleteRecent(arrHistory.get(index).getNum());
				arrHistory.remove(index);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void Info(int position) {
				RowContact rowContact = new RowContact();
				contactFound = false;
				for (RowContact row : contacts) {
					if (PhoneNumberUtils.compare(row.getNumber().get(0), arrHistory.get(position).getNum())) {
						rowContact = row;
						contactFound = true;
						break;
					}
				}
				if (contactFound) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("contact", rowContact);
					bundle.putInt("KEY_INDEX", 1);
					Fragment fragment = new FragmentItemContact();
					((MainActivity)getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
				}else {
					Toast.makeText(getActivity(), "Contact don't exist" , Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Call(int index) {
				userContact.callPhone(arrHistory.get(index).getNum());
			}
		});
		// Single mode keeps at most one swiped row open at a time.
		adapter.setMode(Attributes.Mode.Single);
		list_recent.setAdapter(adapter);
		list_recent.setSelected(true);
	}
}
