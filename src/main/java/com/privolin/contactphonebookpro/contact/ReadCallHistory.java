/*
 * Reads the call log through a ContentResolver and merges entries that share a number and call
 * type. getCallHistory copies each cursor row into a RowCallHistory with a count of 1. It then
 * reverses the list. Each later duplicate raises the count on the first surviving entry and is
 * removed.
 */
package com.privolin.contactphonebookpro.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.privolin.contactphonebookpro.object.RowCallHistory;

import java.util.ArrayList;
import java.util.Date;

public class ReadCallHistory {
	private ContentResolver resolver;
	/**
	 * getCallHistory reads these columns by position, so their order must match the index
	 * comments.
	 */
	private static final String[] COL = new String[]{	
	    android.provider.CallLog.Calls.NUMBER, 		// 0	
	    android.provider.CallLog.Calls.TYPE,   		// 1
	    android.provider.CallLog.Calls.DATE,   		// 2
	    android.provider.CallLog.Calls.DURATION,   	// 3
	    android.provider.CallLog.Calls.CACHED_NAME  // 4
	};
	public ReadCallHistory(Context mContext) {
		resolver = mContext.getContentResolver();
	}
	public ArrayList<RowCallHistory> getCallHistory() {
		ArrayList<RowCallHistory> arrCallHistory = new ArrayList<RowCallHistory>();
		ArrayList<RowCallHistory> arrBuffer = new ArrayList<RowCallHistory>();
		String number;
		int type; 
		Date date; 
		String duration; 
		String name;
		Cursor cursor = resolver.query(android.provider.CallLog.Calls.CONTENT_URI, COL, null, null, null);

		while(cursor.moveToNext()) {
			number = cursor.getString(0);
			type = cursor.getInt(1);
			// DATE is parsed as epoch milliseconds. A null value makes Long.parseLong throw
			// NumberFormatException.
			date = new Date(Long.parseLong(cursor.getString(2)));
			duration = cursor.getString(3);
			name = cursor.getString(4);
									
			// The 1 is the starting count that the merge loop below increments.
			arrCallHistory.add(new RowCallHistory(name, type, 1, date, number, duration));
		}
		cursor.close();
		for(int i = arrCallHistory.size()-1; i >= 0; i--) {
			arrBuffer.add(arrCallHistory.get(i));
		}
		
		// PhoneNumberUtils.compare matches numbers loosely, ignoring formatting. Example: A(out),
		// B, A(out), A(missed) becomes A(out) with count 2, B with 1, and A(missed) with 1. The
		// j-- rechecks the element that shifts into position j after a remove.
		for (int i = 0; i < arrBuffer.size(); i++){
		    for (int j = i+1; j< arrBuffer.size(); j++){
		        if (PhoneNumberUtils.compare(arrBuffer.get(i).getNum(),arrBuffer.get(j).getNum())&&arrBuffer.get(i).getType() == arrBuffer.get(j).getType() ){
		        	arrBuffer.get(i).setIndex(arrBuffer.get(i).getIndex()+1);
		        	arrBuffer.remove(j);
		        	j--;
		            }
		        }
		    }
		
		
		
		return arrBuffer;
	}
	
	
}
