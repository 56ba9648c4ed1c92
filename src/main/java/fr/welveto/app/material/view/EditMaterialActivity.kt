/*
 * Screen that creates or edits one MaterialModel and sends it back to the caller in a result
 * Intent. onCreate reads the material and index extras first, because the action bar label, the
 * delete button and the form contents all depend on them. It then fills the type spinner before
 * populateFields selects an entry in it. Validate, delete, cancel, up and back all end in
 * returnResult, which sets the result and closes the screen.
 */
package fr.welveto.app.material.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.printing3d.spoolsmanager.R
import fr.welveto.app.material.model.Material
import fr.welveto.app.material.model.MaterialModel
import app.material.viewmodel.MaterialValueValidator as EditMaterialViewModel
import fr.welveto.core.view.BaseDialogActivity as BaseActivity
import app.ui.BaseScreen as BaseViewModel

class EditMaterialActivity : BaseActivity() {
    /**
     * Null when creating; fillMaterialModel then builds a new instance.
     */
    private var material: MaterialModel? = null
    /**
     * Holds -1 when the extra is absent and null when the intent has no extras; only a value of 0
     * or more marks an existing entry that can be deleted.
     */
    private var index: Int? = null

// EVENTS --------------------------------------------------------------------------------------

    private fun onDeleteClicked() {
        findViewById<ConstraintLayout>(R.id.btn_delete).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // For an existing entry, confirming the dialog returns RESULT_OK with the delete flag set;
        // otherwise the button acts as cancel and returns RESULT_CANCELED.
        if (index != null && index!! >= 0) {
            showDialog(
                R.string.edit_material_alert_delete_title,
                R.string.edit_material_alert_delete_message,
                true
            ) {
                returnResult(true, true)
            }
            return
        }

        returnResult(false, false)
    }

    private fun onValidateClicked() {
        findViewById<ConstraintLayout>(R.id.btn_validate).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // On invalid input validateInput has already shown a message and the screen stays open.
        if (validateInput()) {
            fillMaterialModel()
            returnResult(true, false)
        }
    }

// GETTERS/SETTERS -----------------------------------------------------------------------------

    override fun getViewModelClass(): Class<BaseViewModel>? {
        // The unchecked cast only widens the static type; getMaterialViewModel narrows the result
        // back.
        return EditMaterialViewModel::class.java as Class<BaseViewModel>
    }

    private fun getMaterialViewModel(): EditMaterialViewModel? {
        return getViewModel() as EditMaterialViewModel?
    }

// PRIVATE METHODS -----------------------------------------------------------------------------

    private fun validateInput(): Boolean {
        // Checks run in order (empty name, empty density, density range), and the first failure
        // shows its own dialog, so only one message appears at a time.
        if (findViewById<TextInputEditText>(R.id.edt_name).text.isNullOrEmpty()) {
            showDialog(
                R.string.edit_material_error_title,
                R.string.edit_material_error_name,
                false
            ) {}
            return false
        }

        if (findViewById<TextInputEditText>(R.id.edt_density).text.isNullOrEmpty()) {
            showDialog(
                R.string.edit_material_error_title,
                R.string.edit_material_error_density,
                false
            ) {}
            return false
        }

        // With no view model the range check is skipped and the input is accepted.
        getMaterialViewModel()?.run {
            if (!isValid(parseValue(findViewById<TextInputEditText>(R.id.edt_density).text.toString()))) {
                showMessageDialog(R.string.edit_material_error_title, this@EditMaterialActivity.getString(
                    R.string.edit_material_error_density_value,
                    EditMaterialViewModel.BOUND_MIN_DENSITY,
                    EditMaterialViewModel.BOUND_MAX_DENSITY
                ), false) {}
                return false
            }
        }

        return true
    }

    private fun fillMaterialModel() {
        val name = findViewById<TextInputEditText>(R.id.edt_name).text.toString()
        // A spinner position matches a Material.values() index because setupTypeSpinner added the
        // keys in enum order; the model stores the key string.
        val materialKey = Material.values()[findViewById<AppCompatSpinner>(R.id.sp_type).selectedItemPosition].key
        val density = getMaterialViewModel()?.run {
            parseValue(findViewById<TextInputEditText>(R.id.edt_density).text.toString())
        } ?: 1f

        // When editing, the received instance is changed in place, so the result carries the same
        // object with its new fields.
        if (material == null) {
            material = MaterialModel(name, materialKey, density)
        } else {
            material?.name = name
            material?.material = materialKey
            material?.density = density
        }
    }

    private fun returnResult(state: Boolean, isDelete: Boolean) {
        Intent().apply {
            putExtra("extra.material", material)
            putExtra("extra.index", index)
            putExtra("extra.delete", isDelete)

            // Here this is the Intent being built, not the activity.
            setResult(if (state) Activity.RESULT_OK else Activity.RESULT_CANCELED, this)
        }

        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    private fun readIntentExtras() {
        material = intent.extras?.getParcelable("extra.material")
        // A missing index key gives -1, the same value as "new entry".
        index = intent.extras?.getInt("extra.index", -1)
    }

    private fun setupListeners() {
        findViewById<ConstraintLayout>(R.id.btn_validate).setOnClickListener { onValidateClicked() }
        findViewById<ConstraintLayout>(R.id.btn_delete).setOnClickListener { onDeleteClicked() }

        findViewById<AppCompatSpinner>(R.id.sp_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This local shadows the material field; only the icon changes, and the model is
                // updated later in fillMaterialModel.
                val material = Material.values()[position]
                findViewById<AppCompatImageView>(R.id.iv_icon).setBackgroundResource(material.background)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // DO NOTHING
            }
        }
    }

    private fun setupTypeSpinner() {
        val materials = ArrayList<String>(Material.values().size)
        // Keys are added in enum order, so a spinner position equals the ordinal of its Material.
        Material.values().forEach { materials.add(it.key) }

        ArrayAdapter(this, R.layout.spinner_item_layout, materials).apply {
            setDropDownViewResource(R.layout.spinner_item_dropdown_layout)
            findViewById<AppCompatSpinner>(R.id.sp_type).adapter = this
        }
    }

    private fun populateFields() {
        material?.run {
            findViewById<TextInputEditText>(R.id.edt_name).setText(name)
            findViewById<TextInputEditText>(R.id.edt_density).setText(density.toString())
            // The model's key is mapped back to its enum constant, whose ordinal is the spinner
            // position.
            findViewById<AppCompatSpinner>(R.id.sp_type).setSelection(getMaterialByKey().ordinal)
            findViewById<AppCompatImageView>(R.id.iv_icon).setBackgroundResource(getMaterialByKey().background)
            findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.edit_material_edition_label)
        } ?: run {
            findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.edit_material_creation_label)
        }
    }

    private fun setupActionBar() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_material_close)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Uses the same index test as onDeleteClicked, so the label matches what the button does.
        findViewById<AppCompatTextView>(R.id.tv_delete).setText(
            if (index != null && index!! >= 0) R.string.edit_material_delete else R.string.edit_material_cancel
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        returnResult(false, false)
        return true
    }

    override fun onBackPressed() {
        // super is not called; returnResult closes the screen with RESULT_CANCELED.
        returnResult(false, false)
    }

// LIFECYCLE -----------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_material)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Must run before the setup steps below, which read material and index.
        readIntentExtras()
        setupActionBar()
        setupListeners()
        setupTypeSpinner()
        populateFields()
    }

    override fun onStart() {
        super.onStart()
        onStartExtra()
    }

    private fun onStartExtra() {
        // DO NOTHING
    }

    companion object
}
