/*
 * Manages the app's SQLite file, which holds two tables: tbl_setting (last_phone_saved,
 * countlastnum) and tbl_info (my_phone, country_key). Reads go through queryToJson, whose JSON
 * Start turns into PhoneInfo or SavedSetting objects with Gson. Writes go through insertRow and
 * executeSql, which open the database and close it afterwards. SQLiteOpenHelper calls onCreate
 * only when the database file does not exist yet.
 */
package com.calrevex.friend_search_tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DatabaseHelper extends SQLiteOpenHelper {


    private static String DB_DIR = "/data/data/android.whatss_frinde_tool/databases/";
    private static String DB_NAME = "database.sqlite";
    /**
     * Replaced in the constructor by the path that Context.getDatabasePath reports.
     */
    private static String dbPath = DB_DIR + DB_NAME;
    private static String oldDbPath = DB_DIR + "old_" + DB_NAME;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
     * tables and rows are kept unchanged.
     */
    public static int DB_VERSION = 18;


    private boolean initialized = false;
    private boolean copied = false;


    public SQLiteDatabase database = null;
    public boolean isEnabled = true;

    public String settingTable = "tbl_setting";
    public String infoTable = "tbl_info";

    final String createSettingTable =
            "CREATE TABLE "
                    + settingTable + " ("
                    + "last_phone_saved INTEGER,"
                    + "countlastnum INTEGER DEFAULT 1"
                    + ");";

    final String createInfoTable =
            "CREATE TABLE "
                    + infoTable + " ("
                    + "my_phone TEXT,"
                    + "country_key INTEGER"
                    + ");";

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DatabaseHelper.dbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
        this.context = context;
    }

    // Returns all rows of the query as a JSON array of column/value objects
    public String queryToJson(String query, String key) {
        database = getReadableDatabase();
        Cursor c = database.rawQuery(query, null);
        String json = "";
        JSONArray jArray = new JSONArray();

        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {

                int totalColumn = c.getColumnCount();
                JSONObject jObj = new JSONObject();

                for (int i = 0; i < totalColumn; i++) {
                    String name = c.getColumnName(i);


                    try {
                        if (name != null) {
                            // Every column is read with getString, so numbers arrive as text: a
                            // country_key of 44 becomes "44", and an SQL NULL becomes "0".
                            if (c.getString(i) != null) {
                                jObj.put(c.getColumnName(i), c.getString(i));

                            } else {
                                jObj.put(c.getColumnName(i), "0");

                            }
                        }

                    } catch (Exception error) {
                    }
                }
                jArray.put(jObj);
                c.moveToNext();
            }
            json = jArray.toString();
        } else {
            json = null;
        }
        c.close();
        return json;
    }

    public boolean insertRow(ContentValues values, String tableName) {
        database = getWritableDatabase();
        // The row id that insert returns, or -1 on failure, is not checked; the method returns
        // true in every case.
        database.insert(tableName, null, values);
        database.close();
        return true;
    }


    public boolean executeSql(String query) {
        // getReadableDatabase normally returns the same writable handle as getWritableDatabase, so
        // statements that change data work here.
        database = getReadableDatabase();
        database.execSQL(query);
        database.close();
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the file is first created; both tables start empty.
        database.execSQL(createSettingTable);
        database.execSQL(createInfoTable);
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
