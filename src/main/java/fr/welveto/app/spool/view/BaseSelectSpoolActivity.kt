/*
 * Base for the spool picker dialogs. Subclasses decide what selection does, add their own
 * observers and set up their own views. onCreate first stores the printer suggestion in the view
 * model and builds the list with an empty adapter. It then wires the LiveData: the database spools
 * go through loadSpools into wrappers that redraw the list, the loading state toggles the progress
 * bar, and a non-null selectedSpool is passed to onSpoolSelected. finishWithResult packs the spool
 * plus any subclass extras into the result.
 */
package fr.welveto.app.spool.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.spool.list.SelectSpoolViewModel
import app.ui.BaseScreen
import com.printing3d.spoolsmanager.R
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.adapter.SpoolListAdapter
import fr.welveto.app.spool.view.listener.SpoolActionListener
import fr.welveto.core.view.BaseDialogActivity

/**
 * Common screen of the spool pickers: lists the spools (those matching the printer suggestion of
 * the extras first marked as suggested) and hands the tapped spool, or the one read from an NFC
 * tag, to onSpoolSelected. The result carries the spool in "extra.spool".
 */
abstract class BaseSelectSpoolActivity : BaseDialogActivity() {

    companion object {
        const val ARG_SPOOL = "extra.spool"
        const val ARG_PRINTER_SUGGESTION = "extra.printer_suggestion"
    }

    private lateinit var adapter: SpoolListAdapter

    /**
     * This is null when getViewModel returns null. onCreate then stops after setting up the list,
     * and no data ever reaches it.
     */
    protected val presenter: SelectSpoolViewModel?
        get() = getViewModel() as SelectSpoolViewModel?

    override fun getViewModelClass(): Class<out BaseScreen>? {
        return SelectSpoolViewModel::class.java
    }

    abstract fun onSpoolSelected(spool: SpoolModel)

    abstract fun observeOwner(owner: LifecycleOwner)

    abstract fun removeLiveDataObservers(owner: LifecycleOwner)

    abstract fun initViews()

    open fun readIntentExtras() {
        // A missing extras bundle or key passes a null suggestion.
        presenter?.setPrinterSuggestion(intent.extras?.getString(ARG_PRINTER_SUGGESTION, null))
    }

    /**
     * Runs after the spool extra is set and before setResult, so subclasses can add or override
     * extras.
     */
    open fun onPrepareResult(result: Intent) {
    }

    fun finishWithResult(resultOk: Boolean, spool: SpoolModel?) {
        val result = Intent()
        result.putExtra(ARG_SPOOL, spool)
        onPrepareResult(result)
        // A false resultOk still returns the intent with its extras, only with RESULT_CANCELED.
        setResult(if (resultOk) RESULT_OK else RESULT_CANCELED, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_spool)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The suggestion is stored before any observer is registered.
        readIntentExtras()
        initViews()

        // The adapter starts empty and is filled by the wrappers observer. Only row selection is
        // forwarded, and the other actions do nothing here.
        adapter = SpoolListAdapter(this, ArrayList(0), object : SpoolActionListener {
            override fun onDuplicateClick(view: View, spool: SpoolModel, pos: Int) {}
            override fun onAttachClick(view: View, spool: SpoolModel, pos: Int) {}
            override fun onSpoolChecked(view: View, spool: SpoolModel, pos: Int, checked: Boolean) {}
            override fun onSpoolSelected(view: View, spool: SpoolModel, pos: Int, select: Boolean) {
                this@BaseSelectSpoolActivity.onSpoolSelected(spool)
            }
        }, false)
        val recyclerView = findViewById<RecyclerView>(R.id.rcv_spools)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        val presenter = presenter ?: return
        // A null spool list is replaced with an empty one, so loadSpools always receives a list.
        presenter.getSpools().observe(this, Observer { spools -> presenter.loadSpools(spools ?: emptyList()) })
        presenter.spoolWrappers.observe(this, Observer { wrappers ->
            adapter.setWrappers(wrappers)
            // Each wrappers update redraws the whole list.
            adapter.notifyDataSetChanged()
        })
        presenter.loadingState.observe(this, Observer { loading ->
            findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading)!!.visibility =
                if (loading == true) View.VISIBLE else View.GONE
        })
        // Null values are ignored, so only an actual selection triggers the handler.
        presenter.selectedSpool.observe(this, Observer { spool -> if (spool != null) onSpoolSelected(spool) })
        // Subclass observers are attached last, after the base observers.
        observeOwner(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents arriving at the running instance, such as NFC tag reads, are handed to the view
        // model. A null intent or a missing view model is ignored.
        if (intent != null) presenter?.handleNfcIntent(intent)
    }

    override fun onDestroy() {
        // Subclass observers are removed before the superclass teardown runs.
        removeLiveDataObservers(this)
        super.onDestroy()
    }
}
