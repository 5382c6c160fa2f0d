/*
 * Lists the shared AppState.contactNames in random order in a ListView and shows the searched
 * value with a localized prompt. The shuffle changes the shared list in place, so the new order
 * stays for any other screen that reads it. The contacts button starts the system picker with
 * request code 101, and onActivityResult handles only that code before finishing. The Telegram and
 * WhatsApp buttons report a failed launch through showMessage with an install hint.
 */
package com.calrevex.friend_search_tool;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;

/**
 * Result screen shown after a search. It shows the "txtmsg" extra, and each button closes this
 * screen before opening a web link or another app, or once the contact picker returns.
 */
public class Activity_dialogs extends AppCompatActivity {

    AdRequest adRequest;
    InterstitialAd mInterstitialAd;

    TextView txtmsg, txtresult;
    Button btnCencel, btnContacts;
    ImageButton btnTelgram, btnWhatsapp;
    String msg = "";

    ListView lsv;

    /**
     * Stays null if building it in onCreate throws; setAdapter then receives null, and the
     * notifyDataSetChanged call after it throws inside the caught block.
     */
    ArrayAdapter<String> adapter = null;

    boolean isLoad = false;



    void showMessage(String msg) {
        new com.b.a.c.a(this)
                .a(msg)
                .a(Color.WHITE)
                .c(Color.BLUE)
                .b(1)
                .a(Typeface.SERIF)
                .a()
                .d(20)
                .e(R.drawable.frind)
                .b()
                .b();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Matches the code the contacts button passes to startActivityForResult; any other
            // request code falls through and leaves this screen open.
            case 101:
                if (resultCode == RESULT_OK) {
                    // Any exception from the lookup, such as a null data intent or cursor, is
                    // swallowed, so the finish call below still runs for this request code.
                    try {
                        Uri contactData = data.getData();
                        Cursor c = getContentResolver().query(contactData, null, null, null, null);
                        // Only the first row of the picked contact is read.
                        if (c.moveToFirst()) {
                            c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        }
                        c.close();


                    } catch (Exception e) {
                    }
                }
                // The picker's result arrives only while this screen is open, so it closes here.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogs);
        AppHelper.setLocale(this, AppState.language);
        overridePendingTransition(R.anim.from_right, R.anim.to_left);
        this.adRequest = new AdRequest.Builder().build();

        this.mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        lsv = findViewById(R.id.mylistview);

        try {
            // Shuffles the shared list in place; ArrayAdapter keeps a reference to the list it is
            // given, so the adapter shows this same shuffled list.
            Collections.shuffle(AppState.contactNames);
            this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppState.contactNames);

        } catch (IllegalStateException e) {
        } catch (Exception e2) {
        }

        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable at once
        // rather than posting it for later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    lsv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (IllegalStateException e) {
                } catch (Exception e2) {
                }
            }
        });

        this.txtmsg = findViewById(R.id.txt_msg_dialog);
        this.txtresult = findViewById(R.id.txtresult);
        this.btnCencel = findViewById(R.id.btn_cancel_dialog);

        Intent intent = getIntent();

        String phone = getString(R.string.phonname);

        // getStringExtra returns null when the extra is absent, and the string concatenations
        // below then show the text "null".
        msg = intent.getStringExtra("txtmsg");
        txtresult.setText("" + msg);
        // Builds the success text, then the searched value in brackets, then the open-app prompt,
        // then the phonname string in quotes on a new line.
        this.txtmsg.setText(getString(R.string.success_searched) + "  [ " + msg + "  ] " + getString(R.string.open_whatess_telegram_imo) + "\n'" + phone + "'");

        btnContacts = findViewById(R.id.img_btn_whats_dialog);

        btnCencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTelgram = findViewById(R.id.img_btn_telgram_dialog);
        btnWhatsapp = findViewById(R.id.img_btn_imo_dialog);

        // btnContacts is bound to the view img_btn_whats_dialog but opens the contact picker;
        // btnWhatsapp is bound to img_btn_imo_dialog.
        btnContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each other handler finishes this screen before starting the next one, so Back
                    // does not return here. This one finishes it in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 101);

                } catch (Exception exc) {

                }
            }
        });

        btnTelgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();
                    // If no installed app can handle the web link, startActivity throws
                    // ActivityNotFoundException and the catch shows the install hint.
                    Intent telgram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/sample_search_helper"));
                    startActivity(telgram);
                } catch (Exception exc) {
                    showMessage(getString(R.string.you_should_install) + " telegram");
                }
            }

        });


        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    finish();

                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // entry; startActivity then throws, and the catch shows the install hint.
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.whatsapp");
                    startActivity(LaunchIntent);
                } catch (Exception exc) {
                    showMessage(getString(R.string.you_should_install) + " whatssapp");
                }
            }
        });

    }
}
