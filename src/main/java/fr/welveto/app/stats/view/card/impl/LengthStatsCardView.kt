/*
 * Shows spool length statistics per material in a card. It hands its base class the chart, switch,
 * title and caption views found by id in the inflated layout. It also builds the caption for a
 * selected material from the spools the base class holds.
 */
package fr.welveto.app.stats.view.card.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import app.ids.ResourceIds
import app.spool.material.SpoolMaterialStats
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import fr.welveto.app.material.model.Material
import fr.welveto.app.stats.view.chart.impl.LengthStatsChart
import fr.welveto.app.stats.view.summary.MaterialSpoolView
import fr.welveto.app.stats.view.chart.SpoolBarChart

/**
 * The card uses no view model, so getCardViewModelClass returns null.
 */
class LengthStatsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSpoolView(context, attrs, defStyleAttr) {
    /**
     * Every lookup ends in !!, so a layout without one of these ids throws NullPointerException on
     * the first call.
     */
    override fun getBarChart(): SpoolBarChart =
        findViewById<LengthStatsChart>(ResourceIds.chart_materials_stats)!!
    override fun getSwitch(): Switch =
        findViewById<Switch>(ResourceIds.swh_chart_materials_show)!!

    override fun getTitleTextView(): AppCompatTextView =
        findViewById<AppCompatTextView>(ResourceIds.tv_header_name)!!

    override fun getCaptionTextView(): AppCompatTextView =
        findViewById<AppCompatTextView>(ResourceIds.tv_caption_selection)!!

    override fun getCardViewModelClass(): Class<out BaseViewModel>? =
        null

    /**
     * The caption format gets the material key, then the remaining length summed over that
     * material's spools, then their total length.
     */
    override fun formatCaption(material: Material) =
        context.getString(
            R.string.stats_chart_remaining_per_material_caption,
            material.key,
            SpoolMaterialStats.sumRemainingLength(spools, material),
            SpoolMaterialStats.sumLength(spools, material)
        )

    /**
     * Changes nothing, so the title and the other views are left as they are.
     */
    override fun setUp() {
        /* Do nothing */
    }
}
