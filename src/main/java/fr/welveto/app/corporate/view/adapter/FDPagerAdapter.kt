/*
 * Builds the pages of a view pager, one per PageType constant in declaration order, by inflating
 * that constant's layout as a BasePageView. The page count comes from the enum's size, so adding a
 * constant adds a page. Each built page is passed to the PageListener right away, and titles are
 * read from the pages that are currently built.
 */
package fr.welveto.app.corporate.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.printing3d.spoolsmanager.R
import fr.welveto.app.corporate.view.BasePageView
import fr.welveto.app.corporate.view.PageListener

/**
 * Holds the page views built by instantiateItem and not yet destroyed, by position. getPageTitle
 * reads it by position.
 */
class FDPagerAdapter(private var context: Context, private var activity: PageListener) : PagerAdapter() {
    private val pageViews = HashMap<Int, BasePageView>()

    enum class PageType(private val layoutRes: Int) {
        PAGE_1(R.layout.layout_fd_brands_content),
        PAGE_2(R.layout.layout_fd_materials_content),
        PAGE_3(R.layout.layout_fd_spools_content);

        fun getLayoutRes(): Int {
            return layoutRes
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return pageViews[position]?.getPageTitle()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        pageViews.remove(position)
    }

    override fun getCount(): Int {
        return getPageCount()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The position indexes PageType.values() directly, so a constant's ordinal is its page
        // position and positions at or above getPageCount() throw.
        val pageType = PageType.values()[position]
        // Throws ClassCastException if the layout's root view is not a BasePageView.
        val view = LayoutInflater.from(context).inflate(pageType.getLayoutRes(), container, false) as BasePageView
        container.addView(view)

        // Replaced when the page is built again. destroyItem takes it out.
        pageViews[position] = view
        // This runs when a page is built, not when it is shown, and ViewPager may build
        // neighbouring pages ahead of time.
        activity.onPageSelected(position, view)

        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view itself.
        return view == `object`
    }

    companion object {
        fun getPageCount(): Int {
            return PageType.values().size
        }
    }
}
