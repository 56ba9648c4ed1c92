/*
 * Picks a spool from which a given length or weight will be taken; the amounts and an optional
 * label come from the intent extras. Choosing a spool that has a material and no remaining
 * percentage shows an empty-spool dialog. Any other spool opens an input dialog on the current
 * activity's fragment manager, with the spool and those amounts. Once the presenter's
 * updateSuccess reports a value, the screen finishes one second later with that flag and no spool.
 */
package fr.welveto.app.spool.view

import android.os.Handler

import androidx.lifecycle.LifecycleOwner

import com.printing3d.spoolsmanager.R

import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.dialog.InputDialogFragment

import app.message.MessageApplication

class SelectSpoolForInputActivity :
    BaseSelectSpoolActivity() {

    private var label: String? = null
    private var length: Float = 0.0f
    private var weight: Float = 0.0f

    companion object {
        const val ARG_LABEL = "extra.label"
        const val ARG_LENGTH = "extra.length"
        const val ARG_WEIGHT = "extra.weight"
    }

    /**
     * A null value is ignored, so only an actual true or false ends the screen.
     */
    private fun onDoneChanged(done: Boolean?) {
        done?.also {
            finishAfterDelay(it)
        }
    }

    private fun finishAfterDelay(done: Boolean) {
        Handler().postDelayed({
            finishWithResult(done, null)
        }, 1000)
    }

    override fun onSpoolSelected(spool: SpoolModel) {
        if (spool.material != null && spool.getPercentRemaining() <= 0) {
            showDialog(
                R.string.select_spool_empty_title,
                R.string.select_spool_empty_message,
                false
            ) {}
        } else {
            InputDialogFragment.create(
                spool,
                label,
                length,
                weight
            ).show(MessageApplication.activity!!.supportFragmentManager, "remote_input_dialog")
        }
    }

    override fun removeLiveDataObservers(owner: LifecycleOwner) {
        presenter?.updateSuccess?.removeObservers(owner)
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        label = intent.extras?.getString(ARG_LABEL, null)
        // A missing extras bundle or a missing key both leave the amount at zero, which initViews
        // treats as not given.
        length = intent.extras?.getFloat(ARG_LENGTH, 0f) ?: 0f
        weight = intent.extras?.getFloat(ARG_WEIGHT, 0f) ?: 0f
    }

    override fun observeOwner(owner: LifecycleOwner) {
        presenter?.updateSuccess?.observe(owner, { done -> onDoneChanged(done) })
    }

    override fun initViews() {
        // Length takes precedence, so with length 2.5 and weight 10 the length title is used.
        title = when {
            length > 0.0F -> getString(R.string.select_spool_title_length, length)
            weight > 0.0F -> getString(R.string.select_spool_title_weight, weight)
            else -> getString(R.string.activity_select_spool_title)
        }
    }
}
