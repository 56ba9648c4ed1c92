/*
 * Abstract base for bar charts built on the MPAndroidChart BarChart. Each time the chart is
 * attached to a window, it applies a fixed configuration: touch and zoom, tap and drag
 * highlighting, bottom x axis and zero-based y axes, no legend or description, a six-unit visible
 * window, and bars without shadows. Subclasses supply the x-axis maximum, the label formatter, the
 * value-selection listener and whether right-axis labels show, and they implement setSpools. The
 * class also holds a single BarSelectionListener, which subclasses read through getBarListener.
 */
package fr.welveto.app.stats.view.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import fr.welveto.app.stats.view.listener.BarSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SpoolBarChart extends BarChart implements SpoolsBindable {
    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * These hooks are read only from setupXAxis and setupHighlight, which run on attach, so a
     * value that changes later takes effect only on the next attach.
     */
    public abstract float getXAxisMaximum();
    public abstract boolean showRightAxisLabels();
    @NotNull public abstract IndexAxisValueFormatter getXAxisValueFormatter();
    @NotNull public abstract OnChartValueSelectedListener getChartSelectionListener();

    @Nullable private BarSelectionListener barListener;

    public SpoolBarChart(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpoolBarChart(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableTouchInteractions() {
        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(true);
        setScaleXEnabled(true);
        setScaleYEnabled(true);
        setPinchZoom(true);
        setDoubleTapToZoomEnabled(true);
    }

    public void setupHighlight() {
        this.setHighlightPerDragEnabled(true);
        this.setHighlightPerTapEnabled(true);
        // A fresh call to getChartSelectionListener happens on every attach, and whatever it
        // returns replaces the chart's current listener.
        this.setOnChartValueSelectedListener(getChartSelectionListener());
    }

    public void setupXAxis() {
        XAxis xAxis = getXAxis();
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x labels on whole-number positions, so the index formatter is
        // asked for integer indices only and does not repeat a label at fractional steps.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(getXAxisValueFormatter());
        xAxis.setAxisMaximum(getXAxisMaximum());

        YAxis left = getAxisLeft();
        left.setEnabled(true);
        left.setDrawLabels(true);
        // Pinning the minimum at 0 makes bars start from the baseline instead of from the smallest
        // data value.
        left.setAxisMinimum(0f);
        left.setDrawAxisLine(false);
        left.setDrawGridLines(true);

        YAxis right = getAxisRight();
        right.setEnabled(true);
        // The right axis and its grid are always drawn; only its label text is left to the
        // subclass.
        right.setDrawLabels(showRightAxisLabels());
        right.setAxisMinimum(0f);
        right.setDrawAxisLine(false);
        right.setDrawGridLines(true);
    }

    public void disableDescription() {
        getDescription().setEnabled(false);
    }

    public void hideLegend() {
        getLegend().setEnabled(false);
    }

    public void setVisibleRange() {
        // At most 6 x units show at once. With one unit per bar and 10 bars, six are visible and
        // the user drags to reach the other four.
        setVisibleXRangeMaximum(6f);
    }

    public void configureBars() {
        setDrawValueAboveBar(false);
        setDrawBarShadow(false);
    }

    /**
     * The superclass runs first, then the whole configuration. Detaching and re-attaching the
     * chart repeats every step.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        enableTouchInteractions();
        setupHighlight();
        setupXAxis();
        hideLegend();
        disableDescription();
        setVisibleRange();
        configureBars();
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public final void setOnBarSelectedListener(@NotNull  BarSelectionListener barListener) {
        this.barListener = barListener;
    }

    @Nullable
    protected final BarSelectionListener getBarListener() { return barListener; }
    protected final void setBarListener(@Nullable BarSelectionListener barSelectionListener) {
        barListener = barSelectionListener;
    }

    /**
     * Has no members and a private constructor, so the static field above is its only instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
