/*
 * Adapts a list of call-history rows to swipeable list rows. The swipe base class calls
 * generateView only when no row is reused, then calls fillValues every time to bind the item at
 * that position. Every click on a row goes to the one Remove callback given at construction, with
 * the row's position, so the owner decides what deleting, showing info or calling does.
 */
package com.privolin.contactphonebookpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.BaseSwipeAdapter;
import com.privolin.contactphonebookpro.R;
import com.privolin.contactphonebookpro.object.RowCallHistory;

import java.util.ArrayList;

/**
 * Call-history rows: the cached name or the number, the count of grouped calls, and the date;
 * missed calls in red. Swiping a row reveals its delete action.
 */
public class RecentAdapter extends BaseSwipeAdapter {

	/**
	 * Callbacks for the three row actions; each gets the row's position, which indexes the list
	 * this adapter was given.
	 */
	public interface Remove {
		void Remove(int index);

		void Info(int index);

		void Call(int index);
	}

	private Context context;
	/**
	 * Kept by reference, not copied, so changes the owner makes to this list show through getCount
	 * and getItem.
	 */
	private ArrayList<RowCallHistory> arrHistory;
	private Remove remove;

	public RecentAdapter(Context context, ArrayList<RowCallHistory> arrHistory, Remove remove) {
		this.context = context;
		this.arrHistory = arrHistory;
		this.remove = remove;
	}

	@Override
	public int getCount() {
		return arrHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return arrHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when a row above is removed.
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.row_recent, parent, false);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		RowCallHistory row = arrHistory.get(position);
		TextView txtName = convertView.findViewById(R.id.txt_name);
		// A null or empty cached name falls back to the number, e.g. an unsaved 5550199 shows as
		// 5550199.
		boolean named = row.getName() != null && !row.getName().equals("");
		txtName.setText(named ? row.getName() : row.getNum());
		txtName.setTextColor(row.getType() == CallLog.Calls.MISSED_TYPE ? Color.RED : Color.BLACK);
		((TextView) convertView.findViewById(R.id.txt_count))
				.setText(row.getIndex() > 1 ? "(" + row.getIndex() + ")" : "");
		((TextView) convertView.findViewById(R.id.txt_date))
				.setText(DateFormat.format("dd/MM/yyyy HH:mm", row.getDate()));

		// A reused row is bound again, so its listeners are replaced here and a click reports the
		// position bound last; any click that is not delete or info, in practice the row surface,
		// places the call.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_delete) {
					remove.Remove(position);
				} else if (v.getId() == R.id.btn_info) {
					remove.Info(position);
				} else {
					remove.Call(position);
				}
			}
		};
		convertView.findViewById(R.id.row_surface).setOnClickListener(onClickListener);
		convertView.findViewById(R.id.btn_info).setOnClickListener(onClickListener);
		convertView.findViewById(R.id.btn_delete).setOnClickListener(onClickListener);
	}
}
