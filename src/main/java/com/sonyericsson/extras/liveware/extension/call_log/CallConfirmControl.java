/*
 * Gets its name and number from the bundle that CallLogControl fills under the two keys below. It
 * draws the question from the name, and on select it dials the number before asking the manager
 * that built it to show the log again.
 */
package com.sonyericsson.extras.liveware.extension.call_log;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.smartconnect.raphael.R;

/**
 * Asks whether to call the chosen entry of the call log: select calls and returns to the log,
 * back returns without calling.
 */
public class CallConfirmControl extends ControlExtension {

    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_NAME = "name";

    private final CallLogControlManager mControlManager;
    private final Bundle mBundle;

    public CallConfirmControl(Context context, String hostAppPackageName,
            CallLogControlManager callLogControlManager, Bundle bundle) {
        super(context, hostAppPackageName);
        mControlManager = callLogControlManager;
        mBundle = bundle;
    }

    @Override
    public void onResume() {
        Bitmap bitmap = Bitmap.createBitmap(CallLogControl.WIDTH, CallLogControl.HEIGHT,
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(CallLogControl.TEXT_SIZE);
        // The name fills the format argument of the question string; because the text starts at x
        // 0 on the shared baseline, anything wider than 128 pixels is cut off at the bitmap's
        // edge.
        new Canvas(bitmap).drawText(mContext.getString(R.string.call_log_call_question,
                mBundle.getString(EXTRA_NAME)), 0, CallLogControl.TEXT_Y, paint);
        showBitmap(bitmap);
    }

    @Override
    public void onKey(int key) {
        if (key == KEY_SELECT) {
            // ACTION_CALL places the call without opening a dialer, and the new-task flag lets the
            // activity start from a context that is not an activity.
            mContext.startActivity(new Intent(Intent.ACTION_CALL,
                    Uri.fromParts("tel", mBundle.getString(EXTRA_NUMBER), null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // The log instance shown again reloads its calls and keeps its position.
            mControlManager.back();
        } else if (key == KEY_BACK) {
            mControlManager.back();
        }
    }
}
