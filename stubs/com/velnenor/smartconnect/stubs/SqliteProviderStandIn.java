/*
 * Base of the content provider stand-ins: a provider over an in-memory SQLite database, whose
 * tables are named by the first path segment of the URI. Values go in as parameters.
 */
package com.velnenor.smartconnect.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public abstract class SqliteProviderStandIn extends ContentProvider {

    private SQLiteDatabase mDb;

    /**
     * @return the CREATE TABLE statements.
     */
    protected abstract List<String> getSchema();

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        getSchema().forEach(mDb::execSQL);
        return true;
    }

    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (getSchema().stream().noneMatch(sql -> sql.startsWith("CREATE TABLE " + table + " "))) {
            throw new IllegalArgumentException("Unknown table: " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mDb.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDb.insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw here, where the platform's call log provider applies them to
        // matching rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes always throw too, where the platform's call log provider removes matching rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
