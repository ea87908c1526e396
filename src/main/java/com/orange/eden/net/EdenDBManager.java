/*
 * Keeps one SQLite row per cache key, holding the method, the body, the lastModified value and a
 * timestamp. getResponse and putResponse both build the key through
 * NetworkConnection.appendUrlParams, so a read finds a row only when it uses the same URL and
 * header params as the write. All database methods are synchronized on the single shared instance.
 */
package com.orange.eden.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.eden.EdenResponse;
import com.orange.eden.util.MyLog;

import java.util.Properties;

/**
 * SQLite cache of EDEN answers, keyed by the call URL with the header params appended, as
 * NetworkConnection.appendUrlParams builds it.
 */
public class EdenDBManager extends SQLiteOpenHelper {

    private static final String TAG = EdenDBManager.class.getName();

    private static final String DB_NAME = "eden.db";
    /**
     * Raising this number makes onUpgrade drop the table, losing every cached row.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "responses";

    private static EdenDBManager instance;

    private final Context context;

    private EdenDBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The helper is rebuilt when the given application context is a different object from the
     * cached one; != compares identity.
     */
    public static synchronized EdenDBManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EdenDBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so there is at most one row per key, and putResponse's
        // CONFLICT_REPLACE overwrites it.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, method TEXT, body TEXT, lastModified TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: any version change empties the cache and recreates the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * A hit comes back with status 0 and the stored body; a miss with a non-zero status. Never
     * null.
     */
    public synchronized EdenResponse getResponse(String url, Properties headerParams) {
        EdenResponse response = new EdenResponse();
        // Different header params give a different key, and so a miss even for the same URL.
        String key = NetworkConnection.appendUrlParams(url, headerParams);
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"method", "body", "lastModified", "timestamp"},
                "url = ?", new String[]{key}, null, null, null);
        try {
            // At most one row can match because url is the primary key.
            if (cursor.moveToFirst()) {
                response.setMethod(cursor.getString(0));
                // putResponse never writes a null body, so rows written through it always give a
                // non-null string here.
                response.setStringResponse(new StringBuffer(cursor.getString(1)));
                response.setLastModified(cursor.getString(2));
                response.setTimestamp(cursor.getLong(3));
                response.setStatus(0);
                MyLog.v(TAG, "Cache hit for " + key);
            }
        } finally {
            // The finally block closes the cursor even when reading a column throws.
            cursor.close();
        }
        return response;
    }

    public synchronized void putResponse(String url, Properties headerParams, EdenResponse edenResponse) {
        ContentValues values = new ContentValues();
        values.put("url", NetworkConnection.appendUrlParams(url, headerParams));
        values.put("method", edenResponse.getMethod());
        // A null body is stored as "", so a later hit returns an empty StringBuffer rather than
        // failing.
        values.put("body", edenResponse.getStringResponse() == null ? "" : edenResponse.getStringResponse().toString());
        values.put("lastModified", edenResponse.getLastModified());
        values.put("timestamp", edenResponse.getTimestamp());
        // Replaces any existing row with the same key, so the newest answer wins.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes every cached row but keeps the table.
     */
    public synchronized void deleteAllResponses() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
