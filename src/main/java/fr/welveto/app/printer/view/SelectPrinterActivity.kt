/*
 * A dialog-style activity that lists printers so the user can pick one and returns that choice to
 * the caller. onCreate reads optional spool and title extras and builds a list whose only live
 * callback is a printer tap; onStart observes the view model's printers and asks it to load them,
 * and onStop removes that observer. Every exit (printer tap, up navigation, back) goes through
 * finishWithResult, which echoes the received spool and adds the chosen printer and whether it is
 * full of spools.
 */
package fr.welveto.app.printer.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.printing3d.spoolsmanager.R
import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.app.printer.view.adapter.PrinterAdapter
import app.printer.viewmodel.SelectPrinterViewModel
import fr.welveto.app.spool.model.SpoolModel
import app.error.BaseError
import app.ui.BaseScreen
import fr.welveto.core.view.BaseDialogActivity as BaseActivity

class SelectPrinterActivity : BaseActivity() {

    /**
     * The spool passed in by the caller, copied unchanged into the result data; null when no spool
     * extra was sent.
     */
    private var selectedSpool: SpoolModel? = null

    private lateinit var adapter: PrinterAdapter

    /**
     * Up navigation cancels with no printer, the same as back.
     */
    override fun onSupportNavigateUp(): Boolean {
        finishWithResult(false, null)
        return true
    }

    override fun onBackPressed() {
        finishWithResult(false, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_printer)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        readExtras()
        setupRecyclerView()
    }

    /**
     * The observer is attached before loading starts so the async result is not missed; it is
     * re-added on each start because onStop removes it.
     */
    override fun onStart() {
        super.onStart()

        observePrinters()

        selectModel?.loadPrintersAsync()
    }

    override fun onStop() {
        selectModel?.printers?.removeObservers(this)
        super.onStop()
    }

    private fun readExtras() {
        val extras = intent?.extras
        // A missing spool extra leaves selectedSpool null, and a missing title extra keeps the
        // default title.
        selectedSpool = if (extras != null && extras.containsKey(EXTRA_SPOOL)) extras.getParcelable<SpoolModel>(
            EXTRA_SPOOL) else null

        if (intent?.extras?.containsKey(EXTRA_TITLE) == true) {
            title = intent?.extras?.getString(EXTRA_TITLE)
        }
    }

    private fun setupRecyclerView() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_material_close)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.rcv_printers).layoutManager = LinearLayoutManager(this)
        // The no-op second callback and the false flag mean spool slots do nothing in this list.
        adapter = PrinterAdapter(this, mutableListOf(),
            { view, printer, _ -> onPrinterClicked(view, printer) },
            { _, _, _, _, _ -> },
            false)
        findViewById<RecyclerView>(R.id.rcv_printers).adapter = adapter
    }

    private fun onPrinterClicked(v: View, printer: PrinterModel) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        finishWithResult(true, printer)
    }

    /**
     * For example, back press gives RESULT_CANCELED with EXTRA_PRINTER null and EXTRA_PRINTER_FULL
     * false, while a tap gives RESULT_OK with the printer and its isFullOfSpool value.
     */
    private fun finishWithResult(success: Boolean, printer: PrinterModel?) {
        val data = Intent()

        if (selectedSpool != null) {
            data.putExtra(EXTRA_SPOOL, selectedSpool)
        }
        data.putExtra(EXTRA_PRINTER, printer)
        data.putExtra(EXTRA_PRINTER_FULL, printer != null && printer.isFullOfSpool)

        setResult(if (success) RESULT_OK else RESULT_CANCELED, data)
        ActivityCompat.finishAfterTransition(this)
    }

    /**
     * A nullable cast, so every use short-circuits when the base class has no view model.
     */
    private val selectModel: SelectPrinterViewModel?
        get() {
            return viewModel as SelectPrinterViewModel?
        }

    override fun getViewModelClass(): Class<BaseScreen>? {
        return SelectPrinterViewModel::class.java as Class<BaseScreen>
    }

    /**
     * Null emissions are dropped here and never reach showPrinters.
     */
    private fun observePrinters() {
        selectModel?.printers?.observe(this,
            { printerItems -> printerItems?.let { showPrinters(it) } })
    }

    /**
     * Replaces the whole list and redraws it, with no diffing.
     */
    private fun showPrinters(printerItems: List<PrinterModel?>?) {
        when {
            printerItems != null -> {
                adapter.setPrinters(printerItems)
                adapter.notifyDataSetChanged()
            }
            else -> selectModel?.showErrorSnackbar(BaseError.fromStringResource(R.string.printers_error_loading))
        }
    }

    /**
     * EXTRA_SPOOL is read from the starting intent and written back into the result under the same
     * key.
     */
    companion object {
        private const val EXTRA_SPOOL = "extra.spool"
        private const val EXTRA_TITLE = "extra.title"
        private const val EXTRA_PRINTER = "extra.printer"
        private const val EXTRA_PRINTER_FULL = "extra.printer_full"
    }
}
