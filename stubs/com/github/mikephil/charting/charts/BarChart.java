// Stand-in for MPAndroidChart (not served here): a plain bar chart view that holds its data, axes,
// description and legend settings, the value-selected listener and the highlighted value. It
// draws each entry as a filled bar in its data set's colour, heights scaled to the left axis'
// range (or to the largest value), placed by x across the width; no labels, legend or grid.
// highlightValue(x, dataSetIndex) stands for a tap on a bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();

    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerDrag = true;
    private boolean highlightPerTap = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Like the other gesture flags below, this is only stored: the stub handles no touch events,
     * so nothing drags, zooms or highlights on touch, unlike MPAndroidChart.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Stored but never read: onDraw always fits the whole x range, while MPAndroidChart limits how
     * much of it shows at once.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /**
     * Unlike MPAndroidChart, this stub draws neither values nor bar shadows, so these two flags
     * are only stored.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
    }

    /**
     * With no data set this fails with NullPointerException; MPAndroidChart checks first and
     * throws a RuntimeException.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        data.groupBars(fromX, groupSpace, barSpace);
    }

    /** Highlights the bar of the given data set closest to x and tells the listener, as a tap does. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, dataSetIndex, -1), true);
    }

    /** Stores the highlight (null clears it); with callListener the listener is told. */
    public void highlightValue(Highlight high, boolean callListener) {
        BarEntry entry = high == null ? null : entryFor(high);
        highlighted = entry == null ? null : high;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, high);
            }
        }
        invalidate();
    }

    private BarEntry entryFor(Highlight high) {
        int index = high.getDataSetIndex();
        if (data == null || index < 0 || index >= data.getDataSetCount()) {
            return null;
        }
        BarDataSet set = data.getDataSetByIndex(index);
        BarEntry closest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (closest == null || Math.abs(e.getX() - high.getX()) < Math.abs(closest.getX() - high.getX())) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                minX = Math.min(minX, e.getX() - half);
                maxX = Math.max(maxX, e.getX() + half);
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Only the x axis and left axis limits are read here; the right axis and all enabled,
        // granularity and formatter settings are ignored, unlike MPAndroidChart.
        minX = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : minX;
        maxX = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : maxX;
        float minY = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : 0f;
        maxY = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : maxY;
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        float left = getPaddingLeft(), bottom = getHeight() - getPaddingBottom();
        float scaleX = (getWidth() - getPaddingRight() - left) / (maxX - minX);
        float scaleY = (bottom - getPaddingTop()) / (maxY - minY);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                barPaint.setColor(set.getColors().isEmpty() ? 0xFF888888 : set.getColors().get(j % set.getColors().size()));
                canvas.drawRect(left + (e.getX() - half - minX) * scaleX, bottom - (e.getY() - minY) * scaleY,
                        left + (e.getX() + half - minX) * scaleX, bottom, barPaint);
            }
        }
    }
}
