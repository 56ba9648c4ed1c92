/*
 * Shows spool price statistics per material in a card, backed by a CurrencyViewModel. The base
 * class gets the views by id and the view model class. formatCaption and setUp then read the
 * currency symbol through priceViewModel and put it into the caption and the title.
 */
package fr.welveto.app.stats.view.card.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import app.ids.ResourceIds
import app.spool.currency.CurrencyViewModel
import app.spool.material.SpoolMaterialStats
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import fr.welveto.app.material.model.Material
import fr.welveto.app.stats.view.chart.impl.PriceStatsChart
import fr.welveto.app.stats.view.summary.MaterialSpoolView
import fr.welveto.app.stats.view.chart.SpoolBarChart

class PriceStatsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSpoolView(context, attrs, defStyleAttr) {
    override fun getBarChart(): SpoolBarChart =
        findViewById<PriceStatsChart>(ResourceIds.chart_price_stats)!!
    override fun getSwitch(): Switch =
        findViewById<Switch>(ResourceIds.swh_chart_show)!!

    override fun getTitleTextView(): AppCompatTextView =
        findViewById<AppCompatTextView>(ResourceIds.tv_header_name)!!

    override fun getCaptionTextView(): AppCompatTextView =
        findViewById<AppCompatTextView>(ResourceIds.tv_caption_selection)!!

    /**
     * This is the view model class requested from the base, and priceViewModel expects viewModel
     * to have this type.
     */
    override fun getCardViewModelClass(): Class<out BaseViewModel>? =
        CurrencyViewModel::class.java

    /**
     * A null viewModel stays null, but a non-null one of another type throws ClassCastException.
     * formatCaption passes the key, the remaining price, the total price and the symbol, and falls
     * back to "$" when the view model or its currency is null.
     */
    private val priceViewModel: CurrencyViewModel?
        get() = viewModel as CurrencyViewModel?
    override fun formatCaption(material: Material) =
        context.getString(
            R.string.stats_chart_price_per_material_caption,
            material.key,
            SpoolMaterialStats.sumRemainingPrice(spools, material),
            SpoolMaterialStats.sumPrice(spools, material),
            priceViewModel?.currency?.symbol ?: "$"
        )

    /**
     * Sets the title from the label format with the current currency symbol, or "$" when there is
     * none.
     */
    override fun setUp() {
        titleTextView.text = context.getString(
            R.string.stats_chart_price_per_material_label,
            priceViewModel?.currency?.symbol ?: "$"
        )
    }
}
