/*
 * Runs the first-launch welcome flow: a ViewPager of WelcomePagerAdapter pages with a tab
 * indicator, a chained page transformer and Previous/Next buttons. Button clicks, back presses and
 * page changes move the pager or relabel the buttons. Pressing Next on the last page, or pressing
 * the login button, calls saveFirstLaunch(false) on the SettingsViewModel. Navigation is not
 * triggered directly: the observer on getFirstLaunch reacts to a non-null value by finishing this
 * activity and starting the main one, passing whether login was pressed.
 */
package fr.welveto.app.welcome.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.printing3d.spoolsmanager.R
import app.ids.ResourceIds
import fr.welveto.app.base.intent.IntentFactory
import app.welcome.ui.WelcomePagerAdapter
import app.settings.SettingsViewModel
import app.ui.BaseScreen as BaseActivityViewModel
import app.util.Logger
import fr.welveto.core.view.EdgeToEdgeActivity
import fr.welveto.core.view.transformer.PageTransformerChain

class WelcomeActivity : EdgeToEdgeActivity(), ItemClickListener {
    /**
     * Whether the login button was pressed
     */
    private var mLoginPressed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Définit la vue
        setContentView(R.layout.activity_welcome)

        // Setup l'adapter
        setupPager()

        // Setup listenerz
        setupListeners()

        // Observe navigation
        observeNavigation()
    }

    override fun getViewModelClass(): Class<BaseActivityViewModel>? {
        return SettingsViewModel::class.java as Class<BaseActivityViewModel>
    }

    /**
     * The result is nullable, so every model call below uses ?. and is skipped without error when
     * viewModel is null.
     */
    private fun getPagerModel(): SettingsViewModel? {
        return viewModel as SettingsViewModel?
    }


    private fun setupPager() {
        // Pager id
        val pagerId = ResourceIds.view_pager

        // Crée l'adapter qui contient les layouts
        val adapter = WelcomePagerAdapter(this, this)

        // Configures the viewpager
        findViewById<ViewPager>(pagerId).setAdapter(adapter)

        // Setup l'indicateur
        findViewById<TabLayout>(ResourceIds.view_pager_indicator).setupWithViewPager(
            findViewById(pagerId), true
        )

        // Setup l'animation de scroll
        val transformerChain = PageTransformerChain()

        // Each entry ties a view id inside the pages to the two factors that PageTransformerChain
        // applies while pages scroll.
        transformerChain.add(PageTransformerChain.PageTransform(R.id.iv_welcome_image, 1.2f, 1.2f))
        transformerChain.add(PageTransformerChain.PageTransform(R.id.tv_welcome_title, -0.5f, -0.5f))
        transformerChain.add(
            PageTransformerChain.PageTransform(
                R.id.tv_welcome_subtitle, -0.1f, -0.1f
            )
        )
        transformerChain.add(PageTransformerChain.PageTransform(R.id.btn_login, -0.08f, -0.08f))

        // Passing true asks ViewPager to draw pages in reverse order while the transformer is in
        // use.
        findViewById<ViewPager>(pagerId).setPageTransformer(true, transformerChain)
    }

    private fun setupListeners() {
        // Listen to click events
        findViewById<AppCompatTextView>(ResourceIds.btn_previous).setOnClickListener(View.OnClickListener { view: View? ->
            onPreviousClicked(
                view
            )
        })
        findViewById<AppCompatTextView>(ResourceIds.btn_next).setOnClickListener(View.OnClickListener { view: View? ->
            onNextClicked(
                view
            )
        })

        // Only page selection is handled, which keeps the button states in step with swipes as
        // well as with button clicks.
        findViewById<ViewPager>(ResourceIds.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                this@WelcomeActivity.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun observeNavigation() {
        // Observe the first launch state
        val model = this.getPagerModel()

        // The activity is the lifecycle owner, so LiveData removes this observer by itself when
        // the activity is destroyed.
        model?.getFirstLaunch()?.observe(this, this::onFinishObserved)
    }

    /**
     * Any non-null value, true or false, leads to goToHome, and null values are ignored.
     */
    private fun onFinishObserved(finished: Boolean?) {
        if (finished != null) {
            goToHome()
        }
    }

    private fun onPreviousClicked(view: View?) {
        onBackPressed()
    }

    private fun onNextClicked(view: View?) {
        goToNextPage()
    }

    private fun onPageSelected(page: Int) {
        // Update the navigation button state
        updatePagerButtons(page)
    }

    /**
     * INVISIBLE keeps the Previous button's space in the layout on page 0. On the last index,
     * pageCount - 1, the Next button reads as done instead of next.
     */
    private fun updatePagerButtons(page: Int) {
        // Back
        findViewById<AppCompatTextView>(ResourceIds.btn_previous).visibility =
            if (page == 0) View.INVISIBLE else View.VISIBLE
        // Next
        findViewById<AppCompatTextView>(ResourceIds.btn_next).setText(if (page == (WelcomePagerAdapter.pageCount - 1)) R.string.button_done else R.string.button_next)
    }

    private fun goToNextPage() {
        // Pager id
        val pagerId = ResourceIds.view_pager

        // Below the last index, Next advances one page. On the last page it only saves the flag,
        // and navigation then waits for the first-launch observer.
        if (findViewById<ViewPager>(pagerId).getCurrentItem() < WelcomePagerAdapter.pageCount - 1) {
            // Go to next page
            findViewById<ViewPager>(pagerId).setCurrentItem(
                findViewById<ViewPager>(
                    pagerId
                ).getCurrentItem() + 1
            )
        } else {
            // Save as not first launch
            this.getPagerModel()?.saveFirstLaunch(false)
        }
    }

    /**
     * Overridden so that the system back key steps back one page like Previous, and only leaves
     * the activity from page 0.
     */
    override fun onBackPressed() {
        // Pager id
        val pagerId = ResourceIds.view_pager

        if (findViewById<ViewPager>(pagerId).getCurrentItem() > 0) {
            findViewById<ViewPager>(pagerId).setCurrentItem(
                findViewById<ViewPager>(
                    pagerId
                ).getCurrentItem() - 1
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Finishing first keeps the welcome screen off the back stack once the main activity starts.
     */
    private fun goToHome() {
        Logger.logInfo(TAG, "goToHomeActivity")
        // Finish current activity
        finish()
        // Start the main activity
        startActivity(IntentFactory.createMainActivityIntent(this, mLoginPressed))
    }

    /**
     * The adapter reports a click at the position of PAGE_6, and only then is the login button's
     * listener set. Repeated calls replace the earlier listener.
     */
    override fun onItemClick(clickedPosition: Int, view: View) {
        if (clickedPosition == WelcomePagerAdapter.Companion.Page.PAGE_6.ordinal) {
            // Setup login button
            val button = findViewById<MaterialButton>(ResourceIds.btn_login)
            button.setOnClickListener(View.OnClickListener { view1: View? -> this.onLoginClicked(view1) })
        }
    }

    /**
     * The flag is set before saving, so it is already true whenever the first-launch observer
     * calls goToHome.
     */
    private fun onLoginClicked(view: View?) {
        // Save login has been pressed
        this.mLoginPressed = true

        // Save as not first launch
        this.getPagerModel()?.saveFirstLaunch(false)
    }

    companion object {
        private val TAG: String = WelcomeActivity::class.java.getSimpleName()
    }
}
