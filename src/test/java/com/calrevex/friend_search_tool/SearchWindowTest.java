/*
 * Tests search_main_window against a contacts provider that Robolectric registers for
 * ContactsContract.AUTHORITY, so contact inserts and queries stay in the test. openWindow first
 * stores the own number in tbl_info the way Start saves it, then builds the window and grants its
 * permissions. The search runs apart from the main thread, so runUntil keeps idling the main
 * looper until a result intent is queued. The tests cover the generated contacts and their count,
 * the sequential option, deletion, navigation back to Start, the menu and the rate prompt.
 */
package com.calrevex.friend_search_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import device.contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class SearchWindowTest {

    /**
     * The length matches the two-entry permission array passed with request code 102.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Before
    public void setUp() {
        AppState.searchAllowed = true;
        AppState.language = "en";
        AppState.contactNames.clear();
        // Routes the window's ContentResolver calls on ContactsContract to ContactsProvider.
        // Without it, inserts and the numbers() query would have no provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** The saved own number, as Start writes it, then the search window with its grants. */
    static search_main_window openWindow(String myPhone) {
        // Writes my_phone and country_key into tbl_info, the same columns Start stores, so the
        // window finds an own number when it is created.
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("my_phone", myPhone);
        values.put("country_key", 33);
        database.insertRow(values, database.infoTable);
        search_main_window window = Robolectric.buildActivity(search_main_window.class).setup().get();
        // Leaves the queue empty, so later reads see only intents caused by the test's own clicks.
        shadowOf(window).clearNextStartedActivities();
        // Calls the callback directly, as the system would after the user grants both permissions.
        window.onRequestPermissionsResult(102, new String[2], GRANTED);
        return window;
    }

    /**
     * Polls for up to 60 seconds. Each round idles the main looper so posted UI updates and the
     * final startActivity can run, then sleeps 10 ms so the background work can move on. Once
     * 60000 ms have passed, the test fails with "timed out".
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String status(search_main_window window) {
        return ((TextView) window.findViewById(R.id.textView21)).getText().toString();
    }

    /** The generated contacts' numbers, in order. */
    static List<String> numbers(search_main_window window) {
        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = window.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DATA1}, ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, "_id")) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        return numbers;
    }

    /**
     * Clicks search, waits until an intent is queued, then consumes it and returns it.
     */
    static Intent search(search_main_window window) throws InterruptedException {
        window.findViewById(R.id.btnserach).performClick();
        runUntil(() -> shadowOf(window).peekNextStartedActivity() != null);
        return shadowOf(window).getNextStartedActivity();
    }

    @Test
    public void generatesNumberedContactsAndCountsThem() throws Exception {
        search_main_window window = openWindow("612345678");
        window.findViewById(R.id.btnserach).performClick();
        // The screen lags behind the search loop, so several accepted numbers wait for the UI thread.
        Thread.sleep(1000);
        runUntil(() -> shadowOf(window).peekNextStartedActivity() != null);
        Intent result = shadowOf(window).getNextStartedActivity();

        // The count is not fixed; the search picks it, and the test only bounds it to 20 through
        // 70.
        int target = Integer.parseInt(result.getStringExtra("txtmsg"));
        assertTrue(target >= 20 && target <= 70);
        assertEquals(Activity_dialogs.class.getName(), result.getComponent().getClassName());
        List<String> numbers = numbers(window);
        assertEquals(target, numbers.size());
        // Contact i gets own number plus i. With own number 612345678 and country key 33, i = 0
        // gives +33612345678 named FriendSearch~1, and i = 1 gives +33612345679 named
        // FriendSearch~2.
        for (int i = 0; i < target; i++) {
            assertEquals("+33" + (612345678 + i), numbers.get(i));
            assertEquals("FriendSearch~" + (i + 1) + "\n" + (612345678 + i), AppState.contactNames.get(i));
        }
        // tbl_setting keeps the number to continue from. With a target of 20 that is 612345698,
        // one past the last number saved.
        assertEquals("[{\"last_phone_saved\":\"" + (612345678 + target) + "\",\"countlastnum\":\"1\"}]",
                new DatabaseHelper(window).queryToJson("select * from tbl_setting", ""));
        assertEquals("Contacts: " + target, status(window));

        // A new window shows that continue-from number as its status.
        search_main_window again = Robolectric.buildActivity(search_main_window.class).setup().get();
        assertEquals(String.valueOf(612345678 + target), status(again));
    }

    @Test
    public void sequentialBoxKeepsNumbersOfFewDigits() throws Exception {
        // Own number 100001234 with the sequential box checked. Only numbers whose digits after
        // +33 use at most four distinct digits are kept.
        search_main_window window = openWindow("100001234");
        window.findViewById(R.id.checkBox21).performClick();
        search(window);

        List<String> numbers = numbers(window);
        // 100001234 through 100001239 each use five distinct digits and are skipped. 100001240
        // uses only 1, 0, 2 and 4, so it is the first number kept.
        assertEquals("+33100001240", numbers.get(0));
        for (String number : numbers) {
            // substring(3) drops "+33" before counting distinct digits.
            assertTrue(number, number.substring(3).chars().distinct().count() <= 4);
        }
    }

    @Test
    public void deleteAsksWithTheCountThenDeletesAndRecounts() throws Exception {
        search_main_window window = openWindow("612345678");
        // Two contacts carry the generated prefix and one does not.
        window.insertContact("+33612345678", "FriendSearch~1");
        window.insertContact("+33612345679", "FriendSearch~2");
        window.insertContact("+33611111111", "Alice");

        window.findViewById(R.id.button_mydel1).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog counts only the two FriendSearch~ contacts and appends that count to
        // delet_msg.
        assertEquals(window.getString(R.string.delet_msg) + 2,
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button deletes nothing, so all three numbers remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, numbers(window).size());

        window.findViewById(R.id.button_mydel1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs while a progress dialog shows. The test waits until the dialog is hidden
        // before it reads the result.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        runUntil(() -> !progress.isShowing());
        assertEquals("Contacts: 0", status(window));
        // Only the contact without the generated prefix survives.
        assertEquals(List.of("+33611111111"), numbers(window));
    }

    @Test
    public void changeNumberGoesBackToStartWhichStays() {
        search_main_window window = openWindow("612345678");
        window.findViewById(R.id.btn_myhelp).performClick();
        assertTrue(window.isFinishing());
        Intent next = shadowOf(window).getNextStartedActivity();
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        assertFalse(start.isFinishing());
    }

    @Test
    public void menuOpensHelpRateLanguageAndShare() {
        search_main_window window = openWindow("612345678");
        shadowOf(window).clickMenuItem(R.id.helpmenu);
        assertEquals(help.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        shadowOf(window).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.calrevex.friend_search_tool",
                shadowOf(window).getNextStartedActivity().getDataString());
        shadowOf(window).clickMenuItem(R.id.action_name);
        // The share goes through a chooser, so the send intent sits in EXTRA_INTENT. Its text
        // starts with share_message wrapped in asterisks.
        Intent share = shadowOf(window).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("*" + window.getString(R.string.share_message) + "*"));

        shadowOf(window).clickMenuItem(R.id.languagechang);
        Intent language = shadowOf(window).getNextStartedActivity();
        // Saving a language first means a plain launch would make Change_lang skip itself. The
        // screen staying open shows the menu's intent asks it to stay.
        AppHelper.setLocale(window, "en");
        Change_lang screen = Robolectric.buildActivity(Change_lang.class, language).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void ratePromptShowsWhenRecreatedFromSavedState() {
        // openWindow's own window has already shown one prompt. A second window is built to get a
        // controller that can be recreated.
        openWindow("612345678");
        ActivityController<search_main_window> controller = Robolectric.buildActivity(search_main_window.class).setup();
        // The rate prompt is a framework AlertDialog, unlike the support-library confirm dialog in
        // the delete test.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        controller.recreate();
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Recreation shows a new prompt rather than keeping the earlier dialog.
        assertTrue(rate != prompt && rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.calrevex.friend_search_tool",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}
