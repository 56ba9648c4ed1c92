/*
 * Form for creating or editing a printer's name, manufacturer and spool amount. onCreate reads the
 * printer and an index from the intent, then fills the form and labels; the index alone decides
 * whether the second button deletes or cancels. Validate checks the fields, writes them into the
 * existing printer or a new one and finishes with RESULT_OK. Delete, once confirmed, also finishes
 * with RESULT_OK but sets a delete flag. Every exit goes through finishWithResult, which returns
 * the printer, the index and the delete flag in the result intent.
 */
package fr.welveto.app.printer.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.google.android.material.textfield.TextInputEditText
import com.printing3d.spoolsmanager.R
import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.core.view.BaseDialogActivity as BaseActivity
import app.printer.viewmodel.EditPrinterViewModel
import app.ui.BaseScreen

class EditPrinterActivity : BaseActivity() {
  companion object {
    private const val EXTRA_PRINTER = "extra.printer"
    private const val EXTRA_INDEX = "extra.index"
    private const val EXTRA_DELETE = "extra.delete"
  }

  private var printer : PrinterModel? = null
  private var index : Int? = null

  private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
  private val tv_title get() = findViewById<AppCompatTextView>(R.id.tv_title)!!
  private val tv_delete get() = findViewById<AppCompatTextView>(R.id.tv_delete)!!
  private val btn_validate get() = findViewById<ConstraintLayout>(R.id.btn_validate)!!
  private val btn_delete get() = findViewById<ConstraintLayout>(R.id.btn_delete)!!
  private val edt_name get() = findViewById<TextInputEditText>(R.id.edt_name)!!
  private val edt_manufacturer get() = findViewById<TextInputEditText>(R.id.edt_manufacturer)!!
  private val edt_spool_amount get() = findViewById<TextInputEditText>(R.id.edt_spool_amount)!!

  override fun onCreate(savedInstanceState : Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_edit_printer)

    setSupportActionBar(toolbar)

    loadArguments()
    setupToolbar()
    setupListeners()
    populateForm()
  }

  override fun onStart() {
    super.onStart()

    refresh()
  }

  private fun refresh() {
  }

  private fun loadArguments() {
    printer = intent.extras?.getParcelable(EXTRA_PRINTER)
    // With a default of -1, index is -1 when the extra is absent and null only when the intent has
    // no extras at all; isEditing counts only values of 0 or more as editing.
    index = intent.extras?.getInt(EXTRA_INDEX, -1)
  }

  override fun onSupportNavigateUp() : Boolean {
    finishWithResult(false, false)
    return true
  }

  override fun onBackPressed() {
    finishWithResult(false, false)
  }

  private fun setupToolbar() {
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_spool_close)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    updateDeleteLabel()
  }

  private fun updateDeleteLabel() {
    // In edit mode the button is labelled as delete, otherwise as cancel, using the spool editor's
    // strings.
    tv_delete.setText(if (isEditing()) R.string.edit_spool_delete else R.string.edit_spool_cancel)
  }

  private fun setupListeners() {
    btn_validate.setOnClickListener { onValidateClicked() }
    btn_delete.setOnClickListener { onDeleteClicked() }
  }

  private fun populateForm() {

    // The title here depends on whether a printer was passed, while the delete label and button
    // depend on the index through isEditing.
    if (printer != null) {
      edt_name.setText(printer!!.name)
      edt_manufacturer.setText(printer!!.manufacturer)
      // The amount is shown as its plain toString value, which validateForm later parses back.
      edt_spool_amount.setText(printer!!.spoolAmount.toString())
      tv_title.setText(R.string.edit_printer_update_label)
    } else {
      tv_title.setText(R.string.edit_printer_creation_label)
    }
  }

  private fun onValidateClicked() {
    btn_validate.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

    // While any field is invalid, nothing is saved or returned and the error dialog keeps the user
    // on this screen.
    if (validateForm()) {
      saveForm()
      finishWithResult(true, false)
    }
  }

  private fun onDeleteClicked() {
    btn_delete.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

    // A confirmed deletion finishes with success and delete both set. In create mode the button
    // cancels straight away, without a dialog.
    if (isEditing()) {
      showDialog(R.string.edit_printer_alert_delete_title, R.string.edit_printer_alert_delete_message, true) {
        finishWithResult(true, true)
      }
    } else {
      finishWithResult(false, false)
    }

  }

  private fun viewModel() : EditPrinterViewModel? {
    return getViewModel() as EditPrinterViewModel?
  }

  private fun validateForm() : Boolean {
    if (edt_name.text.isNullOrEmpty()) {
      showDialog(R.string.edit_printer_error_title, R.string.edit_printer_error_name, false) {}
      return false
    }
    if (edt_manufacturer.text.isNullOrEmpty()) {
      showDialog(R.string.edit_printer_error_title, R.string.edit_printer_error_manufacturer, false) {}
      return false
    }

    // A null parse result, or a missing view model, counts as 0, so the amount must parse to a
    // non-zero number to pass.
    if ((viewModel()?.parseSpoolAmount(edt_spool_amount.text.toString())?: 0) == 0) {
      showDialog(R.string.edit_printer_error_title, R.string.edit_printer_error_spool_amount, false) {}
      return false
    }

    viewModel()
    return true
  }

  private fun saveForm() {
    val name = edt_name.text.toString()
    val manufacturer = edt_manufacturer.text.toString()
    // The amount is parsed again from the text, falling back to 1 if the parse yields null.
    val spoolAmount = viewModel()?.parseSpoolAmount(edt_spool_amount.text.toString())?: 1

    if (printer == null) {
      // A new printer is built with null as its fourth argument. An existing one is changed in
      // place before finishWithResult puts it into the result intent.
      printer = PrinterModel(name, manufacturer, spoolAmount, null)
    } else {
      printer?.name = name
      printer?.manufacturer = manufacturer
      printer?.spoolAmount = spoolAmount
    }
  }

  private fun isEditing() : Boolean {
    if (index != null && index!! >= 0) {
      return true
    }
    return false
  }

  private fun finishWithResult(success : Boolean, delete : Boolean) {
    val intent = Intent()
    // The index goes back as it arrived, -1 for a new printer when the extra was absent, so the
    // caller can apply the change or deletion at that position.
    intent.putExtra(EXTRA_PRINTER, printer)
    intent.putExtra(EXTRA_INDEX, index)
    intent.putExtra(EXTRA_DELETE, delete)

    setResult(if (success) RESULT_OK else RESULT_CANCELED, intent)
    ActivityCompat.finishAfterTransition(this)
  }

  /**
   * Supplies the view model type through the same unchecked cast; viewModel() casts getViewModel()
   * back to EditPrinterViewModel.
   */
  override fun getViewModelClass() : Class<BaseScreen>? {
    return EditPrinterViewModel::class.java as Class<BaseScreen>
  }

}
