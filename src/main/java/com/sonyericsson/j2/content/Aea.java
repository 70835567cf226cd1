/*
 * Holds one row of the LWM's extension table, read eagerly from a cursor so that the cursor can be
 * closed afterwards; EventProvider and HeadsetAeaProvider build it.
 */
package com.sonyericsson.j2.content;

import android.database.Cursor;

/**
 * An extension registered with the LWM.
 */
public class Aea {

    private final String mName;
    private final String mPackageName;
    private final int mNotificationApiVersion;

    /**
     * Reads the current row of the LWM's extension table.
     */
    public Aea(Cursor cursor) {
        // The cursor must sit on a row; a missing column throws IllegalArgumentException.
        mName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        mPackageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
        mNotificationApiVersion =
                cursor.getInt(cursor.getColumnIndexOrThrow("notification_api_version"));
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * A version of 0 or less means the extension doesn't use the API; a version of 1 gives true.
     */
    public boolean usesNotificationApi() {
        return mNotificationApiVersion > 0;
    }

    /**
     * @return what is read before the events of this extension: its name.
     */
    public String getTtsStartingText() {
        return mName;
    }
}
