/*
 * Fills one row describing a single filament input of a spool. findViews looks up every child view
 * and must run before bind, since the fields are lateinit and would throw otherwise. bind derives
 * the input's weight from its length, the spool's diameter and the material density. It derives
 * the cost from the input length, the spool's full length and the spool's price, then writes
 * label, length and weight, cost, date and note into the row.
 */
package fr.welveto.app.spool.view.item

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.printing3d.spoolsmanager.R
import app.spool.diff.FilamentCalculator
import fr.welveto.app.spool.model.InputModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.core.view.holder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class InputViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private lateinit var tvLabel: AppCompatTextView
    private lateinit var tvLengthWeight: AppCompatTextView
    private lateinit var tvNote: AppCompatTextView
    lateinit var tvCost: AppCompatTextView
    private lateinit var tvDate: AppCompatTextView
    lateinit var btnAdjust: AppCompatImageButton
    lateinit var btnEdit: AppCompatImageButton
    lateinit var btnDelete: AppCompatImageButton

    /**
     * Calls the base initViews first, then resolves each view by id. A layout missing one of these
     * ids fails here with a NullPointerException from the !! rather than later in bind, and
     * returning this allows InputViewHolder(view).findViews() as one expression.
     */
    fun findViews(): InputViewHolder {
        super.initViews()

        tvLabel = itemView.findViewById<AppCompatTextView>(R.id.tv_input_label)!!
        tvLengthWeight = itemView.findViewById<AppCompatTextView>(R.id.tv_input_length_weight)!!
        tvNote = itemView.findViewById<AppCompatTextView>(R.id.tv_input_note)!!
        tvCost = itemView.findViewById<AppCompatTextView>(R.id.tv_input_cost)!!
        tvDate = itemView.findViewById<AppCompatTextView>(R.id.tv_date)!!
        btnAdjust = itemView.findViewById<AppCompatImageButton>(R.id.btn_adjust)!!
        btnEdit = itemView.findViewById<AppCompatImageButton>(R.id.btn_edit)!!
        btnDelete = itemView.findViewById<AppCompatImageButton>(R.id.btn_delete)!!

        return this
    }

    fun bind(context: Context, spool: SpoolModel, input: InputModel, currency: String) {
        val length = input.inputLength
        val diameter = spool.diameter
        // A spool without a material has density 0, as in SpoolModel, so its weight shows as 0.
        val density = spool.material?.density ?: 0.0f
        val weight = FilamentCalculator.weightFromLength(length, diameter, density)
        val cost = FilamentCalculator.scaleByRatio(
            input.inputLength,
            spool.getLength(),
            spool.price
        )

        // TextUtils.isEmpty treats null and an empty string alike, so both show the placeholder
        // string.
        tvLabel.text =
            if (!TextUtils.isEmpty(input.label)) input.label else context.getString(R.string.input_empty_label)
        tvLengthWeight.text = context.getString(R.string.input_length_weight, input.inputLength, weight)
        tvCost.text = context.getString(R.string.input_cost, cost, currency)

        // The pattern comes from resources and the device's default locale, and a new formatter is
        // built on every bind.
        val dateFormat =
            SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault())
        tvDate.text = dateFormat.format(input.timestamp)

        // GONE removes the note line from the layout when it is empty, and the text is still
        // assigned in both cases.
        tvNote.visibility = if (TextUtils.isEmpty(input.note)) View.GONE else View.VISIBLE
        tvNote.text = input.note
    }
}
