/*
 * Card that shows the spool most recently linked. It binds that spool to a SpoolView and sets a
 * message formatted from the spool's name and manufacturer.
 */
package fr.welveto.app.nfc.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.view.widget.spool.SpoolView
import fr.welveto.core.view.CardBaseView

class NfcLastLinkCardView : CardBaseView {

    override fun getCardViewModelClass(): Class<BaseViewModel>? = null

    @Suppress("UNUSED")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The body is empty, so calling this leaves the shown spool and message as they are.
     */
    fun clearState() {

    }

    /**
     * The name is passed as the first format argument of nfc_last_spool_linked and the
     * manufacturer as the second.
     */
    fun showLinkedSpool(spool: SpoolModel) {
        findViewById<SpoolView>(ResourceIds.spool_view).bindSpool(spool)

        findViewById<AppCompatTextView>(ResourceIds.tv_message)
                .text = context
                .getString(R.string.nfc_last_spool_linked, spool.name, spool.manufacturer)
    }
}
