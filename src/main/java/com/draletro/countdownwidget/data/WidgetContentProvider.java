/*
 * Content provider over one SQLite table. Each call opens the database through the helper and
 * forwards to the table, ignoring the Uri, so every Uri under this authority acts on the whole
 * table and only the caller's selection narrows it. The schema is created on first open. No change
 * notification is sent, so readers must query again to see writes.
 */
package com.draletro.countdownwidget.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the settings of every widget in the SQLite table "widgets" (database "widgets.db").
 * Selections and their arguments are passed to SQLite as given.
 */
public class WidgetContentProvider extends ContentProvider {
    /**
     * Calls resolve only if the manifest declares a provider with this authority.
     */
    public static final String AUTHORITY = "com.draletro.countdownwidget.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/widgets");

    private static final String TABLE = "widgets";

    /**
     * Set in onCreate, which the platform runs before any query or write.
     */
    private DatabaseHelper helper;

    /** Creates the database on first use. */
    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising the version runs onUpgrade on existing databases; since onUpgrade is empty,
            // their table keeps its present columns.
            super(context, "widgets.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // WidgetSettings.read looks up these exact column names, so renaming one here needs
            // the same change there; _id is the key that update and reload select by.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " widgetId INTEGER, createdon INTEGER, imagePath TEXT, imageName TEXT,"
                    + " frame1Enabled INTEGER, frame1Color INTEGER, frame1Radious INTEGER,"
                    + " frame1Width INTEGER, description TEXT, albumName TEXT, flag TEXT,"
                    + " frame2Enabled INTEGER, frame2Color INTEGER, frame2Radious INTEGER,"
                    + " frame2Width INTEGER, frame3Enabled INTEGER, frame3Color INTEGER,"
                    + " frame3Radious INTEGER, frame3Width INTEGER, textsize INTEGER,"
                    + " shadowColor INTEGER, textItself TEXT, isNoAction INTEGER, isBold INTEGER,"
                    + " isBackTransparent INTEGER, gravity INTEGER, fontIndex INTEGER,"
                    + " textColor INTEGER, backColor INTEGER, alignment INTEGER,"
                    + " shadowRadious INTEGER, shadowX INTEGER, shadowY INTEGER,"
                    + " isShadowEnable INTEGER, actionOnClick TEXT, isStrokeEnable INTEGER,"
                    + " strokeColor INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only one version so far
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        // The database itself is opened lazily by the first getWritableDatabase or
        // getReadableDatabase call.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws on failure rather than returning -1; the new _id is appended, so id
        // 5 gives .../widgets/5.
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection updates every row; the number of changed rows is returned.
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }
}
