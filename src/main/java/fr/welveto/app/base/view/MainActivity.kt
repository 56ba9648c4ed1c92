/*
 * Hosts the main screen: a drawer, a collapsing toolbar with a backdrop image, two floating
 * buttons, and one frame that holds one of seven lazily inflated content views at a time. The view
 * currently in fl_home_content is the only record of the current screen. The floating buttons, the
 * search and order menu items, back handling and new-intent handling all come from indexOfChild
 * checks on that frame. Navigation comes from drawer clicks or from NavigationEvent keys in
 * MainViewModel's LiveData, which is observed between onStart and onStop. Login runs AuthHelper's
 * sign-in intent with request code 123, and onActivityResult sends the result back here.
 */
package fr.welveto.app.base.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer

import com.google.android.gms.tasks.Task

import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.printing3d.spoolsmanager.R
import com.squareup.picasso.Picasso

import fr.welveto.app.base.intent.AuthHelper
import fr.welveto.app.base.intent.IntentFactory as Navigator
import fr.welveto.app.base.viewmodel.MainViewModel
import fr.welveto.app.sync.model.SpoolBaseModel
import fr.welveto.core.view.BaseDialogActivity

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView

import app.error.BaseError
import app.nfc.NfcManager
import app.util.Logger
import app.ui.BaseScreen as BaseViewModel
import app.event.NavigationEvent

class MainActivity : BaseDialogActivity() {

    companion object

    /**
     * Both NFC fields stay null until initNfc runs, so on a first launch, which returns before
     * initNfc, the NFC calls in onPause and onResume are skipped through the null-safe calls.
     */
    private var nfcAdapter: NfcAdapter? = null
    private var nfcHelper: NfcManager? = null

    /**
     * Each content view is inflated the first time it is shown and then reused, so its state
     * survives switching away; null means it has never been shown.
     */
    private var dashboardView: View? = null
    private var materialsView: View? = null
    private var spoolsView: View? = null
    private var printersView: View? = null
    private var nfcView: View? = null
    private var statsView: View? = null
    private var shopView: View? = null

    /**
     * Each getter runs findViewById again on every access, and the !! throws when the view is
     * absent, so these can only be used after setContentView in onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
    private val drawer_layout get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!
    private val nav_view get() = findViewById<NavigationView>(R.id.nav_view)!!
    private val fl_home_content get() = findViewById<FrameLayout>(R.id.fl_home_content)!!
    private val fab_main_switcher get() = findViewById<FloatingActionButton>(R.id.fab_main_switcher)!!
    private val fab_plus_button get() = findViewById<FloatingActionButton>(R.id.fab_plus_button)!!
    private val collapsing_toolbar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!
    private val backdrop get() = findViewById<ImageView>(R.id.backdrop)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first launch the welcome screen replaces this activity, and nothing below runs: no
        // layout, drawer, listeners or NFC helper are set up.
        if (getViewModel()?.isFirstLaunch() == true) {
            openLoginScreen()
            return
        }

        setContentView(R.layout.activity_base)
        setSupportActionBar(toolbar)

        // The extra asks for a login at start; startLoginFlow writes it back as false on this
        // activity's intent.
        val withLogin = intent?.extras?.getBoolean("extra.with_login", false)
        if (withLogin == true) {
            startLoginFlow()
        }
        // Drawer and navigation come first because showDashboardView checks a drawer menu item and
        // updates the floating buttons.
        setupDrawer()
        setupNavigation()
        showDashboardView()
        initNfc()
    }

    /**
     * This runs again after each invalidateOptionsMenu call in showContentView, so the search
     * item, its hint and the order item follow the current content view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        updateSearchItem(searchItem)
        setupSearchView(searchItem.actionView as SearchView?)
        updateOrderItem(menu.findItem(R.id.action_order))
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // indexOfChild returns -1 when the NFC view is null or not in the frame, so the flag is
        // true only while the NFC screen is shown.
        val nfcShown = fl_home_content.indexOfChild(nfcView) != -1
        getViewModel()?.handleNewIntent(intent, nfcShown)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_about -> onAboutSelected()
            R.id.action_licenses -> showLicense()
            // The order item may have no action view, so a throwaway View keeps the argument
            // non-null.
            R.id.action_order -> onOrderClicked(item.actionView ?: View(this))
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * The base class is typed on BaseViewModel, so MainViewModel's class is cast unchecked;
     * getViewModel below casts the instance back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getViewModelClass(): Class<BaseViewModel>? {
        return MainViewModel::class.java as Class<BaseViewModel>
    }

    /**
     * Back first closes an open drawer, then returns from any other content view to the dashboard,
     * and leaves the activity only from the dashboard.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (fl_home_content.indexOfChild(dashboardView) == -1) {
            goDashboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        // Foreground NFC is turned off before super.onPause and turned on after super.onResume, so
        // it covers only the resumed period.
        nfcHelper?.disableNfcForeground(this, nfcAdapter)
        getViewModel()?.onPauseEvent()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getViewModel()?.onResumeEvent()
        nfcHelper?.enableNfcForeground(this, nfcAdapter, MainActivity::class.java)
    }

    override fun onStart() {
        super.onStart()
        // Observers attach here and are removed in onStop, so the LiveData callbacks and sync run
        // only while the activity is started, and observers do not pile up across restarts.
        observeViewModel()
        getViewModel()?.checkCurrentUser()
        getViewModel()?.startSync()
    }

    override fun onStop() {
        detachObservers()
        getViewModel()?.stopSync()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the view model first; 123 is the request code used by
        // onLoginResult.
        getViewModel()?.postActivityResult(requestCode, resultCode, data)
        // Process login request
        if (requestCode == 123) {
            handleLoginResult(resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        getViewModel()?.postPermissionResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // The helper is built with a path prefix from string resources.
        val nfcPathPrefix = getString(R.string.config_nfc_path_prefix)
        nfcHelper = NfcManager(this, nfcPathPrefix)
    }

    /**
     * removeObservers drops every observer registered with this activity as owner on each
     * LiveData, plus the account listener started by observeCloudAccount.
     */
    private fun detachObservers() {
        getViewModel()?.removeCloudAccountListener()
        getViewModel()?.cloudAccount?.removeObservers(this)
        getViewModel()?.scrollDown?.removeObservers(this)
        getViewModel()?.navigationEvent?.removeObservers(this)
        getViewModel()?.cloudSpoolBase?.removeObservers(this)
    }

    private fun offerCloudSync(spoolBaseModel: SpoolBaseModel) {
        Logger.logInfo("MainActivity", "onSyncCloudSpoolBaseNeeded: ${spoolBaseModel.uuid}")
        // A spool base that is empty is logged but never offered; otherwise the dialog's confirm
        // action saves this model through the view model.
        if (spoolBaseModel.isEmptySpoolBase) return
        showDialog(R.string.sync_with_cloud_available_title,
                R.string.sync_with_cloud_available_message,
                true,
                { getViewModel()?.saveSpoolBase(spoolBaseModel) })
    }

    override fun getViewModel(): MainViewModel? = super.getViewModel() as MainViewModel?

    private fun goDashboard() {
        showDashboardView()
    }

    private fun observeViewModel() {
        // These are the three LiveData observers that detachObservers removes by owner;
        // cloudAccount is removed there as well.
        getViewModel()?.scrollDown?.observe(this@MainActivity, Observer { hideFabs ->
            onHideFabChanged(hideFabs)
        })
        getViewModel()?.navigationEvent?.observe(this@MainActivity, Observer { navigationEvent ->
            onNavigationEventReceived(navigationEvent)
        })
        getViewModel()?.cloudSpoolBase?.observe(this@MainActivity, Observer { spoolBaseModel ->
            onSpoolBaseReceived(spoolBaseModel)
        })
        getViewModel()?.observeCloudAccount()
    }

    private fun onHideFabChanged(hideFabs: Boolean?) {
        // Null values from LiveData are ignored here and in the two handlers below.
        hideFabs?.let { setFabsHidden(it) }
    }

    private fun onNavigationEventReceived(navigationEvent: NavigationEvent?) {
        navigationEvent?.let { handleNavigationEvent(it) }
    }

    private fun onSpoolBaseReceived(spoolBaseModel: SpoolBaseModel?) {
        spoolBaseModel?.let { offerCloudSync(it) }
    }

    private fun setFabsHidden(scrollDown: Boolean) {
        // Both buttons hide only while the switcher is visible, and they come back only when it is
        // GONE. Restoring goes through updateFabs, so the plus button gets the right icon for the
        // current screen.
        if (scrollDown && fab_main_switcher.visibility == View.VISIBLE) {
            fab_main_switcher.hide()
            fab_plus_button.hide()
        } else if (!scrollDown && fab_main_switcher.visibility == View.GONE) {
            updateFabs()
        }
    }

    private fun updateFabs() {
        // With the spools view shown, both buttons show and the plus button uses the plus icon.
        // With the NFC view shown, it uses the NFC connect icon, and onPlusFabPressed still calls
        // onAddClicked. Stats and shop reach the last branch, which shows only the switcher.
        if (fl_home_content.indexOfChild(dashboardView) != -1) {
            fab_main_switcher.hide()
            fab_plus_button.hide()
        } else if (fl_home_content.indexOfChild(nfcView) != -1) {
            fab_main_switcher.show()
            fab_plus_button.let {
                it.show()
                it.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_nfc_connect))
            }
        } else if(fl_home_content.indexOfChild(materialsView) != -1
                || fl_home_content.indexOfChild(spoolsView) != -1
                || fl_home_content.indexOfChild(printersView) != -1) {
            fab_main_switcher.show()
            fab_plus_button.let {
                it.show()
                it.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_plus))
            }
        } else {
            fab_main_switcher.show()
            fab_plus_button.hide()
        }
    }

    private fun updateSearchItem(searchItem: MenuItem?) {
        // Search shows on the dashboard, spools and shop screens; the order item below shows only
        // on spools.
        if (fl_home_content.indexOfChild(dashboardView) != -1
                || fl_home_content.indexOfChild(spoolsView) != -1
                || fl_home_content.indexOfChild(shopView) != -1) {
            searchItem?.isVisible = true
        } else {
            searchItem?.isVisible = false
        }
    }

    private fun updateOrderItem(orderItem: MenuItem?) {
        if (fl_home_content.indexOfChild(spoolsView) != -1) {
            orderItem?.isVisible = true
        } else {
            orderItem?.isVisible = false
        }
    }

    private fun handleNavigationEvent(navigationEvent: NavigationEvent) {
        // Unknown keys are ignored, and there is no "stats" key here, so the stats screen opens
        // only from the drawer.
        when (navigationEvent.key) {
            "dashboard" -> showDashboard()
            "materials" -> showMaterials()
            "nfc" -> showNfc()
            "printers" -> showPrinters()
            "shop" -> showShop()
            "spools" -> showSpools()
        }
    }

    /**
     * Whatever the helpers return, the drawer closes and the click counts as handled.
     */
    private fun onDrawerItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_home -> showDashboard()
            R.id.nav_materials -> showMaterials()
            R.id.nav_spools -> showSpools()
            R.id.nav_printers -> showPrinters()
            R.id.nav_nfc -> showNfc()
            R.id.nav_stats -> showStats()
            R.id.nav_shop -> showShop()
            R.id.nav_settings -> openSettings()
            R.id.nav_fd -> openFdSettings()
            R.id.nav_send -> openSendScreen()
            R.id.nav_share -> openShare()
            else -> {}
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The Boolean values returned by these open helpers are not read by any caller in this class.
     */
    private fun openSendScreen() = run {
        startActivity(Navigator.createFeedbackEmailIntent(this))
        true
    }

    private fun openShare() = run {
        startActivity(Navigator.createShareAppIntent(this))
        true
    }

    private fun openSettings() = run {
        startActivity(Navigator.createSettingsIntent(this))
        true
    }

    private fun openFdSettings() = run {
        startActivity(Navigator.createFdSelectSpoolIntent(this, false))
        false
    }

    private fun onSwitcherFabPressed() = run {
        // The switcher only ever leads back to the dashboard, where updateFabs hides it.
        fab_main_switcher.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        if (fl_home_content.indexOfChild(dashboardView) == -1) {
            goDashboard()
        }
        false
    }

    private fun onPlusFabPressed() = run {
        fab_plus_button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        // The button itself is passed to the view model, so what adding does depends on the view
        // model, not on which screen this class shows.
        getViewModel()?.onAddClicked(fab_plus_button)
        true
    }

    /**
     * Each show helper returns true only when it actually switched screens; choosing the screen
     * already shown changes nothing, so the view is not re-added.
     */
    private fun showDashboard() = run {
        if (fl_home_content.indexOfChild(dashboardView) == -1) {
            showDashboardView()
            true
        } else {
            false
        }
    }

    private fun showMaterials() = run {
        if (fl_home_content.indexOfChild(materialsView) == -1) {
            showMaterialsView()
            true
        } else {
            false
        }
    }

    private fun showSpools() = run {
        if (fl_home_content.indexOfChild(spoolsView) == -1) {
            showSpoolsView()
            true
        } else {
            false
        }
    }

    private fun showPrinters() = run {
        if (fl_home_content.indexOfChild(printersView) == -1) {
            showPrintersView()
            true
        } else {
            false
        }
    }

    private fun showNfc() = run {
        if (fl_home_content.indexOfChild(nfcView) == -1) {
            showNfcView()
            true
        } else {
            false
        }
    }

    private fun showStats() = run {
        if (fl_home_content.indexOfChild(statsView) == -1) {
            showStatsView()
            true
        } else {
            false
        }
    }

    private fun showShop() = run {
        // The shop needs a current user; without one, a dialog offers to start login, and the
        // content does not change.
        if (getViewModel()?.currentUser == null) {
            showDialog(R.string.login_not_logged_in_title,
                    R.string.login_not_logged_in_shop_message,
                    true,
                    { startLoginFlow() })
            false
        } else if (fl_home_content.indexOfChild(shopView) == -1) {
            showShopView()
            true
        } else {
            false
        }
    }

    private fun showDashboardView() {
        if (dashboardView == null) {
            // The view is inflated with the frame as its layout parent but not attached (false),
            // because showContentView adds it. The cast needs each layout's root to be a
            // ViewGroup.
            dashboardView = layoutInflater.inflate(R.layout.layout_dashboard_content, fl_home_content, false) as ViewGroup
        }
        showContentView(dashboardView!!,
                R.string.view_title_dashboard,
                R.drawable.im_dashboard_backdrop,
                0)
    }

    private fun showMaterialsView() {
        if (materialsView == null) {
            materialsView = layoutInflater.inflate(R.layout.layout_materials_content, fl_home_content, false) as ViewGroup
        }
        showContentView(materialsView!!,
                R.string.view_title_material,
                R.drawable.im_materials_backdrop,
                3)
    }

    private fun showSpoolsView() {
        if (spoolsView == null) {
            spoolsView = layoutInflater.inflate(R.layout.layout_spools_content, fl_home_content, false) as ViewGroup
        }
        showContentView(spoolsView!!,
                R.string.view_title_spools,
                R.drawable.im_spools_backdrop,
                2)
    }

    private fun showPrintersView() {
        if (printersView == null) {
            printersView = layoutInflater.inflate(R.layout.layout_printers_content, fl_home_content, false) as ViewGroup
        }
        showContentView(printersView!!,
                R.string.view_title_printers,
                R.drawable.im_printers_backdrop,
                1)
    }

    private fun showNfcView() {
        if (nfcView == null) {
            nfcView = layoutInflater.inflate(R.layout.layout_nfc_viewgroup, fl_home_content, false) as ViewGroup
        }
        showContentView(nfcView!!,
                R.string.view_title_nfc,
                R.drawable.im_nfc_backdrop,
                4)
    }

    private fun showStatsView() {
        if (statsView == null) {
            statsView = layoutInflater.inflate(R.layout.layout_stats_viewgroup, fl_home_content, false) as ViewGroup
        }

        showContentView(statsView!!,
                R.string.view_title_stats,
                R.drawable.im_stats_backdrop,
                5)
    }

    private fun showShopView() {
        if (shopView == null) {
            shopView = layoutInflater.inflate(R.layout.layout_shop_content, fl_home_content, false) as ViewGroup
        }
        showContentView(shopView!!,
                R.string.view_title_shop,
                R.drawable.im_shop_backdrop,
                6)
    }

    private fun showContentView(contentView: View,
                                title: Int,
                                @DrawableRes backdropImageRes: Int,
                                navigationMenuItemIndex: Int) {
        // Emptying the frame before adding keeps exactly one content view in it, and every
        // indexOfChild check depends on that. updateFabs must run after addView because it reads
        // the frame.
        fl_home_content.removeAllViews()
        fl_home_content.addView(contentView)
        updateFabs()
        invalidateOptionsMenu()
        // The index is a position in the drawer menu, not an id: spools passes 2, so the third
        // item becomes checked.
        nav_view.menu.getItem(navigationMenuItemIndex).isChecked = true
        setTitle(title)
        collapsing_toolbar.title = getString(title)
        // The same title goes to the activity and the collapsing toolbar, and Picasso loads the
        // drawable resource into the backdrop.
        Picasso.get()
                .load(backdropImageRes)
                .into(backdrop)
    }

    private fun setupDrawer() {
        // The toggle links the toolbar's navigation button to the drawer; syncState sets the
        // indicator to match whether the drawer is open.
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        fab_main_switcher.setOnClickListener { onSwitcherFabPressed() }
        fab_plus_button.setOnClickListener { onPlusFabPressed() }
    }

    private fun setupNavigation() {
        nav_view.setNavigationItemSelectedListener { item -> onNavigationItemSelected(item) }
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        return onDrawerItemSelected(item)
    }

    private fun onAboutSelected(): Boolean {
        showAboutDialog()
        return true
    }

    private fun showAboutDialog() {
        showDialog(R.string.about_dialog_title,
                R.string.about_dialog_message,
                true,
                { openPremiumStore() })
    }

    private fun openPremiumStore() {
        // Without a store app the market link resolves to nothing: the store's web page opens.
        try {
            startActivity(Navigator.createMarketIntent("fr.example.printapp.phones.premium"))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fr.example.printapp.phones.premium")))
        }
    }

    private fun showLicense(): Boolean {
        // The dialog has only a title and an OK button whose null listener simply dismisses it.
        MaterialAlertDialogBuilder(this@MainActivity)
                .setTitle(getString(R.string.nav_action_license))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        return true
    }

    private fun onOrderClicked(view: View) = run {
        getViewModel()?.onOrderClicked(view)
        true
    }

    private fun setupSearchView(searchView: SearchView?) {
        // Runs on every menu rebuild: the shop screen gets the shop hint, and every other screen,
        // the dashboard included, gets the spool hint.
        if (fl_home_content.indexOfChild(shopView) != -1) {
            searchView?.queryHint = getString(R.string.spool_search_shop)
        } else {
            searchView?.queryHint = getString(R.string.spool_search_spool)
        }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?) = run {
                hideKeyboard(searchView)
                submitQuery(query)
            }

            override fun onQueryTextChange(newText: String?) = run {
                onSearchTextChanged(searchView, newText)
            }
        })

        // Not iconified means the search field shows expanded at once instead of as an icon.
        searchView?.isIconified = false

        val textColorWhite = ContextCompat.getColor(this, R.color.colorWhite)
        val hintColorWhite = ContextCompat.getColor(this, R.color.colorWhite_alphaAA)

        // The query text is the SearchView's inner text view, found by AppCompat's search_src_text
        // id, and is recolored for text and hint.
        val searchText: TextView? = searchView?.findViewById(R.id.search_src_text)
        searchText?.setTextColor(textColorWhite)
        searchText?.setHintTextColor(hintColorWhite)
    }

    private fun submitQuery(query: String?): Boolean {
        // A submit is posted with false, and each text change in onSearchTextChanged with true;
        // both return true so the listener handles the event itself.
        getViewModel()?.postSearchEvent(query, false)
        return true
    }

    private fun onSearchTextChanged(searchView: SearchView, query: String?): Boolean {
        // The keyboard stays up while the user types; it is hidden on submit.
        getViewModel()?.postSearchEvent(query, true)
        return true
    }

    private fun hideKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun startLoginFlow() {
        // The extra is cleared first. Sign-in starts only in the sign-out callback, so the sign-in
        // screen opens after sign-out has finished.
        intent?.putExtra("extra.with_login", false)
        AuthHelper.signOut(this, true) { onLoginResult(it) }
    }

    private fun onLoginResult(result: Task<Void>) {
        // The Task result is not read; any callback leads to the sign-in screen under code 123.
        startActivityForResult(AuthHelper.createSignInIntent(this), 123)
    }

    private fun handleLoginResult(resultCode: Int, data: Intent?) {
        // On RESULT_OK the Firebase current user is stored, and a success message with the display
        // name is posted even if that user is null. Otherwise a snackbar appears only when
        // fromResultIntent returns a response.
        val response = IdpResponse.fromResultIntent(data)
        if (resultCode == RESULT_OK) {
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            firebaseUser?.let { getViewModel()?.setUser(it) }
            getViewModel()?.handleSuccess(getString(R.string.login_auth_success_message, firebaseUser?.displayName), false, null)
        } else {
            // Sign in failed
            response?.let { getViewModel()?.showErrorSnackbar(BaseError.fromMessage(it.error?.message!!)) }
        }
    }

    private fun openLoginScreen() = run {
        // finish removes this activity, so back from the welcome screen does not return to an
        // empty main screen.
        startActivity(Navigator.createWelcomeIntent(this))
        finish()
    }

}
