/*
 * Shows a dialog where the user records or edits filament usage against a spool, entered as a
 * length or a weight, and publishes the result on the EventBus. create packs the spool, optional
 * prefill values and an optional existing input into arguments, and onCreate reads them back.
 * onCreateView fills the form and wires the radio group, validate button and keyboard Go action to
 * handlers in the companion. Both submit paths go through validateAndSubmit, which parses the
 * value, compares it with the spool's remaining length, and then either posts an event and
 * dismisses or first asks for confirmation in a separate alert. A non-null input switches the
 * dialog into edit mode: it changes the title, prefills the form and posts an edition event
 * instead of a new-input event.
 */
package fr.welveto.app.spool.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.greenrobot.eventbus.EventBus

import app.message.MessageApplication
import app.spool.diff.FilamentCalculator
import app.spool.event.InputEditionEvent
import app.spool.event.InputEvent

import com.printing3d.spoolsmanager.R

import fr.welveto.app.spool.model.InputModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.widget.spool.SpoolView

import java.util.Locale

class InputDialogFragment: DialogFragment() {


    companion object Factory{

        /**
         * Null length or weight are stored as 0f. onCreateView only prefills a value greater than
         * zero, so these defaults leave the value field empty. The keys written here must match
         * the ones read in onCreate.
         */
        fun create(
            spool: SpoolModel,
            label:String? = null,
            length:Float? = 0.0f,
            weight:Float? = 0.0f,
            note:String? = null,
            input: InputModel? = null): InputDialogFragment {
            val fragment = InputDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("", spool)
            bundle.putString("label", label)
            bundle.putFloat("length", length?: 0.0f)
            bundle.putFloat("weight", weight?: 0.0f)
            bundle.putString("note", note)
            bundle.putParcelable("input", input)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Only updates the value field's hint, and any other checked id falls back to the length
         * hint. Because it is the radio group listener, checks made after it is installed in
         * onCreateView also refresh the hint.
         */
        private fun onTypeChanged(view: View, instance: InputDialogFragment, group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.rb_length -> view.findViewById<TextInputLayout>(R.id.til_value).hint =
                        instance.getString(R.string.dashboard_input_type_length)
                R.id.rb_weight -> view.findViewById<TextInputLayout>(R.id.til_value).hint =
                        instance.getString(R.string.dashboard_input_type_weight)
                else -> view.findViewById<TextInputLayout>(R.id.til_value).hint =
                        instance.getString(R.string.dashboard_input_type_length)
            }
        }

        /**
         * Shares the submit path with the keyboard Go action through validateAndSubmit.
         */
        private fun onValidateClicked(view: View, instance: InputDialogFragment, btnValidate: View) {
            view.findViewById<AppCompatTextView>(R.id.btn_validate).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            instance.validateAndSubmit(view)
        }

        /**
         * Returning true consumes the Go action so the editor does not handle it further; any
         * other action is passed on.
         */
        private fun onEditorAction(instance: InputDialogFragment, view: View, textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                instance.validateAndSubmit(view)
                return true
            }
            return false
        }

        /**
         * With a null runnable the OK button only closes the alert.
         */
        private fun onConfirmClicked(runnable: Runnable?, dialogInterface: DialogInterface, i:Int) = runnable?.run()

    }

    /**
     * Argument-backed state, filled in onCreate. A non-null input is what marks edit mode
     * throughout the class.
     */
    private var spool: SpoolModel? = null
    private var label:String? = null
    private var length:Float? = 0.0f
    private var weight:Float? = 0.0f
    private var weightText:String? = null
    private var input:InputModel? = null


    /**
     * The order of checks matters: type first, then empty or no number, and only then toFloat,
     * which would throw on such a string. Zero and negative values are rejected.
     */
    private fun validateInput(type: Int, value: String): Boolean {
        if (type == 0) {
            MessageApplication.getInstance()?.showIndefinite(getString(R.string.dashboard_input_error_type))
        } else if (TextUtils.isEmpty(value) || value.toFloatOrNull() == null) {
            MessageApplication.getInstance()?.showIndefinite(getString(R.string.dashboard_input_error_value))
        } else if (value.toFloat() <= 0) {
            MessageApplication.getInstance()?.showIndefinite(getString(R.string.dashboard_input_error_value_zero))
        } else
            return true
        return false
    }

    /**
     * If the input method service lookup yields null, nothing happens and the call returns null.
     */
    private fun hideKeyboard(view: View) = ((view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(view.windowToken, 0))

    private fun showKeyboard(view: View) = ((view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.showSoftInput(view, InputMethodManager.SHOW_FORCED))

    //------------------------------------------------------------
    // submit filament input
    private fun submitEditedInput(label:String?, type: Int, value: Float, note:String?) {
        EventBus.getDefault().post(InputEditionEvent(spool!!, input!!, label, type, value, note))
        dismiss()
    }

    private fun submitNewInput(label:String?, type: Int, value: Float, note:String?) {
        EventBus.getDefault().post(InputEvent(spool!!, label, type, value, note))
        dismiss()
    }

    private fun validateAndSubmit(view: View) {
        hideKeyboard(this.view?.findViewById<View>(R.id.edt_value)!!)
        val label = view.findViewById<TextInputEditText>(R.id.edt_label).text.toString().trim()
        val typeId = view.findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId
        // Type codes carried in the events: -1 for length, -2 for weight, and 0 when no radio
        // button is checked, which validateInput reports as a type error.
        val type =
                when (typeId) {
                    R.id.rb_length -> -1
                    R.id.rb_weight -> -2
                    else -> 0
                }
        // Commas become dots, so a value typed as "12,5" parses as 12.5. This also lets prefilled
        // values formatted with the default locale parse back.
        val value = view.findViewById<TextInputEditText>(R.id.edt_value).text.toString().trim().replace(",", ".")
        val note = view.findViewById<TextInputEditText>(R.id.edt_note).text.toString().trim()
        if (validateInput(type, value)) {

            val valueFloat: Float = value.toFloat()
            // Without a spool the limit is Float.MAX_VALUE, so the length comparison always
            // passes.
            var availableLength: Float = spool?.getRemainingLength() ?: Float.MAX_VALUE
            if (input == null) {
                // For a new input a length is compared directly. A weight is first converted to a
                // length, with the value truncated to an int (12.7 becomes 12) and a missing
                // material density passed as 0.
                val isValid =
                        when (type) {
                            -1 -> valueFloat <= availableLength
                            else -> FilamentCalculator.lengthFromWeight(valueFloat.toInt(), spool!!.diameter, spool!!.material?.density ?: 0f) <= availableLength
                        }
                // Exceeding the remaining length is not an error: the user can confirm through the
                // alert, and the same values are then submitted.
                if (!isValid)
                    showConfirmDialog(R.string.dashboard_input_not_enough_title, R.string.dashboard_input_not_enough_message,
                            Runnable { submitNewAfterWarning(label, type, valueFloat, note) })
                else
                    submitNewInput(label, type, value.toFloat(), note)
            } else {
                // When editing, the input's current length is credited back before the check.
                // Example: 100 remaining and an input that used 30 give 130 available, so a new
                // length of 120 is accepted without a warning.
                val usedLength: Float = input!!.inputLength
                availableLength += usedLength
                val isValid =
                        when (type) {
                            -1 -> valueFloat <= availableLength
                            else -> {
                                val inputLength = FilamentCalculator.lengthFromWeight(valueFloat.toInt(), spool!!.diameter, spool!!.material?.density ?: 0f)
                                inputLength <= availableLength
                            }
                        }
                if (!isValid)
                    showConfirmDialog(R.string.dashboard_input_not_enough_title, R.string.dashboard_input_not_enough_message,
                            Runnable { submitEditAfterWarning(label, type, valueFloat, note) })
                else
                    submitEditedInput(label, type, value.toFloat(), note)
            }
        }

    }

    /**
     * Wrappers called by the confirm runnables, so confirmed submits end in the same posting code
     * as unwarned ones.
     */
    private fun submitNewAfterWarning(label:String?, type: Int,valueFloat: Float,  note:String?) = submitNewInput(label, type, valueFloat, note)
    private fun submitEditAfterWarning(label:String?, type: Int, valueFloat: Float, note:String?) = submitEditedInput(label, type, valueFloat, note)


    /**
     * Built on the activity held by MessageApplication rather than on the fragment's own context.
     * The cancel button is only added when there is an action to cancel.
     */
    private fun showConfirmDialog(titleRes: Int, messageRes: Int, runnable: Runnable?) {
        val activity = MessageApplication.activity
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(titleRes)
        builder.setMessage(messageRes)
        builder.setPositiveButton(android.R.string.ok, { dialogInterface, i -> onConfirmClicked(runnable, dialogInterface, i) })
        if (runnable != null)
            builder.setNegativeButton(android.R.string.cancel, null)
        builder.create().show()
    }

    //------------------------------------------------------------
    // Lifecycle events

    override fun onStart() {
        // Window attributes are set after super.onStart, so the dialog spans the screen width and
        // its height follows the content.
        super.onStart()

        // safety check
        val dialog = dialog
        if (dialog != null) {
            val attributes = dialog.window!!.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = attributes
        }

        // show keyboard
        view?.findViewById<TextInputEditText>(R.id.edt_label)?.apply {
            showKeyboard(this)
        }

        // request focus on first field
        view?.findViewById<EditText>(R.id.edt_label)?.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those written in create; missing arguments leave the fields null.
        spool = arguments?.getParcelable("")
        label = arguments?.getString("label")
        length= arguments?.getFloat("length")
        weight= arguments?.getFloat("weight")
        weightText = arguments?.getString("weight")
        input = arguments?.getParcelable("input")
        // Without a spool the dialog cannot submit, so it closes at once and skips the style
        // setup.
        if (spool == null) {
            dismiss()
            return
        }

        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A transparent window background lets the inflated layout supply the visible background.
        dialog?.window?.apply { setBackgroundDrawableResource(android.R.color.transparent)}

        val edit = input != null
        val view = inflater.inflate(R.layout.cardview_input, container, false)
        view.findViewById<SpoolView>(R.id.spool_view).bindSpool(spool)
        view.findViewById<AppCompatTextView>(R.id.tv_name ).text = spool?.name
        view.findViewById<AppCompatTextView>(R.id.tv_label).text = getString( if (edit) R.string.dashboard_input_edition_label else R.string.dashboard_input_label)
        // In edit mode the form is filled from the existing input, always as a length taken from
        // inputLength. This radio check runs before the listener is installed, so it does not
        // update the hint.
        input?.apply {
            if (!edit)
                return@apply
            view.findViewById<TextInputEditText>(R.id.edt_label).setText(label)
            view.findViewById<TextInputEditText>(R.id.edt_value).setText(inputLength.toString())
            view.findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_length)
            view.findViewById<TextInputEditText>(R.id.edt_note).setText(note)
        }

        view.findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener(
                { group, checkedId -> onTypeChanged(view, this, group, checkedId) }
        )
        // A positive length takes priority over a positive weight; with neither, the value field
        // gets focus. These run after the edit-mode fill, so a positive argument replaces the
        // value taken from input. Example: a length of 12.345 is shown as "12.3", using the
        // default locale's decimal separator.
        if (length != null && length!! > 0) {
            val lengthValue = length
            view.findViewById<EditText>(R.id.edt_value).setText(String.format(Locale.getDefault(), "%.1f", lengthValue))
            view.findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_length)
            view.findViewById<TextInputEditText>(R.id.edt_label).requestFocus()
            showKeyboard(view.findViewById<View>(R.id.edt_label)!!)
        }
        else if (weight != null && weight!! > 0) {
            val weightValue = weight
            view.findViewById<EditText>(R.id.edt_value).setText(String.format(Locale.getDefault(), "%.1f", weightValue))
            view.findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_weight)
            view.findViewById<TextInputEditText>(R.id.edt_label).requestFocus()
            showKeyboard(view.findViewById<View>(R.id.edt_label)!!)
        }
        else {
            view.findViewById<TextInputEditText>(R.id.edt_value).requestFocus()
            showKeyboard(view.findViewById<View>(R.id.edt_value)!!)
        }

        // A non-empty label argument replaces the label copied from an existing input.
        if (!TextUtils.isEmpty(label))
            view.findViewById<TextInputEditText>(R.id.edt_label).setText(label)

        // Both the button and the Go key lead to validateAndSubmit, which reads the fields from
        // this inflated view.
        view.findViewById<AppCompatTextView>(R.id.btn_validate).setOnClickListener( { onValidateClicked(view, this, it) })
        view.findViewById<TextInputEditText>(R.id.edt_value).setOnEditorActionListener {
            textView, actionId, keyEvent -> onEditorAction( this, view, textView, actionId, keyEvent)
        }

        return view
    }


}
