/*
 * Tests Activity_dialogs, the screen that reports how many contacts a search produced. setUp fills
 * the static AppState.contactNames with three generated names. Each test then opens the screen
 * with the count "3" in the txtmsg extra and checks the count text, the message, the list and the
 * cancel button. Other checks follow the intents its buttons start, including the branch where
 * WhatsApp is missing, which is switched to the installed branch by registering a launcher
 * ResolveInfo.
 */
package com.calrevex.friend_search_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /**
     * The entries follow the prefix~index, newline, number format that the search window writes
     * into AppState.contactNames.
     */
    static final List<String> NAMES = Arrays.asList("FriendSearch~1\n612345678", "FriendSearch~2\n612345679",
            "FriendSearch~3\n612345680");

    @Before
    public void setUp() {
        // AppState is static, so it is reset before each test to keep results independent of test
        // order.
        AppState.language = "en";
        AppState.contactNames.clear();
        AppState.contactNames.addAll(NAMES);
    }

    /**
     * The count arrives as a string in txtmsg, the same way search_main_window sends it.
     */
    static Activity_dialogs result() {
        return Robolectric.buildActivity(Activity_dialogs.class,
                new Intent().putExtra("txtmsg", "3")).setup().get();
    }

    @Test
    public void showsTheCountAndTheNamesAndCancelCloses() {
        Activity_dialogs result = result();
        assertEquals("3", ((TextView) result.findViewById(R.id.txtresult)).getText().toString());
        String message = ((TextView) result.findViewById(R.id.txt_msg_dialog)).getText().toString();
        // The message must hold the count in brackets, with the spacing shown, and must end with
        // the quoted 'FriendSearch' prefix.
        assertTrue(message, message.contains("[ 3  ]") && message.endsWith("'FriendSearch'"));
        ListAdapter adapter = ((ListView) result.findViewById(R.id.mylistview)).getAdapter();
        // The items are collected into a set because only which names appear is checked, not their
        // order.
        Set<Object> shown = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        assertEquals(new HashSet<>(NAMES), shown);

        result.findViewById(R.id.btn_cancel_dialog).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void buttonsOpenContactsTelegramAndWhatsApp() {
        Activity_dialogs contacts = result();
        // The button with id img_btn_whats_dialog is the one that starts the contact picker, an
        // ACTION_PICK on the Contacts URI.
        contacts.findViewById(R.id.img_btn_whats_dialog).performClick();
        Intent pick = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        Activity_dialogs telegram = result();
        telegram.findViewById(R.id.img_btn_telgram_dialog).performClick();
        assertEquals("https://telegram.me/sample_search_helper",
                shadowOf(telegram).getNextStartedActivity().getDataString());

        // No activity resolves WhatsApp's launcher intent yet, so the click shows a toast made of
        // you_should_install followed by " whatssapp".
        Activity_dialogs missing = result();
        missing.findViewById(R.id.img_btn_imo_dialog).performClick();
        assertEquals(missing.getString(R.string.you_should_install) + " whatssapp", ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for com.whatsapp so the package manager resolves it. A
        // fresh screen's img_btn_imo_dialog click then starts com.whatsapp.Main.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.whatsapp";
        launcher.activityInfo.name = "com.whatsapp.Main";
        shadowOf(missing.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), launcher);
        Activity_dialogs installed = result();
        installed.findViewById(R.id.img_btn_imo_dialog).performClick();
        assertEquals("com.whatsapp.Main", shadowOf(installed).getNextStartedActivity().getComponent().getClassName());
    }
}
