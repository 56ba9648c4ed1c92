/*
 * A view group that shows the NFC linking cards and opens the spool selection screen. When
 * attached, it observes three live data of NfcViewGroupModel, using the current activity from
 * MessageApplication as lifecycle owner. linkView opens the selection screen, spoolToLink swaps
 * the helper and availability cards for the link-spool card, and linkedSpool shows or hides the
 * last-link card. When detached, it removes those observers and clears the spool to link. Attach
 * and detach both force-unwrap MessageApplication.activity, so an activity must be current at both
 * times.
 */
package fr.welveto.app.nfc.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import app.message.MessageApplication
import app.nfc.viewmodel.NfcViewGroupModel
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.core.view.ConstraintBaseView

/**
 * View used to link a spool with its NFC Tag.
 */
class NfcViewGroup @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintBaseView(context, attrs, defStyleAttr) {
    /**
     * Show or hide the card of the last linked spool.
     * @param spool linked
     */
    private fun bindLastSpoolLinked(spool: SpoolModel?) {
        Logger.logInfo("NfcViewGroup", "onLastSpoolLinked: $spool")
        // A non-null spool shows the last-link card filled with it. Null hides the card and clears
        // its state.
        if (spool != null) {
            findViewById<NfcLastLinkCardView>(ResourceIds.cdv_nfc_lastlink).run {
                visibility = View.VISIBLE
                showLinkedSpool(spool)
            }
        } else {
            findViewById<NfcLastLinkCardView>(ResourceIds.cdv_nfc_lastlink).run {
                visibility = View.GONE
                clearState()
            }
        }
    }

    /**
     * Open the spool selection screen to pick a spool to link with an NFC Tag.
     * @param view clicked
     */
    private fun linkTagWithSpool(view: View) {
        Logger.logInfo("NfcViewGroup", "onLinkTagWithSpool: $view")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // Does nothing when no activity is current. The result of the selection screen goes to
        // that activity, not to this view.
        val activity = MessageApplication.activity ?: return
        ActivityCompat.startActivityForResult(
                activity,
                IntentFactory.createSelectSpoolIntent(
                        context,
                        context.getString(R.string.activity_link_with_tag_label)),
                4569,
                ActivityOptionsCompat.makeClipRevealAnimation(view, 0, 0, view.width, view.height)
                        .toBundle())
    }

    /**
     * Called when a spool is selected by the user.
     * @param spool to be linked with an NFC tag
     */
    private fun onSpoolToLinkSelected(spool: SpoolModel?) {
        Logger.logInfo("NfcViewGroup", "onSpoolToLinkSelected: $spool")
        // A selected spool hides the helper and availability cards and shows the link card. Null
        // does the reverse. In both cases the last-link card is hidden until linkedSpool emits
        // again.
        findViewById<NfcHelperCardView>(ResourceIds.cdv_nfc_helper).setVisibility(if (spool == null) View.VISIBLE else View.GONE)
        findViewById<NfcAvailabilityCardView>(ResourceIds.cdv_nfc_availability).setVisibility(if (spool == null) View.VISIBLE else View.GONE)
        findViewById<NfcLastLinkCardView>(ResourceIds.cdv_nfc_lastlink).visibility = View.GONE
        findViewById<NfcLinkSpoolCardView>(ResourceIds.cdv_nfc_link_spool).run {
            setVisibility(if (spool == null) View.GONE else View.VISIBLE)
            if (spool != null) {
                showLinkingSpool(spool)
            } else {
                // When the selection is cleared, the link animation is stopped as well as the card
                // being hidden.
                stopLinkAnimation()
            }
        }
    }

    /**
     * Stop observing live data.
     */
    private fun unobserveViewModel() {
        // Observers are removed by owner, so this must be the same activity that observeViewModel
        // used.
        val activity = MessageApplication.activity
        constraintViewModel.spoolToLink.removeObservers(activity!!)
        constraintViewModel.linkView.removeObservers(activity)
        constraintViewModel.linkedSpool.removeObservers(activity)
    }

    /**
     * The cast runs on each access and throws if the base viewModel is of another type.
     */
    private val constraintViewModel: NfcViewGroupModel
        get() = viewModel as NfcViewGroupModel

    @Suppress("UNCHECKED_CAST")
    override fun getConstraintModelClass(): Class<BaseViewModel>? =
            NfcViewGroupModel::class.java as Class<BaseViewModel>

    /**
     * Observe live data to update layout on changes.
     */
    private fun observeViewModel() {
        val activity = MessageApplication.activity
        constraintViewModel.linkView.observe(activity!!,
                Observer {
                    // Null linkView values are ignored. The emitted view gives the haptic feedback
                    // and the bounds of the reveal animation.
                    it?.run {
                        linkTagWithSpool(it)
                    }
                })
        constraintViewModel.spoolToLink.observe(activity,
                Observer {
                    onSpoolToLinkSelected(it)
                })
        constraintViewModel.linkedSpool.observe(activity,
                Observer {
                    bindLastSpoolLinked(it)
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        unobserveViewModel()
        // The selection is cleared after the observers are removed, so onSpoolToLinkSelected does
        // not run for this clear.
        constraintViewModel.clearSpoolToLink()
        super.onDetachedFromWindow()
    }

    companion object
}
