/*
 * Decides when to recommend a firmware update and steps through the outdated firmware, loading
 * each into the shared FirmwareFetcher. Two flags track progress: ongoing while a firmware is
 * loaded for sending, and interrupted when the link dropped during an update. The engine calls
 * notifyConnectionLost from the main thread on every disconnect.
 */
package com.sonyericsson.j2.fota;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.sonyericsson.j2.AhaLog;
import com.velnenor.smartconnect.raphael.R;

import java.io.IOException;

/**
 * Runs the firmware update over the air: recommends it, chooses the firmware to send, and keeps
 * track of whether an update is going on or was interrupted.
 */
public class FotaController {

    private static final String CHANNEL_ID = "fota";
    /**
     * A fixed id, so a new recommendation replaces the previous notification instead of adding
     * one.
     */
    private static final int NOTIFICATION_ID = 1;

    private final Context mContext;
    private final FirmwareConfiguration mConfiguration;
    private final FirmwareFetcher mFirmwareFetcher;
    private boolean mUpdateOngoing;
    private boolean mUpdateInterrupted;

    public FotaController(Context context, FirmwareConfiguration configuration) {
        mContext = context;
        mConfiguration = configuration;
        mFirmwareFetcher = new FirmwareFetcher(context.getResources());
    }

    public FirmwareFetcher getFirmwareFetcher() {
        return mFirmwareFetcher;
    }

    public void checkIfUpgradeRecommended() {
        if (mConfiguration.isUpgradeRecommended()) {
            NotificationManager manager = mContext.getSystemService(NotificationManager.class);
            String title = mContext.getString(R.string.update_accessory);
            // Creating a channel that already exists is allowed, so this can run on every check.
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(NOTIFICATION_ID, new Notification.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.firmware_icn)
                    .setContentTitle(title)
                    .setContentText(mContext.getString(R.string.fota_recommendation))
                    .build());
        }
    }

    public void startNextFirmwareUpdateIfNeeded() throws IOException {
        int firmwareId = mConfiguration.getNextOutdatedFirmwareId();
        if (firmwareId == -1) {
            AhaLog.d("No firmware is outdated, the update has ended.");
            mUpdateOngoing = false;
        } else {
            // load replaces the fetcher's bytes; if it throws, the flag below stays as it was.
            mFirmwareFetcher.load(mConfiguration.getFirmwareResourceId(firmwareId));
            mUpdateOngoing = true;
        }
    }

    public boolean isUpdateOngoing() {
        return mUpdateOngoing;
    }

    public boolean isUpdateInterrupted() {
        return mUpdateInterrupted;
    }

    /**
     * An update going on when the connection drops is interrupted.
     */
    public void notifyConnectionLost() {
        // Overwrites rather than sets: a loss while idle clears an earlier interruption.
        mUpdateInterrupted = mUpdateOngoing;
    }

    public void restartFailedUpgrade() {
        // Clears both flags, so the next startNextFirmwareUpdateIfNeeded begins anew.
        mUpdateOngoing = false;
        mUpdateInterrupted = false;
    }
}
