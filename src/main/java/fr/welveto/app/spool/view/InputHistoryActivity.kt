package fr.welveto.app.spool.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.printing3d.spoolsmanager.R
import app.message.MessageApplication
import app.ui.BaseScreen as BasePresenter
import app.error.BaseError
import app.spool.diff.InputDiffCallback
import app.spool.list.InputHistoryViewModel
import app.util.Logger
import fr.welveto.app.spool.model.InputModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.adapter.InputListAdapter
import fr.welveto.app.spool.view.dialog.AdjustInputDialog
import fr.welveto.app.spool.view.dialog.InputDialogFragment
import fr.welveto.app.spool.view.listener.InputActionListener
import fr.welveto.app.spool.view.widget.spool.SpoolView
import fr.welveto.core.view.BaseDialogActivity as BaseActivity

/**
 * Lists the inputs of the spool passed in EXTRA_SPOOL and hands that spool back in the result
 * extra when the screen closes.
 */
class InputHistoryActivity : BaseActivity() {

    companion object {
        private const val TAG = "InputHistoryActivity"
        const val EXTRA_SPOOL = "extra.spool"
    }

    private var spool: SpoolModel? = null
    private lateinit var adapter: InputListAdapter
    private var inputsPending = false

    /**
     * Presenter of this screen.
     */
    private val presenter: InputHistoryViewModel?
        get() = getViewModel() as InputHistoryViewModel?

    override fun getViewModelClass(): Class<out BasePresenter>? {
        return InputHistoryViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_input_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        readSpoolExtra()
        setupRecyclerView()
        setupAddButton()
        updateSpoolHeader()
    }

    /**
     * Observers are registered on every start.
     */
    override fun onStart() {
        super.onStart()
        observeSpool()
    }

    override fun onStop() {
        // The spool and inputs observers added in onStart are removed here.
        presenter?.getSpool(spool!!.uid!!)?.removeObservers(this)
        unobserveInputs()
        super.onStop()
    }

    /**
     * Back and up both finish with RESULT_CANCELED, yet the result still carries the spool with
     * any saved inputs.
     */
    override fun onBackPressed() {
        finishWithResult(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        finishWithResult(false)
        return true
    }

    /**
     * Spool extracted from extras.
     */
    private fun readSpoolExtra() {
        spool = intent.extras?.getParcelable(EXTRA_SPOOL)
    }

    /**
     * Handle click on +
     */
    private fun setupAddButton() {
        val fabAddInput: FloatingActionButton = findViewById<FloatingActionButton>(R.id.fab_add_input)!!
        fabAddInput.setOnClickListener { addInput() }
    }

    private fun addInput() {
        Logger.logInfo(TAG, "onAddInput: spool=$spool")
        findViewById<FloatingActionButton>(R.id.fab_add_input)
            .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // No spool selected for adding input.
        val spool = spool
        if (spool == null) {
            presenter?.showErrorSnackbar(BaseError.fromStringResource(R.string.nfc_input_no_spool))
            return
        }

        // Refill spool if no more material.
        if (spool.material != null && spool.getPercentRemaining() <= 0f) {
            showDialog(
                R.string.dashboard_input_refill_title,
                R.string.dashboard_input_refill_message,
                true
            ) { presenter?.saveSpool(this.spool!!) }
            return
        }

        // Input dialog.
        val dialog = InputDialogFragment.create(spool)
        dialog.show(supportFragmentManager, "dialog.input")
    }

    /**
     * Handle click on input menu.
     */
    private fun adjustInput(view: View, input: InputModel) {
        Logger.logInfo(TAG, "onAdjustInput: $input")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val spool = spool ?: return

        // Adjust input dialog.
        val dialog = AdjustInputDialog.COMPANION.newInstance(spool, input)
        // Shown on MessageApplication's fragment manager rather than this activity's.
        dialog.show(MessageApplication.activity!!.supportFragmentManager, "dialog.adjust_input")
    }

    /**
     * Handle delete of input.
     */
    private fun deleteInput(view: View, inputToRemove: InputModel) {
        Logger.logInfo(TAG, "onDeleteInput: $inputToRemove")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        spool ?: return

        // Delete input confirmation.
        showDialog(
            R.string.input_delete_title,
            R.string.input_delete_message,
            true
        ) { presenter?.deleteInput(spool!!, inputToRemove) }
    }

    /**
     * Handle click on input to edit.
     */
    private fun editInput(view: View, inputToEdit: InputModel) {
        Logger.logInfo(TAG, "onEditInput: $inputToEdit")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val spool = spool ?: return

        // Edit selected input.
        val inputDialogFragment = InputDialogFragment.create(spool, null, 0f, 0f, null, inputToEdit)
        inputDialogFragment.show(MessageApplication.activity!!.supportFragmentManager, "dialog.input")
    }

    /**
     * Observe spool updates.
     */
    private fun observeSpool() {
        spool ?: return

        // Observe spool changes.
        presenter?.getSpool(spool!!.uid!!)?.observe(this, Observer { newSpool: SpoolModel? ->
            if (newSpool != null) onSpoolChanged(newSpool)
        })

        // Observe spool inputs.
        presenter?.getInputs(spool!!)?.observe(this, Observer { inputs: List<InputModel>? ->
            showSpoolInputs(inputs)
        })
    }

    /**
     * Spool has been updated: save adjusted inputs.
     */
    private fun onSpoolChanged(newSpool: SpoolModel) {
        Logger.logInfo(TAG, "onSpoolChanged: $newSpool")
        // Adapter inputs are written into the held spool only after a list has been shown.
        if (inputsPending) {
            saveAdjustedInputs()
            inputsPending = false
        }
        // The header is rebound from the held spool field, which by now carries the adapter's
        // inputs.
        updateSpoolHeader()
    }

    private fun showSpoolInputs(inputs: List<InputModel>?) {
        Logger.logInfo(TAG, "onSpoolInputs: $inputs")
        // The loading bar goes away on the first emission, whatever it contains.
        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = View.INVISIBLE

        // Display inputs list or empty view.
        when {
            // Null and empty lists both show the empty card.
            inputs.isNullOrEmpty() -> {
                findViewById<ConstraintLayout>(R.id.cardview_empty_inputs).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcv_inputs).visibility = View.INVISIBLE
                // A refill or the last delete leaves no inputs: the spool header must show that too.
                adapter.items = emptyList()
                adapter.notifyDataSetChanged()
                inputsPending = true
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.cardview_empty_inputs).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcv_inputs).visibility = View.VISIBLE

                // Update input list and notify adapter.
                val currentInputs = adapter.items!!
                // The diff compares the adapter's current list with the new one, so only changed
                // rows are notified.
                val inputsDiff = DiffUtil.calculateDiff(InputDiffCallback(currentInputs, inputs))
                inputsDiff.dispatchUpdatesTo(adapter)
                adapter.items = inputs
                // Marks the list as not yet copied into the spool; the copy happens below.
                inputsPending = true
            }
        }
        // The spool and its inputs are observed apart and may arrive in either order, so the
        // header is refreshed from the inputs too.
        spool?.let { onSpoolChanged(it) }
    }

    /**
     * Unregister observer on spool inputs.
     */
    private fun unobserveInputs() {
        presenter?.getInputs(spool!!)?.removeObservers(this)
    }

    /**
     * Refresh spool header.
     */
    private fun updateSpoolHeader() {
        findViewById<SpoolView>(R.id.spool_view).bindSpool(spool)
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.input_history_label, spool?.name)
    }

    private fun saveAdjustedInputs() {
        val spool = spool ?: return
        // toMutableList gives the spool its own list, so later changes to adapter.items do not
        // alter it, though the elements are shared.
        spool.inputs = adapter.items?.toMutableList()
    }

    /**
     * Setup inputs list.
     */
    private fun setupRecyclerView() {
        // Setup toolbar.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_spool_close)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Initial state: only the loading bar is visible until the first inputs emission.
        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rcv_inputs).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.cardview_empty_inputs).visibility = View.GONE

        // Create input list adapter.
        val actionListener = object : InputActionListener {

            // A plain click goes to the delete confirmation, never straight to deletion.
            override fun onDeleteClick(view: View, input: InputModel) {
                deleteInput(view, input)
            }

            override fun onItemSelectionChanged(
                view: View,
                input: InputModel,
                position: Int,
                selected: Boolean
            ) {
                // A selected item asks for deletion; an unselected one opens the edit dialog.
                if (selected) deleteInput(view, input) else editInput(view, input)
            }

            override fun onEditClick(view: View, input: InputModel) {
                editInput(view, input)
            }

            override fun onAdjustClick(view: View, input: InputModel) {
                adjustInput(view, input)
            }
        }

        // @formatter:off
        findViewById<RecyclerView>(R.id.rcv_inputs).layoutManager = LinearLayoutManager(this)
        // The currency falls back to "$" when there is no presenter or it returns null.
        adapter = InputListAdapter(this, spool!!, presenter?.getCurrencySymbol() ?: "$",arrayListOf(), actionListener)
        findViewById<RecyclerView>(R.id.rcv_inputs).adapter = adapter
        // @formatter:on
    }

    private fun finishWithResult(resultOk: Boolean) {
        val result = Intent()
        // If no spool extra was given, the result extra is null.
        result.putExtra(EXTRA_SPOOL, spool)
        setResult(if (resultOk) RESULT_OK else RESULT_CANCELED, result)
        ActivityCompat.finishAfterTransition(this)
    }
}
