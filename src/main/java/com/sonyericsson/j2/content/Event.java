/*
 * Copies one row of the LWM's event table, together with the extension that published it, and
 * answers time questions about the publish time.
 */
package com.sonyericsson.j2.content;

import android.database.Cursor;

import java.text.DateFormat;
import java.util.Date;

/**
 * An event that an extension published through the LWM.
 */
public class Event {

    /**
     * Sixty thousand milliseconds: the window in which an event counts as new.
     */
    private static final long NOW_MILLIS = 60 * 1000;

    private final int mLwmId;
    private final Aea mSource;
    private final String mTitle;
    private final String mMessage;
    private final String mDisplayName;
    private final long mPublishedTime;

    /**
     * Reads the current row of the LWM's event table.
     */
    public Event(Cursor cursor, Aea source) {
        mLwmId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // May be null when EventProvider finds no extension row for the event.
        mSource = source;
        mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        mMessage = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        mDisplayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        // Milliseconds since the epoch, as both currentTimeMillis and Date expect.
        mPublishedTime = cursor.getLong(cursor.getColumnIndexOrThrow("publish_time"));
    }

    public int getLwmId() {
        return mLwmId;
    }

    public Aea getSource() {
        return mSource;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * @return whether the event was published less than a minute ago.
     */
    public boolean isPublishedNow() {
        // For an event published at t, a check at t + 59,999 gives true and one at t + 60,000
        // gives false; a publish time in the future also gives true.
        return System.currentTimeMillis() - mPublishedTime < NOW_MILLIS;
    }

    public String getFormattedPublishedTime(boolean withDate) {
        // Short date and time when withDate is set, otherwise short time only, both in the default
        // locale.
        DateFormat format = withDate
                ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                : DateFormat.getTimeInstance(DateFormat.SHORT);
        return format.format(new Date(mPublishedTime));
    }
}
