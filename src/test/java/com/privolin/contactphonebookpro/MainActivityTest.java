/*
 * Drives the app through Robolectric as a user would: each test builds MainActivity after
 * SystemProviders.install(), clicks views by id and reads their text back. Helpers idle the main
 * looper after each click, so committed fragment transactions and posted work have run before any
 * assertion. call inserts call-log rows through the content resolver, and assertCursorsClosed
 * checks each cursor listed in SystemProviders.CURSORS. The tests cover switching tabs, the dial
 * pad, the grouped and filtered history with swipe and delete, and adding, editing and deleting a
 * contact.
 */
package com.privolin.contactphonebookpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.privolin.contactphonebookpro.contact.ReadContact;
import com.privolin.contactphonebookpro.fragment.FragmentAddContact;
import com.privolin.contactphonebookpro.fragment.FragmentItemContact;
import com.privolin.contactphonebookpro.fragment.FragmentKeypad;
import com.privolin.contactphonebookpro.fragment.FragmentRecent;
import com.privolin.contactphonebookpro.object.RowContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app as a user drives it, from MainActivity, with the stand-in providers of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * Providers are installed before the activity is built, so the first recents screen already
     * queries them.
     */
    @Before
    public void start() {
        SystemProviders.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * commit only schedules a transaction, so the looper is idled before asking which fragment
     * holds the frame.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly without key events; a later click reads it from the field.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Every row lasts 10 seconds; a larger date is a newer call.
     */
    private void call(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 10);
        activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void assertCursorsClosed() {
        for (Cursor cursor : SystemProviders.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    /**
     * Clicking the tab builds a new recents screen that reads the current call log; measuring and
     * laying out the list by hand gives it a size, so getChildAt returns rows.
     */
    private ListView recents() {
        click(R.id.tab_recent);
        ListView list = activity.findViewById(R.id.list_recent);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Keys 0 to 9 map to ids named btn_num0 to btn_num9, found by name; * and # have their own
     * ids.
     */
    private void dial(String keys) {
        click(R.id.tab_keypad);
        for (char key : keys.toCharArray()) {
            int id = key == '*' ? R.id.btn_star : key == '#' ? R.id.btn_sharp
                    : activity.getResources().getIdentifier("btn_num" + key, "id", activity.getPackageName());
            click(id);
        }
    }

    @Test
    public void startsOnRecentsAndSwitchesTabs() {
        assertTrue(shown() instanceof FragmentRecent);
        click(R.id.tab_keypad);
        assertTrue(shown() instanceof FragmentKeypad);
        click(R.id.tab_recent);
        assertTrue(shown() instanceof FragmentRecent);
    }

    @Test
    public void keypadShowsDeletesCallsAndAdds() {
        // Deleting down to an empty number hides both the delete and the add buttons.
        dial("12");
        click(R.id.btn_dell);
        assertEquals("1", text(R.id.tv_number));
        click(R.id.btn_dell);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_dell).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_add).getVisibility());

        // An 18-character entry shows as ... plus its last 15 characters, while the add screen
        // gets the whole number.
        dial("*#1234567890123456");
        assertEquals("...234567890123456", text(R.id.tv_number));
        click(R.id.btn_add);
        assertTrue(shown() instanceof FragmentAddContact);
        assertEquals("*#1234567890123456", text(R.id.edt_number));

        // dial opens a new keypad first; after the call starts, the number field is emptied.
        dial("5550100");
        click(R.id.img_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        assertEquals("", text(R.id.tv_number));
    }

    @Test
    public void recentsGroupsFiltersDeletesAndCalls() {
        // Four calls give three rows: the missed calls to 5550100 and 555-0100 become one row
        // counting two, while 5550199's outgoing and missed calls stay apart; the newest call, at
        // date 4000, heads the list.
        call("5550100", CallLog.Calls.MISSED_TYPE, 1000);
        call("5550199", CallLog.Calls.OUTGOING_TYPE, 2000);
        call("555-0100", CallLog.Calls.MISSED_TYPE, 3000);
        call("5550199", CallLog.Calls.MISSED_TYPE, 4000);
        ListView list = recents();
        assertEquals(3, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("5550199", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("(2)", ((TextView) list.getChildAt(1).findViewById(R.id.txt_count)).getText().toString());

        // The missed filter leaves two rows; the grouped second row dials 555-0100, the number of
        // its newest call, and its info finds no saved contact.
        click(R.id.img_missrec);
        assertEquals(2, list.getCount());
        list.getChildAt(1).findViewById(R.id.row_surface).performClick();
        assertEquals("tel:555-0100", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(1).findViewById(R.id.btn_info).performClick();
        assertEquals("Contact don't exist", ShadowToast.getTextOfLatestToast());

        // Opening the second row closes the first, so at most one row stays open.
        list = recents();
        SwipeLayout row = (SwipeLayout) list.getChildAt(0);
        swipe(row, 400, 100);
        assertTrue(row.isOpen());
        swipe((SwipeLayout) list.getChildAt(1), 400, 100);
        assertTrue(!row.isOpen());
        // The adapter drops only this row, leaving two, but the reloaded history shows one, so the
        // delete removed more than this row's single call from the call log.
        row.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertCursorsClosed();
        assertEquals(1, recents().getCount());
    }

    /**
     * Sends down, two moves and up at a fixed height over 150 ms; the 150-pixel first move passes
     * the touch slop so the row takes the gesture, and the 300-pixel leftward drag opens it.
     */
    private void swipe(SwipeLayout row, float from, float to) {
        long time = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, to, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /**
     * Saved as 5550100 and found as 555-0100, so the lookup matches across formatting.
     */
    @Test
    public void contactIsAddedShownUpdatedAndDeleted() {
        dial("5550100");
        click(R.id.btn_add);
        type(R.id.edt_name, "Ann");
        type(R.id.edt_mail, "ann@example.com");
        click(R.id.btn_save);
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
        RowContact saved = new ReadContact(activity).getRowContact("555-0100");
        assertEquals("Ann", saved.getName());
        assertEquals("ann@example.com", saved.getMail());

        call("5550100", CallLog.Calls.OUTGOING_TYPE, 1000);
        recents().getChildAt(0).findViewById(R.id.btn_info).performClick();
        assertTrue(shown() instanceof FragmentItemContact);
        assertEquals("Ann", text(R.id.edt_name));
        // An email of two spaces leaves the stored email unchanged, as the assertion below shows.
        type(R.id.edt_name, "Ann Lee");
        type(R.id.edt_mail, "  ");
        click(R.id.btn_save);
        saved = new ReadContact(activity).getRowContact("5550100");
        assertEquals("Ann Lee", saved.getName());
        assertEquals("ann@example.com", saved.getMail());

        // shown() is called so the item screen is in place before its delete button is clicked.
        recents().getChildAt(0).findViewById(R.id.btn_info).performClick();
        shown();
        click(R.id.btn_delete);
        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        assertCursorsClosed();
        assertNull(new ReadContact(activity).getRowContact("5550100"));
    }
}
