/*
 * Shows whether the device has NFC and whether it is turned on, using two switches and a no-NFC
 * message read from NfcAvailabilityCardViewModel. The state is read when a child view is added and
 * again whenever resumedLiveData emits a non-null value. Toggling the enabled switch only opens
 * the system NFC settings; the next resume then refreshes the switches to the real state.
 */
package fr.welveto.app.nfc.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.printing3d.spoolsmanager.R
import app.nfc.viewmodel.NfcAvailabilityCardViewModel
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import fr.welveto.core.view.CardBaseView

class NfcAvailabilityCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardBaseView(context, attrs, defStyleAttr) {

    private fun setupSwitchListener() {
        // A change in either direction opens the settings; flipping the switch does not change NFC
        // itself.
        findViewById<Switch>(R.id.sw_enabled).setOnCheckedChangeListener { _: CompoundButton, _: Boolean ->
            context.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }
    }

    private fun observeViewModel() {
        // Any non-null emission, true or false, triggers a refresh.
        nfcViewModel.resumedLiveData.observe(MessageApplication.activity!!, Observer<Boolean> { resumed ->
            if (resumed != null) {
                refreshState()
            }
        })
    }

    private fun updateSwitches() {
        val nfcAvailable = nfcViewModel.isNfcAvailable(context)
        val nfcEnabled = nfcViewModel.isNfcEnabled(context)
        findViewById<Switch>(R.id.sw_available).isChecked = nfcAvailable
        findViewById<Switch>(R.id.sw_enabled).isChecked = nfcEnabled
        // The availability switch is display-only. The enabled switch is usable only when NFC
        // hardware is present.
        findViewById<Switch>(R.id.sw_available).isEnabled = false
        findViewById<Switch>(R.id.sw_enabled).isEnabled = nfcAvailable
        findViewById<AppCompatTextView>(R.id.tv_no_nfc).visibility = if (nfcAvailable) View.GONE else View.VISIBLE
    }

    // The listener is detached while the switches are updated so that setting their state does not open the settings
    private fun refreshState() {
        findViewById<Switch>(R.id.sw_enabled).setOnCheckedChangeListener(null)
        updateSwitches()
        setupSwitchListener()
    }

    private fun unobserveViewModel() {
        nfcViewModel.resumedLiveData.removeObservers(MessageApplication.activity!!)
    }

    override fun getCardViewModelClass(): Class<out BaseViewModel>? {
        return NfcAvailabilityCardViewModel::class.java
    }

    private val nfcViewModel: NfcAvailabilityCardViewModel
        get() = viewModel as NfcAvailabilityCardViewModel

    /**
     * This runs once for every child added to the card, not once per attach.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        updateSwitches()
        setupSwitchListener()
        observeViewModel()
    }

    /**
     * Any child removal drops every observer this activity holds on resumedLiveData.
     */
    override fun onViewRemoved(child: View?) {
        unobserveViewModel()
        super.onViewRemoved(child)
    }
}
