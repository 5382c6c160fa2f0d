/*
 * Lets the user pick the app language, or moves straight on to Start when a language is already
 * stored. getSavedLanguage reads the preference key, uses the literal "null" as its default when
 * nothing is stored, and also copies the value into AppState.language. Each language button
 * applies its code through AppHelper.setLocale, sets AppState.language to the same code and calls
 * goToStart. Passing the extra load_start_direct as false keeps this screen open even when a
 * language is stored.
 */
package com.calrevex.friend_search_tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Change_lang extends AppCompatActivity {
    Button btn_en, btn_AR, btn_FR, btn_hind, btn_tr, btn_german, btn_iran, btn_sirail;

    /**
     * Only the French button reads or writes this field.
     */
    private String selectedLanguage = "fr";
    /**
     * Defaults to true, so without the extra a stored language skips the choice entirely.
     */
    boolean loadStartDirect = true;

    /**
     * Every call overwrites AppState.language, with "null" when nothing is stored.
     */
    String getSavedLanguage() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppState.language = preferences.getString("Locale.Helper.Selected.Language", "null");
        return preferences.getString("Locale.Helper.Selected.Language", "null");
    }


    void goToStart() {
        // Finishing before starting Start means Back from Start does not return to this picker.
        finish();
        Intent intent = new Intent(this, Start.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lang);

        if (getIntent().hasExtra("load_start_direct")) {
            loadStartDirect = getIntent().getExtras().getBoolean("load_start_direct");
        }

        Log.e("language=", getSavedLanguage());
        // With no stored value the preference default "null" comes back, so the picker stays open.
        if (!getSavedLanguage().trim().equals("null") && loadStartDirect) {

            // finish does not return from onCreate, so the buttons below are still bound on the
            // finishing activity.
            goToStart();
        }
        btn_en = findViewById(R.id.button_EN);
        btn_AR = findViewById(R.id.button_AR);
        btn_FR = findViewById(R.id.btn_FR);
        btn_hind = findViewById(R.id.btn_hind);
        btn_tr = findViewById(R.id.button_tr);
        btn_iran = findViewById(R.id.button_iran);
        btn_sirail = findViewById(R.id.button_sirail);
        btn_german = findViewById(R.id.button_german);
        btn_german.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "de");
                AppState.language = "de";
                goToStart();
            }
        });

        btn_sirail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "iw");
                AppState.language = "iw";
                goToStart();
            }
        });

        btn_iran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "fa");
                AppState.language = "fa";
                goToStart();
            }
        });

        btn_tr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "tr");
                AppState.language = "tr";
                goToStart();
            }
        });
        btn_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "en");
                AppState.language = "en";
                goToStart();

            }
        });
        btn_AR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "ar");
                AppState.language = "ar";
                goToStart();
            }
        });

        btn_FR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLanguage = "fr";
                AppHelper.setLocale(Change_lang.this, selectedLanguage);
                AppState.language = selectedLanguage;
                goToStart();
            }
        });

        btn_hind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.setLocale(Change_lang.this, "hi");
                AppState.language = "hi";
                goToStart();
            }
        });


    }

}
