/*
 * Renders one spool card from a SpoolModelWrapper, and findViews has to run before bind because
 * all view fields are lateinit. bind hands the spool model to SpoolView, writes name,
 * manufacturer, material, diameter, weight and length, and shows or hides the temperature, printer
 * and notes-count lines depending on the values present. The material text is tinted with the
 * color of the matching Material entry, and the five action buttons follow the showActions flag.
 * The wrapper's type picks a highlighted or plain card background and toggles the suggestion
 * label.
 */
package fr.welveto.app.spool.view.item

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.printing3d.spoolsmanager.R
import fr.welveto.app.material.model.Material
import fr.welveto.app.spool.model.SpoolModelWrapper
import fr.welveto.app.spool.model.SpoolType
import fr.welveto.app.spool.view.widget.spool.SpoolView
import fr.welveto.core.view.holder.BaseViewHolder

class SpoolViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private lateinit var cardView: CardView
    private lateinit var tvSuggestion: AppCompatTextView
    lateinit var spoolView: SpoolView
    private lateinit var tvName: AppCompatTextView
    private lateinit var tvManufacturer: AppCompatTextView
    private lateinit var tvMaterialType: AppCompatTextView
    private lateinit var tvDiameter: AppCompatTextView
    private lateinit var tvParams: AppCompatTextView
    private lateinit var tvTemperatures: AppCompatTextView
    private lateinit var tvPrinter: AppCompatTextView
    lateinit var tvNotesCount: AppCompatTextView
    lateinit var ivNotesCount: AppCompatImageView
    lateinit var btnEdit: View
    lateinit var btnDuplicate: View
    lateinit var btnNotes: View
    lateinit var btnAttach: View
    lateinit var btnShow: View

    /**
     * Calls the base initViews before looking up views, and any id absent from the inflated layout
     * throws from the !! at this point. The spool view, notes views and action buttons are public,
     * so code holding the holder can reach them.
     */
    fun findViews() : SpoolViewHolder {
        super.initViews()

        cardView = itemView.findViewById<CardView>(R.id.cdv_spool_row)!!
        tvSuggestion = itemView.findViewById<AppCompatTextView>(R.id.tv_suggested)!!
        spoolView = itemView.findViewById<SpoolView>(R.id.spool_view)!!
        tvName = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_name)!!
        tvManufacturer = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_manufacturer)!!
        tvMaterialType = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_material)!!
        tvDiameter = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_diameter)!!
        tvParams = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_params)!!
        tvTemperatures = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_temperatures)!!
        tvPrinter = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_printer)!!
        tvNotesCount = itemView.findViewById<AppCompatTextView>(R.id.tv_spool_notes_count)!!
        ivNotesCount = itemView.findViewById<AppCompatImageView>(R.id.iv_spool_notes_count)!!
        btnEdit = itemView.findViewById<View>(R.id.btn_edit)!!
        btnDuplicate = itemView.findViewById<View>(R.id.btn_duplicate)!!
        btnNotes = itemView.findViewById<View>(R.id.btn_notes)!!
        btnAttach = itemView.findViewById<View>(R.id.btn_attach)!!
        btnShow = itemView.findViewById<View>(R.id.btn_show)!!

        return this
    }

    fun bind(context: Context, spoolWrapper: SpoolModelWrapper, showActions: Boolean = false) {
        val spoolModel = spoolWrapper.spoolModel

        spoolView.bindSpool(spoolModel)

        tvName.text = spoolModel.name
        tvManufacturer.text = spoolModel.manufacturer
        // A spool with no material shows the key of Material.TYPE_OTHER in place of a name.
        tvMaterialType.text = spoolModel.material?.name ?: Material.TYPE_OTHER.key
        tvDiameter.text = context.getString(R.string.spool_parameter_diameter, spoolModel.diameter)
        tvParams.text = context.getString(
            R.string.spool_parameter_weight_and_length,
            spoolModel.weight,
            spoolModel.getLength()
        )
        tvNotesCount.text = spoolModel.notesCount.toString()

        // The temperature line appears only when all four values are positive. For example,
        // minTemp 200, maxTemp 220, minBedTemp 0 and maxBedTemp 60 hide it completely. The unit
        // string is passed twice because the format takes it after each pair.
        if (spoolModel.minTemp > 0 && spoolModel.maxTemp > 0 && spoolModel.minBedTemp > 0 && spoolModel.maxBedTemp > 0) {
            tvTemperatures.text = context.getString(
                R.string.spool_parameter_temperatures,
                spoolModel.minTemp,
                spoolModel.maxTemp,
                "°C",
                spoolModel.minBedTemp,
                spoolModel.maxBedTemp,
                "°C"
            )
            tvTemperatures.visibility = View.VISIBLE
        } else {
            tvTemperatures.visibility = View.GONE
        }

        // When a printer is set, its name is formatted into the label. Otherwise the view is
        // removed from the layout and its previous text is left as it was.
        if (spoolModel.printer != null) {
            tvPrinter.text =
                context.getString(R.string.spool_parameter_printer, spoolModel.printer?.name)
            tvPrinter.visibility = View.VISIBLE
        } else {
            tvPrinter.visibility = View.GONE
        }

        // The key passed to Material.getByKey is the material's material field, which is null when
        // the spool has no material. The resulting color resource id is then resolved through
        // ContextCompat with the given context.
        val materialColor = ContextCompat.getColor(context,
            Material.getByKey(spoolModel.material?.material).color
        )

        tvMaterialType.setTextColor(materialColor)

        // INVISIBLE rather than GONE keeps the space of the count and its icon, so the rest of the
        // row stays in place whether or not the spool has notes. The count text is written in both
        // cases.
        if (spoolModel.notesCount > 0) {
            tvNotesCount.visibility = View.VISIBLE
            ivNotesCount.visibility = View.VISIBLE
        } else {
            tvNotesCount.visibility = View.INVISIBLE
            ivNotesCount.visibility = View.INVISIBLE
        }

        // The five buttons share one flag, and since showActions defaults to false, a caller that
        // omits it gets a card with no actions.
        btnEdit.visibility = if (showActions) View.VISIBLE else View.GONE
        btnDuplicate.visibility = if (showActions) View.VISIBLE else View.GONE
        btnNotes.visibility = if (showActions) View.VISIBLE else View.GONE
        btnAttach.visibility = if (showActions) View.VISIBLE else View.GONE
        btnShow.visibility = if (showActions) View.VISIBLE else View.GONE

        // Each branch sets both the background and the suggestion label, so a holder bound again
        // with another wrapper type does not keep the look from its previous bind.
        when (spoolWrapper.type) {
            SpoolType.SUGGESTED -> {
                cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.card_background_highlighted
                    )
                )
                tvSuggestion.visibility = View.VISIBLE
            }
            SpoolType.OTHER -> {
                cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.card_background_color
                    )
                )
                tvSuggestion.visibility = View.GONE
            }
        }
    }
}
