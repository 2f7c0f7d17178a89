package com.privolin.contactphonebookpro.others;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Turns the standard keyguard off while the call overlay shows, and back on after.
 */
public class LockscreenUtil {
	private static KeyguardManager.KeyguardLock keyguardLock;

	public static void initKeyguardService(Context context) {
		keyguardLock = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("OutGoingCallService");
	}

	public static void setStandardKeyguardState(boolean enable) {
		if (enable) {
			keyguardLock.reenableKeyguard();
		} else {
			keyguardLock.disableKeyguard();
		}
	}
}
