/*
 * Hosts a non-swipeable pager flow for picking a spool, driven by a FilamentViewModel whose
 * LiveData fields move the pager, set the toolbar title, toggle the bottom bar and deliver the
 * chosen spool. Observers are attached in onStart and removed in onStop, so updates only reach the
 * screen while it is started. When launched with the "extra.selection" flag, a chosen spool goes
 * back to the caller as brand, material and spool extras; otherwise its web page is opened. Back
 * navigation steps the pager toward page 0 before leaving the screen.
 */
package fr.welveto.app.corporate.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.base.intent.IntentFactory
import filament.event.FDPagerEvent as PagerEvent
import filament.event.FDSpoolSelectedEvent as SpoolSelectedEvent
import fr.welveto.app.corporate.view.adapter.FDPagerAdapter
import filament.viewmodel.FilamentViewModel
import app.ui.BaseScreen
import app.util.Logger
import fr.welveto.core.view.BaseDialogActivity as BaseActivity
import fr.welveto.core.view.NoScrollViewPager

class FDSelectSpoolActivity : BaseActivity(), PageListener {

	/**
	 * Read once in onCreate from the launching intent; true makes a chosen spool end the screen
	 * with a result instead of opening its URL.
	 */
	private var isSelection = false

	private val spoolViewModel: FilamentViewModel?
		get() {
			// Cast of the base class's view model that may be null, so every use below goes
			// through safe calls.
			return this.viewModel as FilamentViewModel?
		}

	override fun getViewModelClass(): Class<BaseScreen>? =
		FilamentViewModel::class.java as Class<BaseScreen>

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_fd_select_spool)
		setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar)!!)
		isSelection = intent.getBooleanExtra("extra.selection", false)
		setupViewPager()
		setupListeners()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val itemId = item.itemId
		if (itemId == android.R.id.home) {
			// Routes the toolbar up arrow through the same page-by-page back logic as the system
			// back key.
			onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onStart() {
		super.onStart()
		observeViewModel()
	}

	override fun onStop() {
		unobserveViewModel()
		super.onStop()
	}

	override fun onPageSelected(pagePosition: Int, view: BasePageView) {
	}

	private fun onLogoClicked(view: View) {
		Logger.logInfo(TAG, "onFilamentDirectoryLogoClicked")
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
		val url = getString(R.string.fd_website_url)
		startActivity(IntentFactory.createViewUrlIntent(url))
	}

	private fun showPagerEvent(event: PagerEvent) {
		Logger.logInfo(TAG, "onPagerEvent: " + event)
		val pager = findViewById<NoScrollViewPager>(ResourceIds.view_pager)
		// event.pageIndex picks the target page, moved with smooth scrolling.
		pager.setCurrentItem(event.pageIndex, true)
	}

	private fun updateBottomBar(visible: Boolean) {
		Logger.logInfo(TAG, "onScrolled: $visible")
		val bar = findViewById<ConstraintLayout>(ResourceIds.vg_bottom_bar)
		bar.visibility = if (visible) View.VISIBLE else View.GONE
	}

	private fun onSpoolSelected(spool: SpoolSelectedEvent) {
		Logger.logInfo(TAG, "onSpoolSelected: $spool")
		// Example: in selection mode a chosen spool sets RESULT_OK with its brand, material and
		// spool extras and closes this screen.
		if (isSelection) {
			val intent = Intent()
			intent.putExtra("extra.brand", spool.brand)
			intent.putExtra("extra.material", spool.material)
			intent.putExtra("extra.spool", spool.spool)
			setResult(RESULT_OK, intent)
			finish()
		} else {
			// Outside selection mode the spool's URL, built with this context, is opened in a
			// viewer instead.
			val url = spool.spool.getUrl(this)
			startActivity(IntentFactory.createViewUrlIntent(url))
		}
	}

	/**
	 * Mirrors observeViewModel: each of the four LiveData fields observed there is released here.
	 */
	fun unobserveViewModel() {
		val viewModel = spoolViewModel
		viewModel?.scroll?.removeObservers(this)
		viewModel?.title?.removeObservers(this)
		viewModel?.spoolSelected?.removeObservers(this)
		viewModel?.pageSelection?.removeObservers(this)
	}

	fun setupListeners() {
		val logoView = findViewById<AppCompatImageView>(ResourceIds.iv_fd_logo)
		logoView.setOnClickListener { v -> this.onLogoClicked(v) }
	}

	fun observeViewModel() {
		// Each observer skips null values; the title observer also skips empty strings, so an
		// empty title leaves the toolbar unchanged.
		spoolViewModel?.pageSelection?.observe(this) { event -> event?.let { showPagerEvent(it) } }
		spoolViewModel?.spoolSelected?.observe(this) { spool -> spool?.let { onSpoolSelected(it) } }
		spoolViewModel?.title?.observe(this) { title -> if (!TextUtils.isEmpty(title)) setActivityTitle(title!!) }
		spoolViewModel?.scroll?.observe(this) { visible -> visible?.let { updateBottomBar(it) } }
	}

	override fun onBackPressed() {
		val pager = findViewById<NoScrollViewPager>(ResourceIds.view_pager)
		val pagerIndex = pager.getCurrentItem()
		// Example: on page 2 back shows page 1, on page 1 it shows page 0, and only on page 0 does
		// the default back behaviour run; any other index changes no page.
		when (pagerIndex) {
			0 -> super.onBackPressed()
			1 -> pager.setCurrentItem(pagerIndex - 1)
			2 -> pager.setCurrentItem(pagerIndex - 1)
		}
		val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
		val adapter = pager.getAdapter()
		// Refreshes the title from the adapter for whichever page is now shown.
		toolbar.title = adapter?.getPageTitle(pager.getCurrentItem())
	}

	private fun setupViewPager() {
		val ab = supportActionBar
		ab?.setDisplayHomeAsUpEnabled(true)
		val adapter = FDPagerAdapter(this, this)
		val pager = findViewById<NoScrollViewPager>(ResourceIds.view_pager)
		pager.adapter = adapter
		// Sets the off-screen limit to the page count so every page's view stays alive while
		// hidden.
		findViewById<NoScrollViewPager>(ResourceIds.view_pager).offscreenPageLimit = adapter.count
		pager.scrollEnabled = false
	}

	private fun setActivityTitle(title: String) {
		Logger.logInfo(TAG, "onActivityTitle: $title")
		val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
		toolbar.title = title
	}

	companion object {

		private const val TAG = "FDSelectSpoolActivity"
	}
}
