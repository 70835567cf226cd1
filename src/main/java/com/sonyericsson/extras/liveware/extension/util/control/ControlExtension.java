/*
 * Base of the accessory controls: a subclass draws in onResume and reacts in onKey, and showBitmap
 * carries each image to the host app as PNG bytes in a broadcast.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velnenor.smartconnect.raphael.Manifest;

import java.io.ByteArrayOutputStream;

/**
 * A control an extension shows on the accessory's display; the host app forwards its images
 * and passes it the accessory's keys.
 */
public abstract class ControlExtension {

    public static final String ACTION_SHOW_IMAGE =
            "com.sonyericsson.extras.liveware.extension.SHOW_IMAGE";
    public static final String EXTRA_IMAGE = "image";

    /**
     * These are the values onKey compares; any other value falls through the controls' checks
     * unhandled.
     */
    public static final int KEY_LEFT = 1;
    public static final int KEY_RIGHT = 2;
    public static final int KEY_SELECT = 3;
    public static final int KEY_BACK = 4;

    protected final Context mContext;
    private final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /**
     * The control is shown; it draws itself.
     */
    public abstract void onResume();

    public abstract void onKey(int key);

    /**
     * Sends the bitmap as a PNG to the host app, which shows it on the accessory.
     */
    protected void showBitmap(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The broadcast goes only to the host package, and only to receivers there that hold the
        // host permission.
        mContext.sendBroadcast(new Intent(ACTION_SHOW_IMAGE)
                .setPackage(mHostAppPackageName)
                .putExtra(EXTRA_IMAGE, png.toByteArray()),
                Manifest.permission.HOSTAPP_PERMISSION);
    }
}
