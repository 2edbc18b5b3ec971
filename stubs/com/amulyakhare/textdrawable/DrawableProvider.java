// Stand-in for TextDrawable's DrawableProvider (com.amulyakhare.textdrawable): drawables of a short text in
// white on a filled shape (a round rect or a circle) that fill the bounds they are given.
package com.amulyakhare.textdrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

public class DrawableProvider {
    /** Colours for the shapes no colour is given for, chosen by the text. */
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFF9575CD};
    private final float density;

    public DrawableProvider(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public Drawable getRoundRectAndColor(String text, int color) {
        float[] radii = new float[8];
        Arrays.fill(radii, 8 * density);
        return textOn(text, color, new RoundRectShape(radii, null, null));
    }

    public Drawable getRoundAndColor(String text, int color) {
        return textOn(text, color, new OvalShape());
    }

    public Drawable getRound(String text) {
        return textOn(text, COLORS[Math.abs(text.hashCode()) % COLORS.length], new OvalShape());
    }

    private static Drawable textOn(final String text, int color, Shape shape) {
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        ShapeDrawable drawable = new ShapeDrawable(shape) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                super.onDraw(shape, canvas, paint);
                Rect r = getBounds();
                textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
                canvas.drawText(text, r.width() / 2f, r.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        };
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(-1);
        drawable.setIntrinsicHeight(-1);
        return drawable;
    }
}
