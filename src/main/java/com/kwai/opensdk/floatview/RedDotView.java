/*
 * Draws an optional red badge bitmap in the top-right corner of an ImageView, at half scale when
 * the view is laid out narrower than its first layout. show() loads the bitmap once and turns the
 * badge on; hide() turns it off.
 */
package com.kwai.opensdk.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.certification.CertificationManager2;

public final class RedDotView extends ImageView {

    /**
     * 2 dp, computed once from the SDK's global context when the class loads.
     */
    private static final int marginPx = CertificationManager2.dp2px(KwaiAPIFactory.getContext(), 2);
    private boolean visible = false;
    private Bitmap bitmap = null;
    private Paint paint = null;
    private Matrix matrix = new Matrix();
    /**
     * Width from the first layout, kept as the full-size reference; layoutWidth holds the latest
     * one.
     */
    private int fullWidth;
    private int layoutWidth;

    public RedDotView(Context context) {
        super(context);
    }

    /**
     * Decodes the badge bitmap and creates the paint only on the first call, then redraws.
     */
    public void show() {
        visible = true;
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    CertificationManager2.getDrawableId(getContext(), "kwai_sdk_person_red"));
        }
        if (paint == null) {
            paint = new Paint();
        }
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked example with margin 6 and a 30 px bitmap: at full width 150 the badge is drawn at
        // (114, 6), and at half width 75 it is drawn at (57, 3), scaled to 15 px.
        if (visible) {
            // a width different from the first laid-out one means the icon is shrunk to half size
            if (fullWidth != layoutWidth) {
                matrix.postScale(0.5f, 0.5f);
                matrix.postTranslate(layoutWidth - bitmap.getWidth() / 2 - marginPx / 2, marginPx / 2);
            } else {
                matrix.postTranslate(fullWidth - bitmap.getWidth() - marginPx, marginPx);
            }
            canvas.drawBitmap(bitmap, matrix, paint);
            // Resetting the matrix stops the scale and translation from piling up across draws.
            matrix.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.layoutWidth = r - l;
        // fullWidth is captured only once, at the first non-zero layout.
        if (fullWidth == 0) {
            fullWidth = this.layoutWidth;
        }
    }
}
