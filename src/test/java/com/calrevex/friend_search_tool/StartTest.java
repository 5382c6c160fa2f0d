/*
 * Tests Start, where the user enters their own number. The tests cover the permission flow with
 * its explanation dialog, number validation, and saving the number into tbl_info and tbl_setting.
 * They also check the prefill and forward to search_main_window on later launches, the second
 * button that searches without saving, the privacy link and the help page.
 */
package com.calrevex.friend_search_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.lamudi.phonefield.PhoneEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The length matches the three-entry permission array passed with request code 101.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED};

    /**
     * AppState is static; searchAllowed decides whether a Start with a saved number forwards to
     * the search, so it is reset before each test.
     */
    @Before
    public void resetState() {
        AppState.searchAllowed = true;
        AppState.language = "en";
    }

    static Start start() {
        return Robolectric.buildActivity(Start.class).setup().get();
    }

    /**
     * Sets the text on the PhoneEditText's inner EditText, as typing would.
     */
    static void type(Start start, String number) {
        ((PhoneEditText) start.findViewById(R.id.edit_text)).getEditText().setText(number);
    }

    /**
     * queryToJson returns a JSON array with one object per row and column values as strings, or
     * "[]" for an empty table.
     */
    static String table(Start start, String table) {
        return new DatabaseHelper(start).queryToJson("select * from " + table, "");
    }

    @Test
    public void savesOwnNumberAfterTheGrantAndOpensTheSearch() {
        Start start = start();
        type(start, "+33612345678");
        // Without grants, the click asks for permissions first, with READ_CONTACTS as the first
        // one requested.
        start.findViewById(R.id.button3).performClick();
        assertEquals("android.permission.READ_CONTACTS", shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric queues the permission request as a started intent. Answering it with empty
        // name and result arrays stands for a request that grants nothing.
        Intent request = shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[0])
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[0]));
        // Start then shows an explanation dialog. Its positive button requests the permissions
        // again, and nothing else is started, so the number is not saved yet.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(start).getNextStartedActivity().getAction());
        assertNull(shadowOf(start).getNextStartedActivity());

        // After the three grants, the same click saves the number and starts the search.
        start.onRequestPermissionsResult(101, new String[3], GRANTED);
        start.findViewById(R.id.button3).performClick();

        // "+33612345678" is stored split into the national part 612345678 and country_key 33.
        assertEquals("[{\"my_phone\":\"612345678\",\"country_key\":\"33\"}]", table(start, "tbl_info"));
        // The continue-from number starts at the own number, with countlastnum at 1.
        assertEquals("[{\"last_phone_saved\":\"612345678\",\"countlastnum\":\"1\"}]", table(start, "tbl_setting"));
        Intent search = shadowOf(start).getNextStartedActivity();
        assertEquals(search_main_window.class.getName(), search.getComponent().getClassName());
        // The search receives the full number as startphone and the dial code as an int under
        // DialCode.
        assertEquals("+33612345678", search.getStringExtra("startphone"));
        assertEquals(33, search.getIntExtra("DialCode", 0));
    }

    @Test
    public void invalidNumberShowsTheErrorAndSavesNothing() {
        Start start = start();
        start.onRequestPermissionsResult(101, new String[3], GRANTED);
        // "+3361" is too short to be valid.
        type(start, "+3361");
        start.findViewById(R.id.button3).performClick();

        PhoneEditText field = start.findViewById(R.id.edit_text);
        // The same invalid_phone_number string appears both as the field's error and as a toast.
        // Nothing is saved or started.
        assertEquals(start.getString(R.string.invalid_phone_number), field.getEditText().getError().toString());
        assertEquals(start.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", table(start, "tbl_info"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void savedNumberPrefillsTheFieldAndResumesTheSearch() {
        Start first = start();
        first.onRequestPermissionsResult(101, new String[3], GRANTED);
        type(first, "+33612345678");
        first.findViewById(R.id.button3).performClick();
        shadowOf(first).clearNextStartedActivities();

        // With searchAllowed false, Start rebuilds "+33612345678" from tbl_info into the field and
        // stays open.
        AppState.searchAllowed = false;
        Start stays = start();
        assertEquals("+33612345678", ((PhoneEditText) stays.findViewById(R.id.edit_text)).getPhoneNumber());
        assertNull(shadowOf(stays).getNextStartedActivity());

        // With searchAllowed true and a saved number, Start finishes and forwards to
        // search_main_window.
        AppState.searchAllowed = true;
        Start resumes = start();
        assertTrue(resumes.isFinishing());
        assertEquals(search_main_window.class.getName(),
                shadowOf(resumes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondButtonClosesOrSearchesWithoutSaving() {
        Start empty = start();
        // With an empty field, the second button only finishes the screen.
        empty.findViewById(R.id.btn_cancel_save_start).performClick();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());

        Start invalid = start();
        type(invalid, "+3361");
        // An invalid number also just finishes, with no error and nothing started.
        invalid.findViewById(R.id.btn_cancel_save_start).performClick();
        assertTrue(invalid.isFinishing());
        assertNull(shadowOf(invalid).getNextStartedActivity());

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the third Start is built, so the national form 0612345678 resolves to
        // France's dial code 33.
        shadowOf(telephony).setNetworkCountryIso("fr");
        Start valid = start();
        type(valid, "0612345678");
        valid.findViewById(R.id.btn_cancel_save_start).performClick();
        Intent search = shadowOf(valid).getNextStartedActivity();
        assertEquals(search_main_window.class.getName(), search.getComponent().getClassName());
        assertEquals("+33612345678", search.getStringExtra("startphone"));
        assertEquals(33, search.getIntExtra("DialCode", 0));
        // The search starts with the same extras as after saving, but tbl_info stays empty.
        assertEquals("[]", table(valid, "tbl_info"));
    }

    @Test
    public void privacyLinkAndHelpScreen() {
        Start start = start();
        start.findViewById(R.id.txt_privacy_policy).performClick();
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy link opens the policy URL through ACTION_VIEW.
        assertEquals("https://privacy-policy.example/home", privacy.getDataString());

        start.findViewById(R.id.help_html).performClick();
        Intent helpIntent = shadowOf(start).getNextStartedActivity();
        help helpScreen = Robolectric.buildActivity(help.class, helpIntent).setup().get();
        WebView page = helpScreen.findViewById(R.id.mywebview_help);
        // help loads the help.html page from the app's assets into its WebView.
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
    }
}
