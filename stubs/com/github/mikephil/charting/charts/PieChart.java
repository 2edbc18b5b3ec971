// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie (or ring) chart that draws one slice
// per value of its data, sized by the value's share of the total, with the value and x label on it and a
// text in the hole; a tap on a slice selects it (it stands out) and tells the listener. It is drawn whole
// at once: animations and turning by drag are not kept, and spin() turns straight to its end angle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends ViewGroup {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private boolean usePercentValues, drawHole = true, holeTransparent, drawCenterText = true, highlightPerTap = true;
    private String description = "";
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private int transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private CharSequence centerText;
    private Typeface centerTextTypeface;
    private int highlighted = -1;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what is behind the chart; otherwise it is white. */
    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the chart's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the chart's radius: the see-through ring round the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    /** The angle, in degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public float getRawRotationAngle() {
        return rotationAngle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) {
        setRotationAngle(toAngle);
    }

    public void clearAllJobs() {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public String getXValue(int index) {
        return data.getXVals().get(index);
    }

    /** null takes the selection away. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
        invalidate();
    }

    public void clearValues() {
        clear();
    }

    public void clear() {
        data = null;
        highlighted = -1;
        invalidate();
    }

    private float total() {
        float sum = 0;
        for (Entry e : data.getDataSet().getYVals()) {
            sum += e.getVal();
        }
        return sum;
    }

    private RectF content() {
        return new RectF(getPaddingLeft() + dp(offsetLeft), getPaddingTop() + dp(offsetTop),
                getWidth() - getPaddingRight() - dp(offsetRight), getHeight() - getPaddingBottom() - dp(offsetBottom));
    }

    private float radius(RectF content) {
        return Math.max(0, Math.min(content.width(), content.height()) / 2 - dp(data.getDataSet().getSelectionShift()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        RectF content = content();
        float cx = content.centerX(), cy = content.centerY(), radius = radius(content);
        float hole = drawHole ? radius * Math.min(holeRadius, 100f) / 100f : 0;
        float sum = total();
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size() && sum > 0; i++) {
            float value = entries.get(i).getVal();
            float sweep = value / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = i == highlighted ? dp(set.getSelectionShift()) : 0;
            float x = cx + (float) Math.cos(mid) * shift, y = cy + (float) Math.sin(mid) * shift;
            // a ring from the hole to the rim, drawn as a thick arc
            float middle = (hole + radius) / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius - hole);
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(x - middle, y - middle, x + middle, y + middle), angle, sweep, false, paint);
            if (sweep > 0) {
                float shown = usePercentValues ? value / sum * 100f : value;
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(shown)
                        : String.valueOf(shown);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.getValueTextColor());
                paint.setTypeface(data.getValueTypeface());
                paint.setTextSize(dp(data.getValueTextSize()));
                float tx = x + (float) Math.cos(mid) * middle, ty = y + (float) Math.sin(mid) * middle;
                canvas.drawText(getXValue(entries.get(i).getXIndex()), tx, ty, paint);
                canvas.drawText(text, tx, ty + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            float ring = radius * Math.min(transparentCircleRadius, 100f) / 100f;
            if (ring > hole) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ring - hole);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, (ring + hole) / 2, paint);
            }
            if (!holeTransparent) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, hole, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        if (drawHole && drawCenterText && centerText != null) {
            String[] lines = centerText.toString().split("\n");
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(Math.min(dp(14), hole / 3));
            float ty = cy - (lines.length - 1) * paint.getTextSize() / 2 - (paint.descent() + paint.ascent()) / 2;
            for (String line : lines) {
                canvas.drawText(line, cx, ty, paint);
                ty += paint.getTextSize();
            }
        }
        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(null);
            paint.setTextSize(dp(9));
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4), paint);
        }
    }

    /** A tap on a slice selects it; a tap off the pie selects nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTap || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            RectF content = content();
            float dx = event.getX() - content.centerX(), dy = event.getY() - content.centerY();
            int index = -1;
            float sum = total();
            if (Math.sqrt(dx * dx + dy * dy) <= radius(content) && sum > 0) {
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
                angle = (angle % 360f + 360f) % 360f;
                List<Entry> entries = data.getDataSet().getYVals();
                float end = 0;
                for (int i = 0; i < entries.size() && index < 0; i++) {
                    end += entries.get(i).getVal() / sum * 360f;
                    if (angle < end) {
                        index = i;
                    }
                }
            }
            highlighted = index;
            invalidate();
            if (listener != null) {
                if (index < 0) {
                    listener.onNothingSelected();
                } else {
                    Entry e = data.getDataSet().getYVals().get(index);
                    listener.onValueSelected(e, 0, new Highlight(e.getXIndex(), 0));
                }
            }
        }
        return true;
    }
}
