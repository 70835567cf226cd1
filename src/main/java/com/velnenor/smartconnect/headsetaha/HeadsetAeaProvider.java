/*
 * Lists every extension in the LWM's extension table, and hands out the call log adaptor that
 * HeadsetCommandHandler uses for call log commands.
 */
package com.velnenor.smartconnect.headsetaha;

import android.content.Context;
import android.database.Cursor;

import com.sonyericsson.j2.content.Aea;
import com.sonyericsson.j2.content.EventProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensions a headset works with: those registered with the LWM, and the call log.
 */
public class HeadsetAeaProvider {

    private final Context mContext;
    private final CallLogAeaAdaptor mCallLogAeaAdaptor;

    public HeadsetAeaProvider(Context context, CallLogAeaAdaptor callLogAeaAdaptor) {
        mContext = context;
        mCallLogAeaAdaptor = callLogAeaAdaptor;
    }

    /**
     * @return the extensions registered with the LWM; none when no LWM is installed.
     */
    public List<Aea> getAeas() {
        List<Aea> aeas = new ArrayList<Aea>();
        // No selection is given, so every extension row is read, in the order the provider returns
        // them.
        try (Cursor cursor = mContext.getContentResolver().query(EventProvider.EXTENSION_URI,
                null, null, null, null)) {
            // A null cursor, as when no LWM answers, leaves the list empty; try-with-resources
            // skips closing a null one.
            while (cursor != null && cursor.moveToNext()) {
                aeas.add(new Aea(cursor));
            }
        }
        return aeas;
    }

    public CallLogAeaAdaptor getCallLogAeaAdaptor() {
        return mCallLogAeaAdaptor;
    }
}
