/*
 * Fills a spool form from the extras, lets the user pick a material, a colour or a directory entry
 * in other screens and reads their results back, then returns the spool with flags that tell the
 * caller what to do with it. The index decides the mode: 0 or more means editing an existing
 * spool, which shows delete and refill and hides the initial-consumption field, while -1 means a
 * new spool. validateForm must pass before readForm, because readForm assumes a material with a
 * uid. The view lookups work only after setContentView in onCreate.
 */
package fr.welveto.app.spool.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import app.message.MessageApplication
import app.spool.list.FilamentFormViewModel
import app.ui.BaseScreen
import com.google.android.material.textfield.TextInputEditText
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.colors.model.ColorModel
import fr.welveto.app.corporate.model.FDSpoolModel
import fr.welveto.app.material.model.MaterialModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.core.view.BaseDialogActivity

/**
 * Creates, edits or duplicates one spool. Extras in: "extra.spool" (null for a new spool),
 * "extra.index" (position in the list, null for a new spool) and "extra.duplicate". On save it
 * finishes with RESULT_OK and "extra.spool", "extra.index" (-1 inserts, a duplicate included),
 * "extra.initial_input_weight" (grams already used of a new spool), "extra.delete" and
 * "extra.refill".
 */
class EditSpoolActivity : BaseDialogActivity() {

    companion object {
        const val EXTRA_SPOOL = "extra.spool"
        const val EXTRA_INDEX = "extra.index"
        const val EXTRA_DUPLICATE = "extra.duplicate"
        const val EXTRA_INITIAL_INPUT_WEIGHT = "extra.initial_input_weight"
        const val EXTRA_DELETE = "extra.delete"
        const val EXTRA_REFILL = "extra.refill"
        const val EXTRA_MATERIAL = "extra.material"
        const val EXTRA_COLOR = "extra.color"
        const val EXTRA_BRAND = "extra.brand"
        /**
         * The request codes tell the three pickers' results apart in onActivityResult.
         */
        const val REQUEST_MATERIAL = 1
        const val REQUEST_COLOR = 2
        const val REQUEST_DIRECTORY = 3
    }

    /**
     * Null for a new spool, in which case readForm builds a fresh SpoolModel.
     */
    private var spool: SpoolModel? = null
    /**
     * A value of -1 marks a new spool or a duplicate. isEditing reads it and finishWithResult
     * sends it back unchanged.
     */
    private var index = -1
    private var material: MaterialModel? = null
    /**
     * Colour int drawn as the swatch background. It stays 0, which draws as transparent, until a
     * spool or a picked colour sets it.
     */
    private var color = 0

    /**
     * Screen model from the base class, cast on each read. It may be null: validateForm then
     * refuses to save and the price hint is not set.
     */
    private val form: FilamentFormViewModel?
        get() = getViewModel() as FilamentFormViewModel?

    override fun getViewModelClass(): Class<out BaseScreen>? {
        return FilamentFormViewModel::class.java
    }

    /**
     * Each access runs findViewById again. The !! throws if the layout lacks the id, so these
     * getters are valid only after setContentView.
     */
    private val edtName get() = findViewById<TextInputEditText>(R.id.edt_name)!!
    private val edtManufacturer get() = findViewById<TextInputEditText>(R.id.edt_manufacturer)!!
    private val edtDiameter get() = findViewById<TextInputEditText>(R.id.edt_diameter)!!
    private val edtWeight get() = findViewById<TextInputEditText>(R.id.edt_weight)!!
    private val edtUsedWeight get() = findViewById<TextInputEditText>(R.id.edt_used_weight)!!
    private val edtPrice get() = findViewById<TextInputEditText>(R.id.edt_price)!!
    private val edtMinTemp get() = findViewById<TextInputEditText>(R.id.edt_min_temp)!!
    private val edtMaxTemp get() = findViewById<TextInputEditText>(R.id.edt_max_temp)!!
    private val edtMinBedTemp get() = findViewById<TextInputEditText>(R.id.edt_min_bed_temp)!!
    private val edtMaxBedTemp get() = findViewById<TextInputEditText>(R.id.edt_max_bed_temp)!!
    private val tvMaterial get() = findViewById<AppCompatTextView>(R.id.tv_material)!!
    private val vColor get() = findViewById<View>(R.id.v_color)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_spool)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        spool = intent.extras?.getParcelable(EXTRA_SPOOL)
        // Missing extras give -1, so a spool arrives as new unless an index is passed.
        index = intent.extras?.getInt(EXTRA_INDEX, -1) ?: -1
        // A duplicate is a new spool filled with the fields of the given one.
        if (intent.getBooleanExtra(EXTRA_DUPLICATE, false)) {
            // Clearing the uid on the received copy makes the check below force index -1 and makes
            // readForm stamp a new timestamp.
            spool?.uid = null
            index = -1
        }
        // Editing needs both an index and a spool with a uid. isEditing is therefore true only
        // when spool is non-null, which the delete handler's spool!! relies on.
        if (spool?.uid == null) index = -1

        // The index must be settled above, because the title and the button visibility read it.
        title = getString(if (isEditing()) R.string.edit_spool_title_edit else R.string.edit_spool_title_new)
        populateForm()

        findViewById<View>(R.id.btn_material)!!.setOnClickListener {
            startActivityForResult(IntentFactory.createSelectMaterialIntent(this), REQUEST_MATERIAL)
        }
        findViewById<View>(R.id.btn_color)!!.setOnClickListener {
            startActivityForResult(IntentFactory.createSelectColorIntent(this), REQUEST_COLOR)
        }
        findViewById<View>(R.id.btn_directory)!!.setOnClickListener {
            startActivityForResult(IntentFactory.createFdSelectSpoolIntent(this, true), REQUEST_DIRECTORY)
        }
        findViewById<AppCompatButton>(R.id.btn_validate)!!.setOnClickListener { onValidateClicked() }
        findViewById<AppCompatButton>(R.id.btn_delete)!!.apply {
            visibility = if (isEditing()) View.VISIBLE else View.GONE
            setOnClickListener {
                showDialog(R.string.edit_spool_delete_title, R.string.edit_spool_delete_message, true) {
                    // Delete returns the spool as received, not the form's values.
                    finishWithResult(spool!!, delete = true, refill = false, usedWeight = 0)
                }
            }
        }
        findViewById<AppCompatButton>(R.id.btn_refill)!!.apply {
            visibility = if (isEditing()) View.VISIBLE else View.GONE
            setOnClickListener {
                showDialog(R.string.dashboard_input_refill_title, R.string.edit_spool_refill_message, true) {
                    // Refill sends the form's current values, and only after validation passes.
                    if (validateForm()) finishWithResult(readForm(), delete = false, refill = true, usedWeight = 0)
                }
            }
        }
        // The initial consumption only applies to a new spool.
        findViewById<View>(R.id.til_used_weight)!!.visibility = if (isEditing()) View.GONE else View.VISIBLE
    }

    private fun isEditing(): Boolean = index >= 0

    /**
     * Without a spool the text fields keep the layout's content, material stays null and color
     * stays 0, so both pickers show their empty states.
     */
    private fun populateForm() {
        val spool = spool
        if (spool != null) {
            edtName.setText(spool.name)
            edtManufacturer.setText(spool.manufacturer)
            edtDiameter.setText(spool.diameter.toString())
            edtWeight.setText(spool.weight.toString())
            edtPrice.setText(spool.price.toString())
            edtMinTemp.setText(spool.minTemp.toString())
            edtMaxTemp.setText(spool.maxTemp.toString())
            edtMinBedTemp.setText(spool.minBedTemp.toString())
            edtMaxBedTemp.setText(spool.maxBedTemp.toString())
            material = spool.material
            color = spool.color
        }
        showMaterial()
        showColor()
        // The price hint takes the screen model's currency symbol. It is skipped when there is no
        // model.
        form?.let {
            findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.til_price)!!.hint =
                getString(R.string.edit_spool_price_hint, it.getCurrencySymbol())
        }
    }

    private fun showMaterial() {
        tvMaterial.text = material?.name ?: getString(R.string.edit_spool_material_none)
    }

    private fun showColor() {
        vColor.setBackgroundColor(color)
    }

    /**
     * Trims the text and turns commas into dots so decimal commas parse; for example, " 1,75 "
     * becomes "1.75".
     */
    private fun text(view: TextInputEditText): String = view.text.toString().trim().replace(",", ".")

    private fun validateForm(): Boolean {
        val form = form ?: return false
        // Checks run in order and the first failure picks the message. The used weight is checked
        // only when creating a spool: with a weight of 1000, a used weight of 1000 fails and 999
        // passes.
        val message = when {
            TextUtils.isEmpty(text(edtName)) -> R.string.edit_spool_error_name
            material?.uid == null -> R.string.edit_spool_error_material
            form.parseFloatSafe(text(edtDiameter)) <= 0f -> R.string.edit_spool_error_diameter
            form.parseIntSafe(text(edtWeight)) <= 0 -> R.string.edit_spool_error_weight
            !isEditing() && form.parseIntSafe(text(edtUsedWeight)) >= form.parseIntSafe(text(edtWeight)) ->
                R.string.edit_spool_error_used_weight
            else -> return true
        }
        // The message stays up until dismissed. Nothing is shown when the app instance is null,
        // and the save is refused either way.
        MessageApplication.getInstance()?.showIndefinite(getString(message))
        return false
    }

    /**
     * The spool given in the extras (or a new one) with the values of the form.
     */
    private fun readForm(): SpoolModel {
        val form = form!!
        // Edits the received object in place, so its uid and any fields the form does not hold
        // carry over.
        val result = spool ?: SpoolModel()
        result.name = text(edtName)
        result.manufacturer = text(edtManufacturer)
        result.material = material
        // Relies on validateForm having checked material?.uid; without that check, this line
        // throws.
        result.materialId = material!!.uid!!
        result.diameter = form.parseFloatSafe(text(edtDiameter))
        result.weight = form.parseIntSafe(text(edtWeight))
        result.color = color
        result.price = form.parseFloatSafe(text(edtPrice))
        result.minTemp = form.parseIntSafe(text(edtMinTemp))
        result.maxTemp = form.parseIntSafe(text(edtMaxTemp))
        result.minBedTemp = form.parseIntSafe(text(edtMinBedTemp))
        result.maxBedTemp = form.parseIntSafe(text(edtMaxBedTemp))
        // Only spools without a uid (new or duplicated) get a creation time; edited spools keep
        // theirs.
        if (result.uid == null) result.timestamp = System.currentTimeMillis()
        return result
    }

    private fun onValidateClicked() {
        if (!validateForm()) return
        // The initial-consumption field is hidden when editing, so 0 is sent in that case.
        val usedWeight = if (isEditing()) 0 else form!!.parseIntSafe(text(edtUsedWeight))
        finishWithResult(readForm(), delete = false, refill = false, usedWeight = usedWeight)
    }

    private fun finishWithResult(spool: SpoolModel, delete: Boolean, refill: Boolean, usedWeight: Int) {
        val result = Intent()
        result.putExtra(EXTRA_SPOOL, spool)
        result.putExtra(EXTRA_INDEX, index)
        result.putExtra(EXTRA_INITIAL_INPUT_WEIGHT, usedWeight)
        result.putExtra(EXTRA_DELETE, delete)
        result.putExtra(EXTRA_REFILL, refill)
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up finishes with RESULT_CANCELED and no result intent.
        setResult(RESULT_CANCELED)
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the form as it is.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_MATERIAL -> {
                // A result without the extra keeps the current material.
                material = data.getParcelableExtra<MaterialModel>(EXTRA_MATERIAL) ?: material
                showMaterial()
            }
            REQUEST_COLOR -> {
                data.getParcelableExtra<ColorModel>(EXTRA_COLOR)?.let { color = it.color }
                showColor()
            }
            REQUEST_DIRECTORY -> {
                // A directory pick fills only the fields it carries: the brand, the name and the
                // first listed diameter. Other fields stay as typed.
                data.getStringExtra(EXTRA_BRAND)?.let { edtManufacturer.setText(it) }
                data.getParcelableExtra<FDSpoolModel>(EXTRA_SPOOL)?.let { fdSpool ->
                    edtName.setText(fdSpool.name)
                    // An empty diameter list leaves the diameter field unchanged.
                    fdSpool.diameters.firstOrNull()?.let { edtDiameter.setText(it.toString()) }
                }
            }
        }
    }
}
