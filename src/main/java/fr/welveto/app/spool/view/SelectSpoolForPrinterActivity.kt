/*
 * Lets the user pick a spool for a printer passed in the intent and returns the spool with a
 * success flag. onPrepareResult copies that printer into the result intent, so the caller gets
 * both back together. The title comes from an optional label, and no live data is observed.
 */
package fr.welveto.app.spool.view

import android.content.Intent
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.printing3d.spoolsmanager.R

import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.app.spool.model.SpoolModel

class SelectSpoolForPrinterActivity :
    BaseSelectSpoolActivity() {

    private var label: String? = null
    private var printer: PrinterModel? = null

    companion object {
        const val ARG_LABEL = "extra.label"
        const val ARG_PRINTER = "extra.printer"
    }

    override fun onSpoolSelected(spool: SpoolModel) {
        finishWithResult(true, spool)
    }

    override fun removeLiveDataObservers(owner: LifecycleOwner) {
        // no-op
    }

    override fun observeOwner(owner: LifecycleOwner) {
        // no-op
    }

    /**
     * Adds the printer after the base class fills the result; when no printer was passed, no
     * printer extra is added.
     */
    override fun onPrepareResult(result: Intent) {
        super.onPrepareResult(result)
        printer?.also {
            result.putExtra(ARG_PRINTER, it)
        }
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        label = intent.extras?.getString(ARG_LABEL, null)
        printer = intent.extras?.getParcelable(ARG_PRINTER)
    }

    override fun initViews() {
        title = if (TextUtils.isEmpty(label)) {
            getString(R.string.activity_select_spool_title)
        } else {
            label
        }
    }
}
