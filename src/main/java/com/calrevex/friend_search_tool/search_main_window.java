/*
 * Adds batches of contacts to the device address book and can delete them again. Each new contact
 * gets a number counted upward from a stored starting value and a name made of searchName, "~" and
 * a running index. The search button picks a target count, then SearchTask walks currentNumber
 * upward on a background thread. It posts each kept number to the UI thread, where insertContact
 * writes it and AppState.contactNames records it. DeleteTask removes contacts whose data rows
 * contain searchName, and countContacts reports how many rows match. The last number reached is
 * stored in the settings table so the next launch resumes from it, and banner and interstitial ads
 * are loaded around these steps.
 */
package com.calrevex.friend_search_tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class search_main_window extends AppCompatActivity {
    Button searchButton, deleteButton, changeNumberButton;
    EditText countInput;
    TextView statusText;
    DatabaseHelper phoneDatabase;
    CheckBox sequentialCheckBox;
    /**
     * Base display name, filled from a string resource in onCreate; it is both the name prefix of
     * inserted contacts and the LIKE pattern used for counting and deleting.
     */
    String searchName = "";
    CircularProgressBar circularProgressBar;
    private AdRequest adRequest;
    /**
     * Set during a run once progress passes 10% and the interstitial is loaded; cleared at the end
     * of a run and by the search and delete buttons.
     */
    private boolean adTriggered = false;
    /**
     * Number of matching data rows DeleteTask has processed, reset to zero by confirmDelete before
     * each delete run.
     */
    int deletedCount = 0;
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog = null;
    /**
     * Next number to try. Starts at 1, is replaced by the loaders in onCreate, is advanced by
     * SearchTask on its background thread and is persisted when a run finishes.
     */
    long currentNumber = 1;
    int unusedCount = 0;
    /**
     * Suffix placed after "~" in inserted names; it advances only after an insert succeeds, so
     * failed inserts leave no gap in the names.
     */
    int saveIndex = 1;
    ArrayList<PhoneInfo> savedPrefixes;
    ArrayList<SavedSetting> savedNumbers;
    /**
     * Country code read from the info table; inserted numbers are written as "+" followed by this
     * code and the number.
     */
    int phonePrefix = 0;
    String unusedText = "0";
    /**
     * Numbers kept in the current run; the search loop stops once its size reaches the count in
     * countInput.
     */
    ArrayList<String> foundNumbers = new ArrayList<String>();
    /**
     * Scratch state for digit counting, written by the background thread each sequential
     * iteration.
     */
    Map<String, Integer> digitCounts = new HashMap<String, Integer>();
    String[] digits;
    Integer lastDigitCount = 0;
    Thread workerThread = null;
    LinearLayout progressLayout;
    boolean sequentialMode = false;
    /**
     * Stays false until the first onResume after creation sets it true; later resumes then show
     * the interstitial, and closing the ad sets it back to false.
     */
    boolean adShown = false;
    private AdView adView;
    private AdView adViewTemp;
    /**
     * Inclusive bounds for the random target count chosen by the search button.
     */
    final int minCount = 20;
    final int maxCount = 70;
    /**
     * Set only in onRequestPermissionsResult, so both flags are false in a fresh activity until
     * the permission callback arrives.
     */
    boolean readContactsGranted = false;
    boolean writeContactsGranted = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            onHandlerTick();
        }
    };

    private void onHandlerTick() {

    }

    /**
     * Queries Data rows whose Phone.NUMBER column contains searchName. Phone.NUMBER and
     * StructuredName.DISPLAY_NAME both map to the DATA1 column, so this also matches the name rows
     * insertContact writes. The result is a count of data rows, not distinct contacts.
     */
    private int countContacts(Context context) throws RemoteException, OperationApplicationException {
        try {
            final String selection = String.format("%s like ?", Phone.NUMBER);
            final String[] selectionArgs = {
                    '%' + searchName + '%'
            };
            final String[] projection = {Data.CONTACT_ID};
            final Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                    projection, selection, selectionArgs, null);
            if (cursor != null) {
                final int count = cursor.getCount();
                cursor.close();
                // For example 12 matching rows shows the count_contact text followed by "12"; this
                // touches a view, so callers run it on the UI thread.
                statusText.setText(getString(R.string.count_contact) + count);
                return count;
            } else {
                statusText.setText(getString(R.string.count_contact) + "= 0");
                return 0;
            }
        } catch (SecurityException e) {
        } catch (RuntimeException ex) {
        } catch (Exception ex) {
        }
        // Reached when the query throws, for example without contacts permission; the status text
        // is left unchanged in that case.
        return 0;
    }

    /**
     * Builds the progress dialog before asking for confirmation because DeleteTask shows this same
     * field in onPreExecute and updates it while deleting. If the count query throws, the
     * exception is swallowed and no confirmation dialog appears.
     */
    private void confirmDelete(Context context) throws RemoteException, OperationApplicationException {
        try {
            deletedCount = 0;
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("delete.........");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            final String selection = String.format("%s like ?", Phone.NUMBER);
            final String[] selectionArgs = {
                    '%' + searchName + '%'
            };
            final String[] projection = {Data.CONTACT_ID};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(" !!" + getString(R.string.Alert));
            Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
            // The confirmation text ends with the same row count countContacts would report, for
            // example the delet_msg text followed by "5".
            alertDialog.setMessage(getString(R.string.delet_msg) + cursor.getCount());
            cursor.close();
            alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Deletion starts only from the Yes button; Cancel just closes the dialog and
                    // leaves progressDialog built but unused.
                    new DeleteTask().execute(new String[]{""});
                }
            });
            alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (SecurityException e) {
        } catch (Exception ex) {
        }
    }


    /**
     * Request code 102 is matched in onRequestPermissionsResult. The order READ then WRITE matters
     * because the results are read by index 0 and 1.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 102);

    }

    void showMessage(String message) {
        new com.b.a.c.a(this).a(message).a(Color.WHITE)
                .c(Color.BLUE)
                .b(1)
                .a(Typeface.SERIF).a().d
                (20).e(R.drawable.frind).b().b();
    }

    /**
     * Inserts one contact with a display name and a mobile number in a single batch. Both values
     * are trimmed. A failure is thrown as an OperationApplicationException, so callers neither
     * record the name nor count it.
     */
    public void insertContact(String contactNumberLabel, String displayName) throws OperationApplicationException {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // Always 0, the index of the raw-contact insert below. The two data rows use it as a
            // back reference so they attach to the raw contact created in the same batch.
            int rawContactID = operations.size();
            // Add an empty contact object first
            operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build());
            // Add the contact name
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, displayName.trim())
                    .build());
            // Add the contact number
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactID)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, contactNumberLabel.trim())
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .build());
            try {
                // All three inserts go in one applyBatch call, and a RemoteException is rewrapped
                // so callers only catch OperationApplicationException.
                getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (RemoteException e) {
                throw new OperationApplicationException(e);
            }
        } catch (SQLiteException e) {
            throw new OperationApplicationException(e);
        } catch (Exception e) {
            throw new OperationApplicationException(e);
        }
    }

    /**
     * The dialog cannot be dismissed without pressing ok, and ok issues a fresh permission
     * request.
     */
    void showAlert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message).setCancelable(false).setPositiveButton(" ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestPermissions();
            }
        });
        alert.create().show();
    }

    /**
     * Reads the info table as JSON and treats trimmed text of 8 characters or fewer as no saved
     * row. The first entry supplies both currentNumber and phonePrefix. Any parse or lookup
     * failure is swallowed and leaves the defaults in place.
     */
    void loadSavedPrefixes() {
        try {
            savedPrefixes = new ArrayList<PhoneInfo>();
            phoneDatabase = new DatabaseHelper(this);
            Gson gson = new Gson();
            String json = phoneDatabase.queryToJson("select * from " + phoneDatabase.infoTable, "key_phone");
            // A shorter JSON string, such as an empty array, skips parsing entirely.
            if (json.trim().length() > 8) {
                savedPrefixes = gson.fromJson(json, new TypeToken<List<PhoneInfo>>() {
                }.getType());
                currentNumber = Long.parseLong(savedPrefixes.get(0).getPhoneNumber().trim());
                phonePrefix = savedPrefixes.get(0).getCountryCode();
                statusText.setText("" + currentNumber);
            }
        } catch (NullPointerException ex) {
        } catch (Exception ex) {
        }
    }

    /**
     * Resumes from the settings row written by onSearchFinished. Because onCreate calls it after
     * loadSavedPrefixes, a saved last number overrides the starting number from the info table,
     * while phonePrefix is kept.
     */
    void loadSavedNumbers() {
        try {
            phoneDatabase = new DatabaseHelper(this);
            Gson gson = new Gson();
            String json = phoneDatabase.queryToJson("select * from " + phoneDatabase.settingTable, "key_phone");
            if (json.trim().length() > 10) {
                savedNumbers = gson.fromJson(json, new TypeToken<List<SavedSetting>>() {
                }.getType());
                // Appending "" turns a null value into "null", whose length 4 fails the check, so
                // a missing last number leaves currentNumber as it was.
                if ((savedNumbers.get(0).getLastPhoneSaved() + "").length() > 5) {
                    currentNumber = Long.parseLong(savedNumbers.get(0).getLastPhoneSaved().trim());
                    // saveIndex restarts at 1 unless a last count is stored, so names can repeat
                    // across runs when that field is absent.
                    saveIndex = 1;
                    if (savedNumbers.get(0).getCountLastNum() != null) {
                        saveIndex =
                                Integer.parseInt(savedNumbers.get(0).getCountLastNum().trim());
                    }
                    statusText.setText("" + currentNumber);
                }
            }
        } catch (NullPointerException ex) {
        } catch (Exception ex) {
        }
    }


    /**
     * Raw AsyncTask whose overridden callbacks cast their arguments and forward to runSearch,
     * onSearchProgress and onSearchFinished.
     */
    private class SearchTask extends AsyncTask {
        private String errorMessage;
        int tickCount = 0;
        protected String runSearch(final String... params) {
            publishProgress(new String[]{"Sleeping..."});
            try {
                // Ad views may only be touched on the UI thread, so ad loading is posted there
                // from the background method.
                runOnUiThread(new Runnable() {
                    public void run() {
                        adViewTemp.loadAd(adRequest);
                        adViewTemp.setVisibility(View.VISIBLE);
                        if (!interstitialAd.isLoaded()) {
                            interstitialAd.loadAd(adRequest);
                        }
                    }
                });
                // The target is reread from countInput on every pass. Each pass tries exactly one
                // number, whether or not it is kept.
                while (foundNumbers.size() < Integer.parseInt(countInput.getText().toString().trim())) {
                    if (sequentialMode) {
                        // Count how often each digit occurs in the current number
                        lastDigitCount = 0;
                        digitCounts.clear();
                        digits = (currentNumber + "").split("");
                        for (String s : digits) {
                            lastDigitCount = digitCounts.get(s);
                            digitCounts.put(s, (lastDigitCount == null) ? 1 : lastDigitCount + 1);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                statusText.setText(getString(R.string.trying) + "Search..._wait...");
                            }
                        });
                        // Only numbers whose map has four or fewer keys are kept in sequential
                        // mode; others fall through to the increment with no pause.
                        if (digitCounts.size() <= 4) {
                            foundNumbers.add(currentNumber + "");
                            // Captured in a final local because currentNumber keeps changing on
                            // the background thread before the posted runnable runs.
                            final long foundNumber = currentNumber;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Colour follows the kept count: even sizes are red, odd
                                    // multiples of three black, the rest magenta, so 2 is red, 9
                                    // black and 5 magenta.
                                    if (foundNumbers.size() % 2 == 0) {
                                        statusText.setTextColor(Color.RED);
                                    } else if (foundNumbers.size() % 3 == 0) {
                                        statusText.setTextColor(Color.BLACK);
                                    } else {
                                        statusText.setTextColor(Color.MAGENTA);
                                    }
                                    // Progress is kept count over target, for example 7 of 35
                                    // gives 0.2, shown as 20 on the bar.
                                    Float progressFraction = foundNumbers.size() / Float.valueOf(countInput.getText().toString());
                                    circularProgressBar.setProgress(progressFraction * 100f);
                                    if (progressFraction * 100f > 10) {
                                        if (!adTriggered) {
                                            if (interstitialAd.isLoaded()) {
                                                adTriggered = true;
                                            }
                                        }
                                    }
                                    statusText.setText(foundNumber + getString(R.string.thisspecial));
                                    try {
                                        // The insert runs on the UI thread. If it fails, only a
                                        // stack trace is printed, but the number was already added
                                        // to foundNumbers, so it still counts toward the target.
                                        insertContact("+" + phonePrefix + foundNumber,
                                                searchName + "~" + saveIndex);
                                        AppState.contactNames.add(searchName + "~" + saveIndex + "\n" +
                                                foundNumber);

                                        saveIndex++;
                                    } catch (OperationApplicationException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            try {
                                // The 200 ms pause follows kept numbers only, spacing out the
                                // posted inserts.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without sequential mode every number is kept, so a run inserts exactly
                        // the target count of consecutive numbers, barring failed inserts.
                        foundNumbers.add(currentNumber + "");
                        // Only the status text shows the number plus this offset in 0..808524.
                        // The list and the inserted contact use the number itself.
                        final int localRandom = new Random().nextInt(808525);
                        final long foundNumber = currentNumber;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                statusText.setText(String.valueOf(foundNumber + localRandom));
                                if (foundNumbers.size() % 2 == 0) {
                                    statusText.setTextColor(Color.RED);
                                } else if (foundNumbers.size() % 3 == 0) {
                                    statusText.setTextColor(Color.BLACK);
                                } else {
                                    statusText.setTextColor(Color.MAGENTA);
                                }
                                Float progressFraction = foundNumbers.size() / Float.valueOf(countInput.getText().toString());
                                circularProgressBar.setProgress(progressFraction * 100f);
                                if (progressFraction * 100f > 10) {
                                    if (!adTriggered) {
                                        if (interstitialAd.isLoaded()) {
                                            adTriggered = true;
                                        }
                                    }
                                }
                                progressDialog.setMessage(foundNumbers.size() + " .... Loading ....");
                                // Replaces the text set above in the same runnable, so the screen
                                // ends up showing the wait text and the kept count.
                                statusText.setText(getString(R.string.wait) + "." + foundNumbers.size());
                                try {

                                    insertContact("+" + phonePrefix + foundNumber,
                                            searchName + "~" + saveIndex);
                                    AppState.contactNames.add(searchName + "~" + saveIndex + "\n" +
                                            foundNumber);
                                    saveIndex++;
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Advanced on every pass. A run that keeps 1000 as its last number ends with
                    // currentNumber at 1001.
                    currentNumber = currentNumber + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }
            return errorMessage;
        }

        protected void onSearchProgress(final String... parameter) {
        }

        /**
         * Clears the settings table and stores a single row with the current number, so the next
         * launch starts one past the last number tried. It then restores the buttons, dismisses
         * the progress dialog and recounts or re-requests permissions.
         */
        protected void onSearchFinished(final String result) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        adViewTemp.setVisibility(View.GONE);
                        phoneDatabase = new DatabaseHelper(search_main_window.this);
                        // Deleting first keeps the settings table at one row, which
                        // loadSavedNumbers relies on when it reads entry 0.
                        phoneDatabase.
                                executeSql("delete from " + phoneDatabase.settingTable);
                        ContentValues values = new ContentValues();
                        values.put("last_phone_saved", currentNumber);
                        phoneDatabase.insertRow(values, phoneDatabase.settingTable);
                        searchButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        changeNumberButton.setVisibility(View.VISIBLE);
                        statusText.setText(currentNumber + "");
                        showMessage(getString(R.string.successful));
                        progressDialog.setMessage(getString(R.string.successful));
                        statusText.setText(currentNumber + "");
                        adTriggered = false;
                        progressDialog.dismiss();
                        try {
                            if (readContactsGranted && writeContactsGranted) {
                                countContacts(search_main_window.this);
                            } else {
                                requestPermissions();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        } catch (SecurityException ex) {
                        }
                    }
                });
                // Opens Activity_dialogs with the target count text under the key "txtmsg".
                Intent mi = new Intent(search_main_window.this, Activity_dialogs.class);
                mi.putExtra("txtmsg", countInput.getText().toString());
                startActivity(mi);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                AppState.contactNames.clear();
            } catch (Exception e) {

            }
            searchButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            changeNumberButton.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            // The checkbox is read once here, so toggling it during a run has no effect until the
            // next run.
            sequentialMode = sequentialCheckBox.isChecked();
            statusText.setText(currentNumber + "");
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runSearch((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSearchFinished((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onSearchProgress((String[]) values);
        }
    }

    /**
     * Deletes, one batch per matching data row, every raw contact whose contact id appears in the
     * same LIKE query countContacts uses. A contact with several matching rows is deleted on its
     * first row; later deletes for that id match nothing.
     */
    class DeleteTask extends AsyncTask {
        protected String deleteContacts(final String... params) {
            final String selection = String.format("%s like ?", Phone.NUMBER);
            final String[] selectionArgs = {
                    '%' + searchName + '%'
            };
            final String[] projection = {Data.CONTACT_ID};
            Cursor cursor = getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            while (cursor.moveToNext()) {
                // Counts rows, not contacts, so the progress figure can exceed the number of
                // contacts removed.
                deletedCount++;
                String where = String.format("%s = ?", Data.CONTACT_ID);
                String[] whereArgs = new String[]{Long.toString(cursor.getLong(0))};

                operations.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
                        .withSelection(where, whereArgs)
                        .build());

                // Progress is posted to the UI thread. By the time it runs, deletedCount may
                // already be higher than when it was posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(deletedCount);
                        progressDialog.setMessage(getString(R.string.deleteing) + "  ......" + deletedCount);
                    }
                });
                try {
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                    // operations is cleared only after a successful batch, so a failed delete is
                    // sent again together with the next row's.
                    operations.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (SecurityException r) {}
            }
            cursor.close();
            // After the cursor is drained, the dialog is dismissed on the UI thread, the count is
            // refreshed or permissions requested, and the interstitial is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    try {
                        if (readContactsGranted && writeContactsGranted) {
                            countContacts(search_main_window.this);
                        } else {
                            requestPermissions();
                        }
                        interstitialAd.show();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    } catch (SecurityException ex) {
                    } catch (Exception rd) {
                    }
                }
            });
            return null;
        }

        protected void onDeleteFinished(final String result) {
        }

        @Override
        protected void onPreExecute() {
            // Shows the dialog built in confirmDelete, so this task must only be started after
            // confirmDelete has run.
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteContacts((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDeleteFinished((String) result);
        }
    }


    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This block runs only when the activity is recreated from saved state, not on a first
        // launch.
        if (savedInstanceState != null) {

            new com.a.a.a.a.a_2(this, "com.calrevex.friend_search_tool")
                    .a(3)
                    .a("rate the app")
                    .c("not now")
                    .b("rate-تقييم")
                    .b(3).a();

        }
        adShown = false;
        setContentView(R.layout.search_main_activity);
        Log.e("main ", "creeaeaeeaeaeeaeaet");
        searchButton = findViewById(R.id.btnserach);
        deleteButton = findViewById(R.id.button_mydel1);
        changeNumberButton = findViewById(R.id.btn_myhelp);
        try {
            AppHelper.setLocale(search_main_window.this, AppState.language);
        } catch (Exception e) {
        }
        // Read after setLocale is called, so it uses the string resource as resolved at that
        // point.
        searchName = getString(R.string.phonname);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        progressLayout = findViewById(R.id.progress_layout);
        try {
            circularProgressBar = findViewById(R.id.circularProgressBar1);
            circularProgressBar.setProgressWithAnimation(100f, 1000);
            circularProgressBar.setAlpha(0.5f);

        } catch (NumberFormatException e) {
        } catch (Exception ex) {
        }
        sequentialCheckBox = findViewById(R.id.checkBox21);
        countInput = findViewById(R.id.edt_txt_count_contact);
        statusText = findViewById(R.id.textView21);
        savedNumbers = new ArrayList<SavedSetting>();
        adView = findViewById(R.id.adView);
        adViewTemp = findViewById(R.id.adView_temp);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adShown = false;
                interstitialAd.loadAd(adRequest);
            }
        });
        // In a fresh activity both flags are still false here, so this branch requests permissions
        // rather than counting.
        try {
            if (readContactsGranted && writeContactsGranted) {
                countContacts(this);
            } else {
                requestPermissions();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        // Clears AppState.searchAllowed, closes this screen and opens Start.
        changeNumberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppState.searchAllowed = false;
                finish();
                Intent i = new Intent(search_main_window.this, Start.class);
                startActivity(i);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets the ad flag and reloads the interstitial before confirmation, since
                // DeleteTask shows it when finished.
                adTriggered = false;
                interstitialAd.loadAd(adRequest);
                try {
                    confirmDelete(search_main_window.this);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                } catch (SecurityException re) {
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Permissions are requested on every tap, but the result arrives later through
                // onRequestPermissionsResult, so the check below sees the result of an earlier
                // request.
                requestPermissions();
                if (readContactsGranted && writeContactsGranted) {
                    adView.loadAd(adRequest);
                    adViewTemp.loadAd(adRequest);
                    adTriggered = false;
                    if (!interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(adRequest);
                    }
                    Random random = new Random();
                    // nextInt(51) plus 20 gives a target from 20 to 70 inclusive, written into
                    // countInput so runSearch reads it from there.
                    int result = random.nextInt((maxCount - minCount) + 1) + minCount;
                    countInput.setText(String.valueOf(result));
                    if (countInput.getText().toString().trim().length() == 0) {
                        countInput.setError(getString(R.string.invalid_counts));
                    } else {
                        showMessage(getString(R.string.wait) + "  ...");
                        // Clearing the kept list restarts the target count for this run, while
                        // currentNumber carries on from where the last run stopped.
                        foundNumbers.clear();
                        adViewTemp.setVisibility(View.VISIBLE);
                        progressDialog = new ProgressDialog(search_main_window.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("wait.........");
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        // The dialog's maximum matches the target count chosen above.
                        progressDialog.setMax(Integer.parseInt(countInput.getText().toString().trim()));
                        adShown = false;
                        new SearchTask().execute(new String[]{""});
                    }
                } else {
                    showAlert("permission-اذونات سماح "
                            , "allow the app  for permession\nلن يعمل التطبيق من غير اذن كتابه الاسماء للهاتف");
                }
            }


        });
        // Runs last so the status text shows the restored number; the order of the two loaders
        // decides which stored number wins.
        loadSavedPrefixes();
        loadSavedNumbers();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.helpmenu) {
            startActivity(new Intent(this, help.class));
        }
        if (id == R.id.rate_app) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calrevex.friend_search_tool")));
        }
        // Finishes this screen before opening Change_lang, and sets AppState.searchAllowed to true
        // for that flow.
        if (id == R.id.languagechang) {
            try {
                finish();
                Intent i = new Intent(this, Change_lang.class);
                i.putExtra("load_start_direct", false);
                AppState.searchAllowed = true;
                startActivity(i);
            } catch (Exception ee) {
            }
        }
        if (id == R.id.action_name) {
            String shareBodyText = "*" + getString(R.string.share_message);
            shareBodyText = shareBodyText + "*";
            shareBodyText = shareBodyText + "https://play.google.com/store/apps/details?id=com.calrevex.friend_search_tool";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 102 is handled here. The results follow the order of the requested
     * permissions, so index 0 is read access and index 1 is write access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        readContactsGranted = true;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        writeContactsGranted = true;
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The first resume after creation only sets adShown true. Later resumes show the interstitial
     * if loaded; otherwise they start a load and call show at once. Closing the ad sets adShown
     * back to false, so the next resume only rearms it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("main window", "reeeeeesssssum");
        if (adShown) {
            try {
                if (interstitialAd.isLoaded()) {
                    Log.e("main window", "show");
                    interstitialAd.show();
                } else {
                    Log.e("main window", "loading and show");
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.show();
                }
                AppHelper.setLocale(this, AppState.language);
            } catch (Exception ef) {
                Log.e("main window", "" + ef);
            }
        } else {
            adShown = true;
        }
    }
}
