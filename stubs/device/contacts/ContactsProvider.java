// Stand-in for the device's contacts provider (ContactsContract.AUTHORITY), over an in-memory
// SQLite database: raw_contacts and their data rows, each raw contact being its own contact.
// The app's manifest does not declare it; the start example and the tests register it.
package device.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Holds both tables in an in-memory database, so its rows last only as long as the provider
 * object.
 */
public class ContactsProvider extends ContentProvider {

    private static final String RAW_CONTACTS = "raw_contacts";
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER, account_type TEXT, account_name TEXT)");
        database.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        return true;
    }

    /** raw_contacts or data, from the path of a ContactsContract address. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        if (table(uri).equals(RAW_CONTACTS)) {
            id = database.insert(RAW_CONTACTS, null, values);
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            database.update(RAW_CONTACTS, contact, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            values.put("contact_id", values.getAsLong("raw_contact_id"));
            id = database.insert(table(uri), null, values);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** Deleting raw contacts deletes their data rows too. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (table(uri).equals(RAW_CONTACTS)) {
            // Removes rows at once, where the platform provider only flags a raw contact as
            // deleted unless the caller is a sync adapter.
            database.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + selection + ")",
                    selectionArgs);
        }
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
