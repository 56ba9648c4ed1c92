/*
 * Settings screen with account login, logout and delete controls and two spinners, one for
 * currency and one for length and weight display. onCreate installs the toolbar and the spinner
 * adapters. onStart attaches LiveData observers and then shows either the logged-out state or
 * starts loading the cloud account; onStop removes the observers again. Account updates rebind
 * every listener and record the login button's action in its tag. Stored settings move the spinner
 * selections, and spinner picks are written back through the view model only when they differ from
 * the settings service values.
 */
package fr.welveto.app.settings.view

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.AuthHelper
import fr.welveto.app.login.model.CloudAccountModel
import fr.welveto.app.settings.model.SettingModel
import fr.welveto.app.settings.model.SettingsKeys.KEY_CURRENCY
import fr.welveto.app.settings.model.SettingsKeys.KEY_SHOW_LENGTH_WEIGHT
import fr.welveto.app.settings.model.obj.ShowLengthWeight
import fr.welveto.core.view.BaseDialogActivity as BaseActivity
import app.ids.ResourceIds
import app.message.MessageApplication
import app.ui.BaseScreen
import app.util.Logger
import app.settings.preferences.CurrencyUtils
import app.settings.util.CurrencyHelper
import app.settings.viewmodel.SettingsViewModel
import java.util.Currency

class SettingsActivity : BaseActivity() {
    /**
     * The unchecked cast lets the base class create a SettingsViewModel; getViewModel below casts
     * the instance back to that type.
     */
    override fun getViewModelClass(): Class<BaseScreen>? {
        return SettingsViewModel::class.java as Class<BaseScreen>
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }

    /**
     * Up and back both go through navigateBack, so the screen finishes with its exit transition
     * either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        navigateBack()
        return true
    }

    override fun onBackPressed() {
        navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val toolbar: Toolbar = this.findViewById(ResourceIds.toolbar)
        setSupportActionBar(toolbar)

        // The adapters must be in place before applySettings runs, because setSelection indexes
        // into them.
        setupSpinners()

    }

    override fun onStart() {
        super.onStart()

        // The observers are attached before the account load starts.
        observeData()

        // With no current user, the logged-out state is drawn at once, and that also binds the
        // listeners; otherwise binding waits for the account LiveData.
        if (getViewModel()?.getCurrentUser() == null) {
            updateAccountState(null)
        } else {
            getViewModel()?.loadCloudAccount()
        }
    }


    override fun onStop() {
        unobserveData()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the request code that onLoginClicked passes with the sign-in intent. On success,
        // the signed-in user is handed to the login service.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            FirebaseAuth.getInstance().currentUser?.let { getViewModel()?.components?.loginService?.handleLogin(it) }
        }
    }

    private fun navigateBack() {
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    private fun updateAccountState(account: CloudAccountModel?) {
        // This is the only caller of bindListeners, so the buttons and spinners get no listeners
        // until the first account state arrives. Each later call replaces the earlier listeners.
        bindListeners()

        // The login button tag holds the action: -1 logs in, 1 logs out
        if (account == null) {

            this.findViewById<MaterialButton>(ResourceIds.btn_delete_account).visibility = View.GONE
            this.findViewById<AppCompatTextView>(ResourceIds.tv_logged_as).visibility = View.GONE

            this.findViewById<MaterialButton>(ResourceIds.btn_login).setText(R.string.settings_account_login)
            this.findViewById<MaterialButton>(ResourceIds.btn_login).tag = -1
        } else {
            this.findViewById<MaterialButton>(ResourceIds.btn_delete_account).visibility = View.VISIBLE
            this.findViewById<AppCompatTextView>(ResourceIds.tv_logged_as).visibility = View.VISIBLE
            this.findViewById<AppCompatTextView>(ResourceIds.tv_logged_as).text = getString(R.string.settings_account_logged_as, account.userName)

            this.findViewById<MaterialButton>(ResourceIds.btn_login).setText(R.string.settings_account_logout)
            this.findViewById<MaterialButton>(ResourceIds.btn_login).tag = 1

        }

    }

    private fun applySettings(settings: List<SettingModel>) {
        for (setting in settings) {
            // Keys other than these two are ignored.
            when (setting.key) {
                KEY_CURRENCY -> {
                    setCurrency(CurrencyUtils.INSTANCE.parseCurrency(setting.value))
                }
                KEY_SHOW_LENGTH_WEIGHT -> {
                    // The value is read as an ordinal, so "1" selects ONLY_LENGTH. A value that is
                    // not an integer, or that falls outside 0 to 2, throws.
                    setShowLengthWeight(ShowLengthWeight.values()[Integer.parseInt(setting.value)])
                }
            }
        }
    }

    private fun setupSpinners() {
        // These calls depend on the action bar set in onCreate.
        this.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_material_close)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The code treats a position in this list as the index into getCurrencies(), both in
        // getCurrencyAt and in setCurrency.
        val currencies = CurrencyHelper.INSTANCE.getCurrencySymbols()
        val adapter = ArrayAdapter(this, R.layout.spinner_item_layout, currencies)
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown_layout)
        this.findViewById<AppCompatSpinner>(ResourceIds.sp_currency).adapter = adapter

        val showValues = ShowLengthWeight.getValues(this)
        val adapter2 = ArrayAdapter(this, R.layout.spinner_item_layout, showValues)
        adapter2.setDropDownViewResource(R.layout.spinner_item_dropdown_layout)
        this.findViewById<AppCompatSpinner>(ResourceIds.sp_show_length_weight).adapter = adapter2

    }

    private fun setShowLengthWeight(showLengthWeight: ShowLengthWeight) {
        Logger.logVerbose(TAG, "setShowLengthWeight: ${showLengthWeight}")

        // The spinner position is taken to equal the enum ordinal, so the resource labels must
        // follow the enum order.
        this.findViewById<AppCompatSpinner>(ResourceIds.sp_show_length_weight).setSelection(showLengthWeight.ordinal)
    }

    private fun setCurrency(currency: Currency) {
        Logger.logVerbose(TAG, "setCurrency: ${currency}")
        val currencies = CurrencyHelper.INSTANCE.getCurrencies()

        // Equality decides the match; a currency missing from the list leaves the spinner
        // selection unchanged.
        for (item in currencies) {
            if (item == currency) {
                this.findViewById<AppCompatSpinner>(ResourceIds.sp_currency).setSelection(currencies.indexOf(item))
                break
            }
        }
    }

    override fun getViewModel(): SettingsViewModel? {
        return super.getViewModel() as SettingsViewModel?
    }

    private fun observeData() {
        // The lifecycle owner is the application's current activity, not necessarily this one. The
        // !! throws if that owner is null.
        val lifecycleOwner = MessageApplication.activity
        val accountData: LiveData<CloudAccountModel>? = getViewModel()?.getCloudAccount()
        accountData?.observe(lifecycleOwner!!, Observer<CloudAccountModel> { updateAccountState(it) })

        val settingsData: LiveData<List<SettingModel>>? = getViewModel()?.getSettings()
        // A null settings list is skipped, so the spinners keep their current selection.
        settingsData?.observe(lifecycleOwner!!, Observer<List<SettingModel>> {
            if (it != null) {
                applySettings(it)
            }
        })
    }

    private fun unobserveData() {
        val lifecycleOwner = MessageApplication.activity
        // This removes every observer registered by that owner on both LiveData objects, not only
        // the ones added here.
        getViewModel()?.getCloudAccount()?.removeObservers(lifecycleOwner!!)
        getViewModel()?.getSettings()?.removeObservers(lifecycleOwner!!)
    }

    private fun bindListeners() {
        this.findViewById<MaterialButton>(ResourceIds.btn_login).setOnClickListener { onLoginClicked() }
        this.findViewById<MaterialButton>(ResourceIds.btn_delete_account).setOnClickListener { showDeleteAccountDialog() }

        this.findViewById<AppCompatSpinner>(ResourceIds.sp_currency).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onCurrencySelected(position)
            }
        }

        this.findViewById<AppCompatSpinner>(ResourceIds.sp_show_length_weight).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onShowLengthWeightSelected(position)
            }
        }

    }

    private fun onLoginClicked() {

        // The tag holds a boxed Int, and it is compared by equality with 0 and -1.
        if (this.findViewById<MaterialButton>(ResourceIds.btn_login).tag != 0) {
            this.findViewById<MaterialButton>(ResourceIds.btn_login).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }

        if (this.findViewById<MaterialButton>(ResourceIds.btn_login).tag == -1) {
            // Sign out runs first, with true as the flag, and then the sign-in screen is launched;
            // its result comes back in onActivityResult.
            AuthHelper.signOut(this, true) {
                startActivityForResult(AuthHelper.createSignInIntent(this), 123)
            }
        } else {
            // The logout only happens after the user confirms the dialog, and it then redraws the
            // screen in the logged-out state.
            showDialog(R.string.settings_account_logout_warning_title, R.string.settings_account_logout_warning_message, true) {
                AuthHelper.signOut(this, false) {
                    updateAccountState(null)
                }
            }
        }
    }

    private fun onCurrencySelected(position: Int) {
        // The position indexes CurrencyHelper's currency list.
        val selectedCurrency = getCurrencyAt(position)
        // Selections made before the stored settings show, or that repeat them, are not the user's choice.
        if (getViewModel()?.getSettings()?.value == null || selectedCurrency == getViewModel()?.components?.settingsService?.currency) return
        getViewModel()?.setCurrency(selectedCurrency)
    }

    private fun getCurrencyAt(position: Int): Currency {
        return CurrencyHelper.INSTANCE.getCurrencies().get(position)
    }

    private fun onShowLengthWeightSelected(position: Int) {
        // The position is used as the enum ordinal. The guard below works like the currency one:
        // it skips picks made before settings load and picks equal to the stored value.
        val selectedShowLengthWeight = ShowLengthWeight.values()[position]
        if (getViewModel()?.getSettings()?.value == null || selectedShowLengthWeight == getViewModel()?.components?.settingsService?.showLengthWeight) return
        getViewModel()?.setShowLengthWeight(selectedShowLengthWeight)
    }

    private fun showDeleteAccountDialog() {
        this.findViewById<MaterialButton>(ResourceIds.btn_delete_account).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        showDialog(R.string.settings_account_delete_warning_title, R.string.settings_account_delete_warning_message, true) {
            // The !! throws if there is no current user. The delete button is only shown while an
            // account is displayed. After deletion, a success message appears and the logged-out
            // state is drawn.
            AuthHelper.deleteUser(this, getViewModel()?.getCurrentUser()!!) {
                MessageApplication.getInstance()?.showSuccess(getString(R.string.settings_account_deleted_message))
                updateAccountState(null)
            }
        }
    }

}
