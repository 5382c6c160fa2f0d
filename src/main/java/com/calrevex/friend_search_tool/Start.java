/*
 * Collects the user's own phone number and opens search_main_window with it. onCreate sets the
 * default country from the network. loadSavedPhone then fills the field from tbl_info and may jump
 * straight to the search, and loadLastCount reads countlastnum into lstCount. The Search button
 * works only after onRequestPermissionsResult has set both contact flags. With a valid number it
 * replaces the single rows of tbl_info and tbl_setting, then passes the number and dial code as
 * the extras startphone and DialCode.
 */
package com.calrevex.friend_search_tool;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lamudi.phonefield.Country;
import com.lamudi.phonefield.PhoneEditText;

import java.util.ArrayList;
import java.util.List;

public class Start extends AppCompatActivity {

    PhoneEditText phone_edit_text;
    TextView txtprivacy;
    Button help, btnsavestart;
    AdRequest adRequest;
    DatabaseHelper dbh = null;
    ArrayList<SavedSetting> savedList;

    /**
     * Read from countlastnum at startup and written back to tbl_setting on each save; stays "1"
     * when nothing is stored.
     */
    String lstCount = "1";

    /**
     * All three flags start false in every new instance, and only onRequestPermissionsResult sets
     * them to true.
     */
    boolean CONTACTReadPermission = false;
    boolean CONTACTWritePermission = false;
    boolean storagePermission = false;

    private void requestContactPermissions() {
        // onRequestPermissionsResult relies on request code 101 and on this array order: index 0
        // is read contacts, 1 is write contacts, 2 is storage.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void showAlert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle(title);
        // setCancelable(false) stops Back or an outside tap from closing the dialog, so the user
        // must press its button, which asks for the permissions again.
        builder.setMessage(msg).setCancelable(false).setPositiveButton(" ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestContactPermissions();

            }
        });


        builder.create().show();

    }

    void loadSavedPhone() {
        try {
            dbh = new DatabaseHelper(Start.this);
            String saved = dbh.queryToJson("select * from " + dbh.infoTable, "key_phone");

            // An empty table gives "[]", two characters long, so a length above 5 means at least
            // one row came back.
            if (saved.trim().length() > 5) {
                Gson gson = new Gson();
                ArrayList<PhoneInfo> list = gson.fromJson(saved, new TypeToken<List<PhoneInfo>>() {
                }.getType());


                // Rebuilds the full number from the first row only, e.g. country code 44 and
                // "7700900123" give "+447700900123".
                this.phone_edit_text.getEditText().setText("+" + list.get(0).getCountryCode() + list.get(0).getPhoneNumber());
            }

            // When a number is stored and searching is allowed, this screen closes and the search
            // opens at once; onCreate still carries on after finish.
            if (AppState.searchAllowed && saved.trim().length() > 5) {
                this.finish();
                Intent search = new Intent(this, search_main_window.class);
                startActivity(search);
            }

        } catch (NullPointerException error) {
        } catch (Exception e) {
        }
    }

    void loadLastCount() {

        try {
            dbh = new DatabaseHelper(Start.this);
            String saved = dbh.queryToJson("select * from " + dbh.settingTable, "key_phone");

            // A threshold of 10 also excludes "[]", so with an empty table the method returns
            // early and lstCount keeps "1".
            if (saved.trim().length() > 10) {
                Gson gson = new Gson();
                savedList = gson.fromJson(saved, new TypeToken<List<SavedSetting>>() {
                }.getType());
            } else {
                return;
            }


            // Only the first row counts; a null or empty countlastnum keeps the previous lstCount.
            if (savedList.get(0).getCountLastNum() != null
                    && savedList.get(0).getCountLastNum().length() > 0) {
                lstCount = savedList.get(0).getCountLastNum().trim();
            }

        } catch (NullPointerException error) {
        } catch (Exception e) {
        }
    }

    public String getCountryIso() {
        String countryIso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        // The network ISO code is lowercase, e.g. "gb", and is uppercased to "GB" for
        // setDefaultCountry.
        return countryIso.toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AppHelper.setLocale(this, AppState.language);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView_start);
        this.adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        this.txtprivacy = findViewById(R.id.txt_privacy_policy);
        this.txtprivacy.setClickable(true);
        this.txtprivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl("https://privacy-policy.example/home");
            }
        });

        help = findViewById(R.id.help_html);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help = new Intent(Start.this, help.class);
                startActivity(help);
            }
        });

        Button btnSearch = findViewById(R.id.button3);
        btnsavestart = findViewById(R.id.btn_cancel_save_start);


        phone_edit_text = findViewById(R.id.edit_text);
        phone_edit_text.setHint(R.string.phone_hint);


        btnsavestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only closes the screen. Otherwise the search opens without saving
                // when phone_edit_text.isValid() is true, and the screen just closes when it is
                // false.
                if (phone_edit_text.getPhoneNumber().trim().length() == 0) {
                    finish();
                } else {
                    if (phone_edit_text.isValid()) {
                        phone_edit_text.setError(null);

                        finish();
                        int code = ((Country) phone_edit_text.getSpinner().getSelectedItem()).getDialCode();
                        Intent search = new Intent(Start.this, search_main_window.class);
                        search.putExtra("startphone", phone_edit_text.getPhoneNumber());
                        search.putExtra("DialCode", code);
                        startActivity(search);
                    } else {
                        finish();
                    }
                }
            }
        });

        this.phone_edit_text.setDefaultCountry(getCountryIso());
        loadSavedPhone();
        // lstCount is loaded here, before any save can write it back.
        loadLastCount();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the permission callback has granted both contact permissions, a tap only
                // asks again and shows the explanation.
                if (CONTACTReadPermission && CONTACTWritePermission) {
                    boolean isValid = false;

                    if (phone_edit_text.isValid()) {
                        phone_edit_text.setError(null);
                        isValid = true;
                    } else {
                        phone_edit_text.setError(getString(R.string.invalid_phone_number));
                    }

                    if (isValid) {
                        String tel = phone_edit_text.getPhoneNumber();
                        int code = ((Country) phone_edit_text.getSpinner().getSelectedItem()).getDialCode();
                        String dialCode = String.valueOf(code);
                        dbh = new DatabaseHelper(Start.this);
                        // Each save clears the table first, so it holds a single row, and
                        // loadSavedPhone reads that row as element 0.
                        dbh.executeSql("delete from " + dbh.infoTable);

                        // Strip the dial code (and a leading '+') to keep only the local number
                        String phone = "";
                        if (tel.contains("+")) {
                            // For example, with "+447700900123" and dial code 44, substring(3)
                            // leaves "7700900123"; without the plus, "447700900123" uses
                            // substring(2).
                            phone = phone_edit_text.getPhoneNumber().substring(dialCode.length() + 1);
                        } else {
                            phone = phone_edit_text.getPhoneNumber().substring(dialCode.length());
                        }

                        ContentValues values = new ContentValues();
                        values.put("my_phone", phone);
                        values.put("country_key", code);
                        dbh.insertRow(values, dbh.infoTable);

                        dbh.executeSql("delete from " + dbh.settingTable);

                        values = new ContentValues();
                        values.put("last_phone_saved", phone);
                        // lstCount is stored as it was loaded, so countlastnum carries over from
                        // one save to the next.
                        values.put("countlastnum", lstCount);
                        dbh.insertRow(values, dbh.settingTable);

                        finish();
                        Intent search = new Intent(Start.this, search_main_window.class);
                        // The search screen gets the full number as typed, including the dial
                        // code, and the dial code again as an int.
                        search.putExtra("startphone", phone_edit_text.getPhoneNumber());
                        search.putExtra("DialCode", code);
                        startActivity(search);
                    } else {
                        Toast.makeText(Start.this, getString(R.string.invalid_phone_number), Toast.LENGTH_LONG).show();
                    }
                } else {
                    requestContactPermissions();
                    showAlert("info!", getString(R.string.explainmsg));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result array means the request was cancelled, and no flag changes.
                if (grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.CONTACTReadPermission = true;
                    }

                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        this.CONTACTWritePermission = true;
                    }

                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        this.storagePermission = true;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplies the current language each time this screen comes back to the foreground,
            // for example after returning from the help page.
            AppHelper.setLocale(this, AppState.language);
        } catch (Exception error) {

        }
    }
}
