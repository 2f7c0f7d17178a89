package com.privolin.contactphonebookpro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.privolin.contactphonebookpro.service.OutGoingCallService;

/**
 * Starts the call overlay with the dialled number when a call goes out. When the phone turns
 * idle after it, shows the ending state, then stops the overlay a moment later.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
	/** Each broadcast gets a new receiver, so the call in progress is kept here. */
	private static boolean calling = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context app = context.getApplicationContext();
		final Intent service = new Intent(app, OutGoingCallService.class);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			calling = true;
			app.startService(service.putExtra("num", intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)));
		} else if (calling && TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			calling = false;
			app.startService(service.putExtra("check", true));
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					app.stopService(service);
				}
			}, 1000);
		}
	}
}
