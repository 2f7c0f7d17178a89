/*
 * Static helpers that fetch system services on each call to switch the speakerphone and to end the
 * call in progress.
 */
package com.privolin.contactphonebookpro.others;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

/**
 * Controls the call in progress for the call overlay.
 */
public class CallUtil {

	public static void setCallSpeaker(Context context, boolean on) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
	}

	@SuppressLint("MissingPermission")
	public static void endCall(Context context) {
		((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
	}
}
