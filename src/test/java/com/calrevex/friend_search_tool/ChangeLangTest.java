/*
 * Drives Change_lang under Robolectric in two cases. A language button click starts Start, and
 * Start then shows its strings in that language. Once a language is saved, a plain launch of
 * Change_lang finishes at once and forwards to Start, while an intent with load_start_direct set
 * to false keeps it open and starts nothing.
 */
package com.calrevex.friend_search_tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeLangTest {

    @Test
    public void languageButtonOpensStartInThatLanguage() {
        // Builds Change_lang with the package's launch intent, the same intent the launcher would
        // pass.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Change_lang language = Robolectric.buildActivity(Change_lang.class, launch).setup().get();
        language.findViewById(R.id.btn_FR).performClick();

        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        // The French label shows the locale change reached the resources that Start inflates after
        // the click.
        assertEquals("Enregistrer et chercher", ((Button) start.findViewById(R.id.button3)).getText().toString());
    }

    @Test
    public void savedLanguageSkipsTheScreenUnlessAskedToStay() {
        Change_lang first = Robolectric.buildActivity(Change_lang.class).setup().get();
        assertFalse(first.isFinishing());
        first.findViewById(R.id.button_german).performClick();
        // Without this, the Start intent from the German click would still be queued, and the
        // checks on later and stays would read it.
        shadowOf(first).clearNextStartedActivities();

        // A fresh launch with no extras finds the saved "de", finishes, and forwards to Start.
        Change_lang later = Robolectric.buildActivity(Change_lang.class).setup().get();
        assertEquals("de", later.getSavedLanguage());
        assertTrue(later.isFinishing());
        assertEquals(Start.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        // This extra makes the screen stay open even with a saved language, so nothing is started.
        Intent fromMenu = new Intent().putExtra("load_start_direct", false);
        Change_lang stays = Robolectric.buildActivity(Change_lang.class, fromMenu).setup().get();
        assertFalse(stays.isFinishing());
        assertNull(shadowOf(stays).getNextStartedActivity());
    }
}
