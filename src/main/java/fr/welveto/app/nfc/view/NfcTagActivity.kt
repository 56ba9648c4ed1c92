/*
 * Shows the spool whose id comes from an NFC tag, with its list of inputs, and opens dialogs to
 * add, edit, adjust or delete those inputs. Each onStart registers observers on the view model's
 * loading, payload and spool live data, then passes the current intent to handleNfcIntent. A
 * payload triggers a spool lookup by id, and each result goes to the view model's onSpoolChosen.
 * Each spool emission rebinds the row and the input list. onResume and onPause enable and disable
 * NFC foreground dispatch, so tags read while the screen is visible arrive through onNewIntent.
 * onStop removes every observer, so the next onStart can register them again without duplicates.
 */
package fr.welveto.app.nfc.view

import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import app.error.BaseError
import app.nfc.NfcManager
import app.nfc.viewmodel.NfcTagViewModel
import app.ui.BaseScreen
import app.util.Logger
import app.spool.diff.InputDiffCallback
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.nfc.model.NfcPayloadModel
import fr.welveto.app.spool.model.InputModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.model.SpoolModelWrapper
import fr.welveto.app.spool.view.adapter.InputListAdapter
import fr.welveto.app.spool.view.dialog.AdjustInputDialog
import fr.welveto.app.spool.view.dialog.InputDialogFragment
import fr.welveto.app.spool.view.item.SpoolViewHolder
import fr.welveto.app.spool.view.listener.InputActionListener
import fr.welveto.core.view.BaseDialogActivity as BaseActivity

/**
 * Screen used when the app is opened from a 3D Spool's NFC Tag.
 */
class NfcTagActivity : BaseActivity() {

    /**
     * Created by showInputs for the first non-empty input list, then reused and updated through a
     * diff for later lists.
     */
    private var inputsAdapter: InputListAdapter? = null
    /**
     * Assigned in bindListeners, which runs from onCreate. showInputs force-unwraps it, so
     * bindListeners must run before any non-empty input list is shown.
     */
    private var inputActionListener: InputActionListener? = null
    /**
     * Both are set in onCreate and used by onResume and onPause to switch NFC foreground dispatch
     * on and off.
     */
    private lateinit var nfcManager: NfcManager
    private lateinit var nfcAdapter: NfcAdapter
    /**
     * The spool lookup of the last tag read, observed until the next tag or onStop.
     */
    private var spoolLiveData: LiveData<SpoolModel>? = null

    /**
     * Bind this screen's listeners.
     */
    private fun bindListeners() {
        // Passed to the adapter, so the buttons of each input row lead to the dialog methods of
        // this screen.
        inputActionListener = object : InputActionListener {
            override fun onDeleteClick(view: View, input: InputModel) {
                onDeleteInput(view, input)
            }

            override fun onItemSelectionChanged(view: View, input: InputModel,
                                                position: Int, selected: Boolean) {
                // Turning a row's selection on asks to delete that input, and turning it off opens
                // the edit dialog.
                if (selected)
                    onDeleteInput(view, input)
                else
                    onEditInput(view, input)
            }

            override fun onEditClick(view: View, input: InputModel) {
                onEditInput(view, input)
            }

            override fun onAdjustClick(view: View, input: InputModel) {
                onAdjustInput(view, input)
            }
        }

        findViewById<FloatingActionButton>(ResourceIds.fab_add_input).setOnClickListener {
            this@NfcTagActivity.onAddInput()
        }
        findViewById<RecyclerView>(ResourceIds.rcv_inputs).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolling down (dy > 0) hides the add button. Any other scroll,
                        // including dy = 0, shows it again.
                        if (dy > 0) {
                            this@NfcTagActivity.setFabExpanded(false)
                        } else if (dy <= 0) {
                            this@NfcTagActivity.setFabExpanded(true)
                        }
                    }
                })
    }

    /**
     * Prepare the spool's row to be displayed.
     * @param spool with all information
     */
    private fun bindSpoolRow(spool: SpoolModel) {
        // The row is the card already in this layout, so each emitted spool rebinds the same views
        // instead of inflating new ones.
        val holder = SpoolViewHolder(findViewById<CardView>(ResourceIds.cdv_spool_row)).findViews()
        holder.bind(this@NfcTagActivity, SpoolModelWrapper(spool))
        // Both the notes icon and the notes count open the note history of the spool bound here.
        holder.ivNotesCount.setOnClickListener { view -> onNotesRequested(view, spool) }
        holder.tvNotesCount.setOnClickListener { view -> onNotesRequested(view, spool) }
        // The list comes from spool.inputs, so each new spool emission also refreshes the inputs.
        showInputs(spool, spool.inputs)
    }

    /**
     * Gives null when the base viewModel is null, and every caller uses safe calls, so the actions
     * then do nothing.
     */
    private fun getNfcViewModel() = viewModel as NfcTagViewModel?

    /**
     * Add an input to the current spool, or offer a refill when it's empty.
     */
    private fun onAddInput() {
        // Reads the latest value of the spool live data rather than taking a parameter, so the
        // button acts on the spool emitted last.
        val spool = getNfcViewModel()?.spool?.value
        Logger.logInfo("NfcTagActivity", "onAddInput: spool=$spool")
        findViewById<FloatingActionButton>(ResourceIds.fab_add_input).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // There are three outcomes. With no spool, an error snackbar appears. A spool with a
        // material and 0% or less remaining gets a refill confirmation, and accepting it saves the
        // spool. Any other spool opens the new-input dialog. For example, a spool with a material
        // at 0% gets the refill dialog, not an input dialog.
        if (spool == null) {
            getNfcViewModel()?.showErrorSnackbar(BaseError.fromStringResource(R.string.nfc_input_no_spool))
        } else if (spool.material != null && spool.getPercentRemaining() <= 0) {
            showDialog(R.string.dashboard_input_refill_title,
                    R.string.dashboard_input_refill_message, true) {
                getNfcViewModel()?.saveSpool(spool)
            }
        } else {
            InputDialogFragment.Factory.create(spool).show(supportFragmentManager,
                    "dialog.input")
        }
    }

    /**
     * Adjust an already existing input for this spool.
     * @param view item clicked
     * @param input to be adjusted
     */
    private fun onAdjustInput(view: View, input: InputModel) {
        Logger.logInfo("NfcTagActivity", "onAdjustInput: $input")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Returns without any dialog when no spool has been loaded yet.
        val spool = getNfcViewModel()?.spool?.value ?: return
        AdjustInputDialog.COMPANION.newInstance(spool, input).show(supportFragmentManager,
                "dialog.adjust_input")
    }

    /**
     * Delete an already existing input for this spool.
     * @param view item clicked
     * @param input to be deleted
     */
    private fun onDeleteInput(view: View, input: InputModel) {
        Logger.logInfo("NfcTagActivity", "onDeleteInput: $input")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // The spool is read when the row is tapped, and the confirmation lambda deletes the input
        // from that same spool.
        var spool = getNfcViewModel()?.spool?.value ?: return
        showDialog(R.string.input_delete_title,
                R.string.input_delete_message, true) {
            getNfcViewModel()?.deleteInput(spool, input)
        }
    }

    /**
     * Edit an already existing input for this spool.
     * @param input to be edited
     */
    private fun onEditInput(view: View, input: InputModel) {
        Logger.logInfo("NfcTagActivity", "onEditInput: $input")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        val spool = getNfcViewModel()?.spool?.value ?: return
        // Uses the same dialog as adding, with the existing input as the last argument and null or
        // 0f for the other values.
        InputDialogFragment.Factory.create(spool, null, 0f, 0f, null, input).show(supportFragmentManager,
                "dialog.input")
    }

    /**
     * Configure screen when this content is loading.
     * @param indeterminate true if it's loading
     */
    private fun onIndeterminate(indeterminate: Boolean) {
        Logger.logInfo("NfcTagActivity", "onIndeterminate: $indeterminate")
        // Loading true shows the progress bar and hides the error card. Loading false shows the
        // error card, which onSpoolRetrieved hides again once a non-null spool arrives.
        findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading).setVisibility(if (indeterminate) View.VISIBLE else View.GONE)
        findViewById<ConstraintLayout>(ResourceIds.cardview_error).setVisibility(if (indeterminate) View.GONE else View.VISIBLE)
    }

    /**
     * Called when a NfcPayload is read from the intent response.
     * @param payload read from the tag
     */
    private fun onNfcPayload(payload: NfcPayloadModel?) {
        Logger.logInfo("NfcTagActivity", "onNfcPayload: $payload")
        // A null payload shows the not-read error. Any lookup started by an earlier tag stays
        // observed.
        if (payload == null) {
            // error
            findViewById<ConstraintLayout>(ResourceIds.cardview_error).setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(ResourceIds.tv_label_error).setText(getString(R.string.nfc_error_not_read))
            return
        }

        // The previous tag's lookup is detached first, so a late result for an older tag cannot
        // replace the newer one. The new lookup is kept in spoolLiveData so stopObserving can
        // detach it.
        spoolLiveData?.removeObservers(this@NfcTagActivity)
        spoolLiveData = getNfcViewModel()?.getSpoolLiveData(payload.spoolId)
        spoolLiveData?.observe(this@NfcTagActivity, Observer<SpoolModel> { spool ->
            this@NfcTagActivity.getNfcViewModel()?.onSpoolChosen(spool)
        })
    }

    /**
     * Called when the user has requested for a spool's notes to be shown.
     * @param view clicked
     * @param spool containing notes
     */
    private fun onNotesRequested(view: View, spool: SpoolModel) {
        Logger.logInfo("NfcTagActivity", "onNotesRequested: $spool")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // The note history opens with a clip-reveal animation that grows from the bounds of the
        // tapped view.
        ActivityCompat.startActivityForResult(
                this@NfcTagActivity,
                IntentFactory.createNoteHistoryIntent(this@NfcTagActivity, spool),
                2254,
                ActivityOptionsCompat.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle())
    }

    /**
     * Show or hide the FAB.
     * @param expanded if true, show it, otherwise hide it
     */
    private fun setFabExpanded(expanded: Boolean) {
        if (expanded) {
            findViewById<FloatingActionButton>(ResourceIds.fab_add_input).show()
        } else {
            findViewById<FloatingActionButton>(ResourceIds.fab_add_input).hide()
        }
    }

    /**
     * Display spool usage history based on its inputs.
     * @param spool which has inputs
     * @param inputs spent on this spool
     */
    private fun showInputs(spool: SpoolModel, inputs: List<InputModel>?) {
        // A null or empty list shows the empty-state card. The list is made INVISIBLE, which keeps
        // its layout space, and the adapter keeps its old items until a non-empty list arrives.
        if (inputs == null || inputs.isEmpty()) {
            findViewById<RecyclerView>(ResourceIds.rcv_inputs).setVisibility(View.INVISIBLE)
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty_inputs).setVisibility(View.VISIBLE)
            return
        }

        findViewById<RecyclerView>(ResourceIds.rcv_inputs).setVisibility(View.VISIBLE)
        findViewById<ConstraintLayout>(ResourceIds.cardview_empty_inputs).setVisibility(View.GONE)

        // Falls back to "$" when the view model or its currency is null.
        val currency = getNfcViewModel()?.currency?.symbol ?: "$"
        if (inputsAdapter == null) {
            // The spool and currency reach the adapter only here, on creation. Later calls pass
            // only the new items.
            inputsAdapter = InputListAdapter(this@NfcTagActivity, spool, currency, inputs, inputActionListener!!)
            findViewById<RecyclerView>(ResourceIds.rcv_inputs).setAdapter(inputsAdapter)
        } else {
            // The diff compares the adapter's current items with the new list, so it must be
            // computed before setItems replaces them.
            val diffResult = DiffUtil.calculateDiff(
                    InputDiffCallback(inputsAdapter!!.getItems()!!, inputs)
            )
            diffResult.dispatchUpdatesTo(inputsAdapter!!)
            inputsAdapter!!.setItems(inputs)
        }
    }

    /**
     * Called when a spool is retrieved from an NFC Tag.
     * @param spool retrieved
     */
    private fun onSpoolRetrieved(spool: SpoolModel?) {
        Logger.logInfo("NfcTagActivity", "onSpoolRetrieved: $spool")
        // A null spool shows the not-retrieved error, and the row and the list keep whatever they
        // last showed.
        if (spool == null) {
            // error
            findViewById<ConstraintLayout>(ResourceIds.cardview_error).setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(ResourceIds.tv_label_error).setText(getString(R.string.nfc_error_spool_not_retrieved))
            return
        }

        // Hides the error card that onIndeterminate(false) may have made visible.
        findViewById<ConstraintLayout>(ResourceIds.cardview_error).setVisibility(View.GONE)
        bindSpoolRow(spool)
    }

    /**
     * Observe view model live data.
     */
    private fun observeViewModel() {
        // The activity is the owner of all three observers. onStart calls this each time and
        // stopObserving removes them in onStop, so observers are never registered twice.
        getNfcViewModel()?.loading?.observe(this@NfcTagActivity,
                Observer { indeterminate ->
                    if (indeterminate != null) {
                        this@NfcTagActivity.onIndeterminate(indeterminate)
                    }
                })
        getNfcViewModel()?.payload?.observe(this@NfcTagActivity, Observer<NfcPayloadModel> { payload ->
            this@NfcTagActivity.onNfcPayload(payload)
        })
        getNfcViewModel()?.spool?.observe(this@NfcTagActivity, Observer<SpoolModel> { spool ->
            this@NfcTagActivity.onSpoolRetrieved(spool)
        })
    }

    /**
     * Stop observing live data from view model.
     */
    private fun stopObserving() {
        getNfcViewModel()?.spool?.removeObservers(this@NfcTagActivity)
        getNfcViewModel()?.payload?.removeObservers(this@NfcTagActivity)
        getNfcViewModel()?.loading?.removeObservers(this@NfcTagActivity)
        // The last tag's lookup is observed again when onStart handles the intent again.
        spoolLiveData?.removeObservers(this@NfcTagActivity)
    }

    /**
     * The cast only changes the static type; the returned class is still NfcTagViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getViewModelClass(): Class<BaseScreen>? =
            NfcTagViewModel::class.java as Class<BaseScreen>

    /**
     * Configure this screen's layout.
     */
    private fun setupViews() {
        // The up button shows a close icon, and onSupportNavigateUp finishes the screen.
        supportActionBar?.run {
            setHomeAsUpIndicator(R.drawable.ic_material_close)
            setDisplayHomeAsUpEnabled(true)
        }
        findViewById<RecyclerView>(ResourceIds.rcv_inputs).layoutManager = LinearLayoutManager(this@NfcTagActivity)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_tag)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))

        // The path prefix from the config string is handed to NfcManager along with this activity.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        val path = getString(R.string.config_nfc_path_prefix)
        nfcManager = NfcManager(this, path)

        // The layout manager and the listener must both be set before onStart delivers the first
        // spool to showInputs.
        setupViews()
        bindListeners()
    }

    override fun onDestroy() {
        // The view model's requestLinkTag is called on every destroy of this screen, before the
        // base class tears down.
        getNfcViewModel()?.requestLinkTag()
        super.onDestroy()
    }

    /**
     * Tags read while this screen holds foreground dispatch arrive here. The intent is stored with
     * setIntent, so onStart handles the latest tag rather than the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is stored before it is handled, so a later onStart handles this tag again and
        // not the launching intent.
        setIntent(intent)
        getNfcViewModel()?.handleNfcIntent(intent)
    }

    override fun onPause() {
        // Pairs with onResume, so foreground dispatch to this screen is only requested while it is
        // in the foreground.
        nfcManager.disableNfcForeground(this, nfcAdapter)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        nfcManager.enableNfcForeground(this, nfcAdapter, NfcTagActivity::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Observers are registered before the intent is handled. The intent is handled again on
        // every start, including after returning from the note history.
        observeViewModel()
        getNfcViewModel()?.handleNfcIntent(intent)
    }

    override fun onStop() {
        // Observers are removed before the base onStop runs, which pairs with their registration
        // in onStart.
        stopObserving()
        super.onStop()
    }

    companion object
}
