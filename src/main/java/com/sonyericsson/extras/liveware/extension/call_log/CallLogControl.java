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

/**
 * Shows the phone's call log on the accessory, one call at a time, newest first. Left and right
 * page through it; select asks whether to call back.
 */
public abstract class CallLogControl extends ControlExtension {

    public static final int WIDTH = 128;
    public static final int HEIGHT = 36;
    static final float TEXT_SIZE = 14;
    static final float TEXT_Y = 23;

    private static final String[] PROJECTION = {Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE};

    private final CallLogControlManager mControlManager;
    private Cursor mCursor;
    private int mPosition;

    public CallLogControl(Context context, String hostAppPackageName, Handler handler,
            CallLogControlManager controlManager) {
        super(context, hostAppPackageName);
        mControlManager = controlManager;
    }

    @Override
    public void onResume() {
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mContext.getContentResolver().query(Calls.CONTENT_URI, PROJECTION, null, null,
                Calls.DEFAULT_SORT_ORDER);
        mPosition = Math.max(0, Math.min(mPosition, getCount() - 1));
        draw();
    }

    @Override
    public void onKey(int key) {
        if (key == KEY_LEFT && mPosition > 0) {
            mPosition--;
            draw();
        } else if (key == KEY_RIGHT && mPosition < getCount() - 1) {
            mPosition++;
            draw();
        } else if (key == KEY_SELECT && getCount() > 0) {
            mCursor.moveToPosition(mPosition);
            Bundle bundle = new Bundle();
            bundle.putString(CallConfirmControl.EXTRA_NUMBER, mCursor.getString(0));
            bundle.putString(CallConfirmControl.EXTRA_NAME, getDisplayName());
            mControlManager.startCallConfirm(bundle);
        }
    }

    private int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * @return the cached name of the current call, or its number when it has none.
     */
    private String getDisplayName() {
        String name = mCursor.getString(1);
        return TextUtils.isEmpty(name) ? mCursor.getString(0) : name;
    }

    private void draw() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        int count = getCount();
        if (count == 0) {
            drawEmptyGraphics(canvas, mContext, options);
        } else {
            mCursor.moveToPosition(mPosition);
            drawIcon(canvas, getCallTypeIcon(mCursor.getInt(2)), getIconX(), getIconY(), options);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTextSize(TEXT_SIZE);
            canvas.drawText(getDisplayName(), getTextX(), TEXT_Y, paint);
            if (mPosition > 0) {
                drawIcon(canvas, R.drawable.left_arrow_large_icn, getLeftArrowX(), getArrowY(),
                        options);
            }
            if (mPosition < count - 1) {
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
