/*
 * Card view that, as each child is added, loads the NFC icon with Picasso, wires three store links
 * and asks ShowcaseHelper to highlight the icon. Each store link gives haptic feedback on the
 * tapped view, then starts the view-URL intent that IntentFactory builds from a string resource
 * URL.
 */
package fr.welveto.app.nfc.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.showcase.ShowcaseHelper
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import com.squareup.picasso.Picasso
import app.ids.ResourceIds
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.core.view.CardBaseView

class NfcHelperCardView : CardBaseView {

    /**
     * Returning null means this card has no view model class.
     */
    override fun getCardViewModelClass(): Class<BaseViewModel>? = null

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs once for every child added, so the icon load, listener wiring and showcase call all
     * repeat per child.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        loadNfcIcon()
        setPurchaseClickListeners()
        // The !! throws if the icon view cannot be found at the moment this child is added.
        ShowcaseHelper.INSTANCE.showNfcShowcase(findViewById<AppCompatImageView>(ResourceIds.iv_nfc_icon)!!)
    }

    private fun setPurchaseClickListeners() {
        // Each listener passes this card, for its context, and the tapped view, for haptic
        // feedback, to a companion helper.
        findViewById<AppCompatTextView>(ResourceIds.tv_purchase_amazon).setOnClickListener { openAmazonStore(this, it) }
        findViewById<AppCompatTextView>(ResourceIds.tv_purchase_aliexpress).setOnClickListener { openAliExpressStore(this, it) }
        findViewById<AppCompatTextView>(ResourceIds.tv_purchase_gearbest).setOnClickListener { openGearbestStore(this, it) }
    }

    private fun loadNfcIcon() {
        Picasso.get().load(R.drawable.im_nfc).into(findViewById<AppCompatImageView>(ResourceIds.iv_nfc_icon))
    }

    /**
     * Companion functions have no card instance, so the card is passed in. The three helpers
     * differ only in which URL string resource they open.
     */
    companion object {
        private fun openAmazonStore(cardView: NfcHelperCardView, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            cardView.context.startActivity(IntentFactory.createViewUrlIntent(cardView.context.getString(R.string.nfc_purchase_amazon_url)))
        }

        private fun openAliExpressStore(cardView: NfcHelperCardView, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            cardView.context.startActivity(IntentFactory.createViewUrlIntent(cardView.context.getString(R.string.nfc_purchase_aliexpress_url)))
        }

        private fun openGearbestStore(cardView: NfcHelperCardView, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            cardView.context.startActivity(IntentFactory.createViewUrlIntent(cardView.context.getString(R.string.nfc_purchase_gearbest_url)))
        }
    }
}
