/*
 * Tests the outgoing-call overlay by sending the broadcasts the system would send and then running
 * the service the receiver asked to start. One ServiceController is kept through a test, so later
 * intents reach the same service instance as new start commands. The overlay is read from the
 * window manager's shadow, whose first added view is the overlay. The checks cover the name shown
 * for a saved number, the speaker and mute switches, the notice for buttons not offered, the
 * ending state, and releasing the window and the keyguard on destroy.
 */
package com.privolin.contactphonebookpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privolin.contactphonebookpro.contact.ContactEdit;
import com.privolin.contactphonebookpro.object.RowContact;
import com.privolin.contactphonebookpro.service.OutGoingCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The overlay as the outgoing-call broadcasts drive it. */
@RunWith(RobolectricTestRunner.class)
public class OutGoingCallServiceTest {
    private Application app;
    /**
     * Null until the first broadcast; then built from the first started intent and reused.
     */
    private ServiceController<OutGoingCallService> controller;

    @Before
    public void setUp() {
        SystemProviders.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The receiver's startService is only recorded, so the test takes that intent and delivers it
     * itself through startCommand.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (controller == null) {
            controller = Robolectric.buildService(OutGoingCallService.class, started).create();
        } else {
            controller.withIntent(started);
        }
        controller.startCommand(0, 1);
    }

    private void dialled(String number) {
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private String text(int id) {
        return ((TextView) overlays().get(0).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        overlays().get(0).findViewById(id).performClick();
    }

    @Test
    public void overlayShowsCallAndEndsWithIt() {
        RowContact ann = new RowContact();
        ann.setName("Ann");
        ann.setMail("ann@example.com");
        ann.setNumber(new ArrayList<String>(Arrays.asList("5550100")));
        // Saves Ann under 5550100, so dialling 555-0100 should show her name.
        assertTrue(new ContactEdit(Robolectric.buildActivity(Activity.class).get()).createContact(ann));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        dialled("555-0100");
        assertEquals("Ann", text(R.id.txv_layout_outgoingcall_phonenumber));
        assertEquals("Calling", text(R.id.txv_layout_outgoingcall_typephone));
        // While the overlay shows, a lock's shadow reports the keyguard as disabled.
        assertFalse(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());

        // Each switch turns on at the first click and off at the second.
        click(R.id.imv_layout_outgoingcall_speaker);
        assertTrue(audio.isSpeakerphoneOn());
        click(R.id.imv_layout_outgoingcall_speaker);
        assertFalse(audio.isSpeakerphoneOn());
        click(R.id.imv_layout_outgoingcall_mute);
        assertTrue(audio.isMicrophoneMute());
        click(R.id.imv_layout_outgoingcall_mute);
        assertFalse(audio.isMicrophoneMute());

        // Each of the four buttons shows the notice; it is visible after one second and gone after
        // three more.
        View notice = overlays().get(0).findViewById(R.id.txv_commingsoon);
        for (int id : new int[] { R.id.imv_layout_outgoingcall_keypad, R.id.imv_layout_outgoingcall_addcall,
                R.id.imv_layout_outgoingcall_facetime, R.id.imv_layout_outgoingcall_contacts }) {
            click(id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, notice.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, notice.getVisibility());
        }

        // Declining makes the service start again; that intent is delivered as start 2, after
        // which the overlay shows the ending state in red with the decline button hidden.
        click(R.id.btn_layout_outgoingcall_deceline);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("Ending ...", text(R.id.txv_layout_outgoingcall_typephone));
        assertEquals(Color.RED, ((TextView) overlays().get(0).findViewById(R.id.txv_layout_outgoingcall_phonenumber)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, overlays().get(0).findViewById(R.id.btn_layout_outgoingcall_deceline).getVisibility());

        // Idle after a call makes the receiver start the service with check and post a stop one
        // second later; idling two seconds lets the stop run.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(OutGoingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying removes the overlay window and enables the keyguard again.
        controller.destroy();
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(keyguard.newKeyguardLock("check")).isEnabled());
    }

    @Test
    public void unknownNumberShowsTheNumber() {
        dialled("5550199");
        assertEquals("5550199", text(R.id.txv_layout_outgoingcall_phonenumber));
        assertEquals("Calling", text(R.id.txv_layout_outgoingcall_typephone));
        // Only the two flags are masked, so any other flags on the window do not affect the check.
        int windowFlags = ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).flags;
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                windowFlags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));
    }

    @Test
    public void stickyRestartWithoutIntentStopsQuietly() {
        // A restart with a null intent and the retry flag shows no overlay and stops the service
        // itself.
        OutGoingCallService restarted = Robolectric.buildService(OutGoingCallService.class).create().get();
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
