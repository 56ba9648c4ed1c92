/*
 * Card shown while a spool is being linked. showLinkingSpool binds the spool, shows its name and
 * starts the anim_nfc animation on the NFC icon. stopLinkAnimation later clears that animation
 * from the same icon.
 */
package fr.welveto.app.nfc.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.widget.spool.SpoolView
import fr.welveto.core.view.CardBaseView

class NfcLinkSpoolCardView : CardBaseView {

    override fun getCardViewModelClass(): Class<BaseViewModel>? = null

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The animation is loaded again on every call, and starting it replaces any animation already
     * set on the icon.
     */
    fun showLinkingSpool(spool: SpoolModel) {
        findViewById<SpoolView>(ResourceIds.spool_view).bindSpool(spool)
        findViewById<AppCompatTextView>(ResourceIds.tv_spool_name).text = spool.name
        val nfcAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_nfc)
        findViewById<AppCompatImageView>(ResourceIds.iv_nfc_icon).startAnimation(nfcAnimation)
    }

    /**
     * Only the icon animation is cleared; the bound spool and its name stay on screen.
     */
    fun stopLinkAnimation() {
        findViewById<AppCompatImageView>(ResourceIds.iv_nfc_icon).clearAnimation()

    }
}
