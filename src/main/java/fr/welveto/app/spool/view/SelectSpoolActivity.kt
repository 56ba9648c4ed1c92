/*
 * Lets the user pick a spool and returns it to the caller with a success flag. The screen title
 * comes from an optional label passed by the caller. It watches no live data, so both observer
 * hooks do nothing.
 */
package fr.welveto.app.spool.view

import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner

import com.printing3d.spoolsmanager.R

import fr.welveto.app.spool.model.SpoolModel

class SelectSpoolActivity :
        BaseSelectSpoolActivity() {

    private var label: String? = null

    companion object {
        const val ARG_LABEL = "extra.label"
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

    override fun readIntentExtras() {
        super.readIntentExtras()
        label = intent.extras?.getString(ARG_LABEL, null)
    }

    /**
     * A missing or empty label falls back to the default title.
     */
    override fun initViews() {
        title = if (TextUtils.isEmpty(label)) {
            getString(R.string.activity_select_spool_title)
        } else {
            label
        }
    }
}
