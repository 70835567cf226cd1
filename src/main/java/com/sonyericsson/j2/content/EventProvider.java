/*
 * Looks up one event by id in the LWM's event table, then finds its publisher in the extension
 * table through the event's extension_id, and returns both joined as an Event.
 */
package com.sonyericsson.j2.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads events and the extensions that published them from the LWM.
 */
public class EventProvider {

    /**
     * Every table lives under this authority; HeadsetEngineFactory and HeadsetAeaProvider also
     * build on these URIs.
     */
    public static final Uri LWM_URI = Uri.parse("content://com.sonyericsson.extras.liveware.lwm");
    public static final Uri EVENT_URI = Uri.withAppendedPath(LWM_URI, "event");
    public static final Uri EXTENSION_URI = Uri.withAppendedPath(LWM_URI, "extension");

    private final Context mContext;

    public EventProvider(Context context) {
        mContext = context;
    }

    /**
     * @return the event, or null when the LWM has none with this id.
     */
    public Event getEvent(int lwmId) {
        ContentResolver resolver = mContext.getContentResolver();
        // try-with-resources closes the cursor on every return and skips a null one.
        try (Cursor event = resolver.query(EVENT_URI, null, "_id = ?",
                new String[] {String.valueOf(lwmId)}, null)) {
            // A null cursor and a missing row both give null.
            if (event == null || !event.moveToFirst()) {
                return null;
            }
            String extensionId = event.getString(event.getColumnIndexOrThrow("extension_id"));
            try (Cursor extension = resolver.query(EXTENSION_URI, null, "_id = ?",
                    new String[] {extensionId}, null)) {
                Aea source = extension != null && extension.moveToFirst()
                        ? new Aea(extension) : null;
                // Built inside the try because Event reads the event cursor, which the try closes.
                return new Event(event, source);
            }
        }
    }
}
