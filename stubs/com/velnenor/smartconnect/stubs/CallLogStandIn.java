/*
 * Stand-in for Android's call log provider: the CallLog.Calls table, with the columns the app
 * reads, in an in-memory SQLite database.
 */
package com.velnenor.smartconnect.stubs;

import android.provider.CallLog;

import org.robolectric.Robolectric;

import java.util.List;

public class CallLogStandIn extends SqliteProviderStandIn {

    public static CallLogStandIn install() {
        return Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
    }

    @Override
    protected List<String> getSchema() {
        // Fewer columns than the platform's call log, which also keeps duration.
        return List.of("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT,"
                + " type INTEGER, date INTEGER)");
    }
}
