/*
 * Loads the number, cached name and type of each call into memory whenever it is shown, then draws
 * the entry at the current position into a 128 by 36 bitmap. The drawing is a type icon, the name
 * or number, and arrows toward the neighbors that exist. Select passes the entry's number and
 * display name to the manager, which opens the confirmation. Subclasses supply the coordinates and
 * the empty-log drawing.
 */
package com.sonyericsson.extras.liveware.extension.call_log;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.smartconnect.raphael.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the phone's call log on the accessory, one call at a time, newest first. Left and right
 * page through it; select asks whether to call back.
 */
public abstract class CallLogControl extends ControlExtension {

    public static final int WIDTH = 128;
    public static final int HEIGHT = 36;
    static final float TEXT_SIZE = 14;
    static final float TEXT_Y = 23;

    /**
     * Column order fixes the indexes used below: 0 is the number, 1 the cached name and 2 the
     * type.
     */
    private static final String[] PROJECTION = {Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE};

    private final CallLogControlManager mControlManager;
    /** The calls read from the call log: number, cached name and type of each. */
    private final List<String[]> mCalls = new ArrayList<String[]>();
    /**
     * Index into mCalls of the entry shown; it survives onResume on this instance, so returning
     * from the confirmation shows the same entry.
     */
    private int mPosition;

    public CallLogControl(Context context, String hostAppPackageName, Handler handler,
            CallLogControlManager controlManager) {
        super(context, hostAppPackageName);
        mControlManager = controlManager;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up calls made since, including one placed from the
        // confirmation.
        mCalls.clear();
        // try-with-resources skips closing a null cursor, and the loop's null check then leaves
        // the list empty.
        try (Cursor cursor = mContext.getContentResolver().query(Calls.CONTENT_URI, PROJECTION,
                null, null, Calls.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                mCalls.add(new String[] {cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)});
            }
        }
        // With 5 calls and position 7 this gives min(7, 4) = 4; with no calls min gives -1 and max
        // lifts it to 0, so the index is never negative.
        mPosition = Math.max(0, Math.min(mPosition, mCalls.size() - 1));
        draw();
    }

    @Override
    public void onKey(int key) {
        // Keys at either end, and select on an empty log, change nothing and send no image.
        if (key == KEY_LEFT && mPosition > 0) {
            mPosition--;
            draw();
        } else if (key == KEY_RIGHT && mPosition < mCalls.size() - 1) {
            mPosition++;
            draw();
        } else if (key == KEY_SELECT && !mCalls.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString(CallConfirmControl.EXTRA_NUMBER, mCalls.get(mPosition)[0]);
            bundle.putString(CallConfirmControl.EXTRA_NAME, getDisplayName());
            mControlManager.startCallConfirm(bundle);
        }
    }

    /**
     * @return the cached name of the current call, or its number when it has none.
     */
    private String getDisplayName() {
        String[] call = mCalls.get(mPosition);
        return TextUtils.isEmpty(call[1]) ? call[0] : call[1];
    }

    private void draw() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without density scaling each icon decodes at its own pixel size, so the subclass
        // coordinates line up on the fixed bitmap.
        options.inScaled = false;
        if (mCalls.isEmpty()) {
            drawEmptyGraphics(canvas, mContext, options);
        } else {
            drawIcon(canvas, getCallTypeIcon(Integer.parseInt(mCalls.get(mPosition)[2])),
                    getIconX(), getIconY(), options);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);
            canvas.drawText(getDisplayName(), getTextX(), TEXT_Y, paint);
            // The first entry gets no left arrow, the last no right arrow, and a single entry
            // neither.
            if (mPosition > 0) {
                drawIcon(canvas, R.drawable.left_arrow_large_icn, getLeftArrowX(), getArrowY(),
                        options);
            }
            if (mPosition < mCalls.size() - 1) {
                drawIcon(canvas, R.drawable.right_arrow_large_icn, getRightArrowX(),
                        getArrowY(), options);
            }
        }
        showBitmap(bitmap);
    }

    private void drawIcon(Canvas canvas, int resId, float x, float y,
            BitmapFactory.Options options) {
        canvas.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId, options),
                x, y, null);
    }

    private static int getCallTypeIcon(int type) {
        switch (type) {
        case Calls.OUTGOING_TYPE:
            return R.drawable.lance_call_outgoing_icn;
        case Calls.MISSED_TYPE:
            return R.drawable.lance_call_missed_icn;
        // Incoming calls and any other type share the incoming icon.
        default:
            return R.drawable.lance_call_incoming_icn;
        }
    }

    /**
     * Draws what the display shows when the call log is empty.
     */
    protected abstract void drawEmptyGraphics(Canvas canvas, Context context,
            BitmapFactory.Options bitmapOptions);

    protected abstract float getIconX();

    protected abstract float getIconY();

    protected abstract float getTextX();

    protected abstract float getArrowY();

    protected abstract float getLeftArrowX();

    protected abstract float getRightArrowX();
}
