/*
 * Gives the inherited call log control fixed layout coordinates and its own picture for an empty
 * log. The constructor passes every argument straight to the superclass, the position hooks return
 * constants, and drawEmptyGraphics paints one bitmap centred on the canvas.
 */
package com.velnenor.smartconnect.raphael.call_log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.call_log.CallLogControl;
import com.sonyericsson.extras.liveware.extension.call_log.CallLogControlManager;
import com.velnenor.smartconnect.raphael.R;

/**
 * Call log control with the layout positions for this device.
 * @see CallLogControl
 */
public class RaphaelCallLogControl extends CallLogControl {

    /**
     * a constructor that delegates all arguments to super.
     * @see CallLogControl
     */
    public RaphaelCallLogControl(final Context context, final String hostAppPackageName,
            final Handler handler, final CallLogControlManager controlManager) {
        super(context, hostAppPackageName, handler, controlManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawEmptyGraphics(final Canvas canvas, final Context context,
            final BitmapFactory.Options bitmapOptions) {
        Bitmap emptyLogBitmap;
        // The caller's bitmap options are passed through, so any scaling they request also applies
        // to the empty-log icon.
        emptyLogBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.empty_icn, bitmapOptions);
        // Centres the icon by subtracting half its size from half of the inherited WIDTH and
        // HEIGHT; for example, a 40-pixel-wide icon on a 128-wide area gives x = 64 - 20 = 44. The
        // null paint draws with default settings.
        canvas.drawBitmap(emptyLogBitmap,
                WIDTH / 2 - emptyLogBitmap.getWidth() / 2,
                HEIGHT / 2 - emptyLogBitmap.getHeight() / 2,
                null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getIconX() {
        return 7;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getIconY() {
        return 8;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getTextX() {
        return 29;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getArrowY() {
        return 10;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getLeftArrowX() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected float getRightArrowX() {
        // The right arrow sits at 122 and the left arrow at 0, and both use the height from
        // getArrowY.
        return 122;
    }
}
