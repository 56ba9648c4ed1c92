/*
 * Card that shows a title, a switch, a bar chart and a caption for spool data. Subclasses provide
 * the four views, setUp and the caption text. showSpools stores the list and hands the same list
 * to the chart. On attach, setUp runs and then the listeners are bound. The switch shows or hides
 * the chart, and a tap on the title flips the switch. A bar selection is mapped to a Material
 * constant whose caption is rendered as HTML, and a cleared selection hides the caption.
 */
package fr.welveto.app.stats.view.summary;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatTextView;

import fr.welveto.app.material.model.Material;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.stats.view.chart.SpoolBarChart;
import fr.welveto.app.stats.view.listener.BarSelectionListener;
import fr.welveto.core.view.CardBaseView;

import java.util.List;

import kotlin.UninitializedPropertyAccessException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MaterialSpoolView extends CardBaseView {
    @NotNull
    public abstract Switch getSwitch();
    @NotNull
    public abstract AppCompatTextView getTitleTextView();
    @NotNull
    public abstract SpoolBarChart getBarChart();
    @NotNull
    public abstract AppCompatTextView getCaptionTextView();
    @NotNull
    public abstract String formatCaption(@NotNull Material material);

    public MaterialSpoolView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSpoolView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stays null until showSpools or setSpools assigns it, and getSpools refuses to return it
     * before then.
     */
    protected List<SpoolModel> spools;

    @NotNull
    protected final List<SpoolModel> getSpools() {
        List<SpoolModel> list = spools;
        // Behaves like a lateinit property: reading before assignment throws instead of returning
        // null.
        if (list == null) throw new UninitializedPropertyAccessException("lateinit property spools has not been initialized");
        return list;
    }

    protected final void setSpools(@NotNull List<SpoolModel> list) {
        spools = list;
    }

    public abstract void setUp();

    public final void showSpools(@NotNull List<SpoolModel> spools) {
        setSpools(spools);
        // The card and the chart end up referring to the same list instance.
        getBarChart().setSpools(spools);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach. Each listener setter below replaces the previous listener, so
        // re-attaching does not stack handlers.
        setUp();
        bindListeners();
    }

    private void bindListeners() {
        getSwitch().setOnCheckedChangeListener((CompoundButton button, boolean on) -> {
            // GONE removes the chart from layout entirely, so it takes no space while the switch
            // is off.
            getBarChart().setVisibility(on ? VISIBLE : GONE);
        });
        getTitleTextView().setOnClickListener((View view) -> {
            // The title tap only changes the switch, and the switch listener above then sets
            // visibility. For example, with the switch checked, a tap unchecks it and the chart
            // goes GONE.
            getSwitch().setChecked(!getSwitch().isChecked());
        });
        getBarChart().setOnBarSelectedListener(new BarSelectionListener() {
            @Override
            public void onBarSelected(int i) { onMaterialSelected(Material.values()[i]); }

            @Override
            public void onNothingSelected() { onMaterialSelected(null); }
        });
    }

    /**
     * @param material selected material
     */
    private void onMaterialSelected(Material material) { updateCaption(material); }

    /**
     * A null material hides the caption and leaves its old text in place. Otherwise the caption is
     * formatted, parsed as HTML and made visible.
     */
    private void updateCaption(@Nullable Material material) {
        if (material == null) {
            getCaptionTextView().setVisibility(GONE);
        } else {
            String caption = formatCaption(material);
            // API 24 and later take the two-argument fromHtml with legacy mode; older versions
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getCaptionTextView().setText(Html.fromHtml(caption, Html.FROM_HTML_MODE_LEGACY));
            } else {
                getCaptionTextView().setText(Html.fromHtml(caption));
            }
            getCaptionTextView().setVisibility(VISIBLE);
        }
    }
}
