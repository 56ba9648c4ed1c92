/*
 * Draws a grouped bar chart of spool length per material. setSpools gives each material one
 * initial-length entry and one remaining-length entry, both at x equal to its ordinal, colors them
 * from the material colors and groups the bars so each material takes one unit of the x axis. The
 * axis labels, the axis maximum and the selection listener all rely on this ordinal-to-x layout,
 * and a tapped bar is reported to barListener as an ordinal.
 */
package fr.welveto.app.stats.view.chart.impl

import android.content.Context
import android.util.AttributeSet
import app.spool.material.SpoolMaterialStats
import app.util.ColorUtils
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import fr.welveto.app.material.model.Material
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.stats.view.chart.SpoolBarChart

class LengthStatsChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpoolBarChart(context, attrs, defStyleAttr) {
    override fun setSpools(spools: List<SpoolModel>?) {
        // A null list returns early and leaves the data already shown on the chart.
        spools ?: return

        // Creating entries
        val initialEntries = arrayListOf<BarEntry>()
        val remainingEntries = arrayListOf<BarEntry>()

        // Adding all values to entries
        for (material in Material.values()) {
            // Every material gets an entry in both lists, even with no spools, so both data sets
            // have the same size, which groupBars needs.
            initialEntries.add(
                BarEntry(
                    material.ordinal.toFloat(),
                    SpoolMaterialStats.sumLength(spools, material)
                )
            )
            remainingEntries.add(
                BarEntry(
                    material.ordinal.toFloat(),
                    SpoolMaterialStats.sumRemainingLength(spools, material)
                )
            )
        }

        // Getting colors list from materials
        val materialColors = Material.getColorsList(context)

        // Grouping entries by color - slightly light for initial and slightly dark for remaining
        val initialLengths = BarDataSet(
            initialEntries,
            "Initial length per materials (m)"
        ).apply {
            // Colors are matched to entries by index: lighter for the initial set, darker for the
            // remaining set.
            colors = ColorUtils.INSTANCE.lightenAll(materialColors, 0.12f)
            setDrawValues(false)
        }
        val remainingLengths = BarDataSet(
            remainingEntries,
            "Remaining length per materials (m)"
        ).apply {
            colors = ColorUtils.INSTANCE.darkenAll(materialColors, 0.12f)
            setDrawValues(false)
        }

        // Creating chart's data from both data sets
        val data = BarData(initialLengths, remainingLengths).apply {
            barWidth = 0.7f
        }

        // Updating chart
        this.data = data
        // Must come after data is assigned, because it moves the entries of the current bar data.
        // With barWidth 0.7, barSpace -0.7 and groupSpace 1, the group width is (0.7 - 0.7) * 2 +
        // 1 = 1. Starting at -0.5, the group for ordinal i spans i - 0.5 to i + 0.5, and both of
        // its bars sit at x = i, with the remaining bar drawn over the initial one.
        groupBars(-0.5f, 1f, -0.7f)
        invalidate()
    }

    override fun getXAxisValueFormatter(): IndexAxisValueFormatter =
        IndexAxisValueFormatter(
            Material.keysList
        )

    /**
     * Ends half a unit past the last ordinal, for example 4.5 with five materials, so the last
     * group is not cut off.
     */
    override fun getXAxisMaximum(): Float =
        Material.values().size - 0.5f

    override fun showRightAxisLabels() = true

    override fun getChartSelectionListener(): OnChartValueSelectedListener =
        object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Passing false highlights the bar without calling this listener again.
                highlightValue(h, false)

                if (e != null) {
                    // Rounding turns the entry's float x back into the material ordinal.
                    barListener?.onBarSelected(Math.round(e.x))
                } else {
                    barListener?.onNothingSelected()
                }
            }

            override fun onNothingSelected() {
                highlightValue(null, false)
                barListener?.onNothingSelected()
            }
        }

    companion object
}
