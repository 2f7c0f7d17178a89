package com.privolin.contactphonebookpro.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places calls for the dial pad and the call history.
 */
public class UserContact {
	private Context context;

	public UserContact(Context context) {
		this.context = context;
	}

	/**
	 * Starts the call to tel: + number. The new-task flag lets a service context start it too.
	 */
	public void callPhone(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
