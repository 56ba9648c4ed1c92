/*
 * Supplies the welcome pages, one for each Page entry in declaration order. Each page is inflated
 * when the pager asks for it, added to the container, handed to the listener with its position,
 * and returned as its own key.
 */
package app.welcome.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.printing3d.spoolsmanager.R
import fr.welveto.app.welcome.view.ItemClickListener

class WelcomePagerAdapter(
    private var context: Context,
    private var activity: ItemClickListener
) : PagerAdapter() {

    companion object {
        enum class Page(val layoutRes: Int) {
            PAGE_1(R.layout.activity_welcome_page_1),
            PAGE_2(R.layout.activity_welcome_page_2),
            PAGE_3(R.layout.activity_welcome_page_3),
            PAGE_4(R.layout.activity_welcome_page_4),
            PAGE_5(R.layout.activity_welcome_page_5),
            PAGE_6(R.layout.activity_welcome_page_6);
        }

        /**
         * Derived from the enum, so adding an entry adds a page.
         */
        val pageCount: Int get() = Page.values().size
    }

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity check, because instantiateItem returns the view itself as the key.
        return view == `object`
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // A position past the last entry throws ArrayIndexOutOfBoundsException.
        val page = Page.values()[position]
        val layout = inflater.inflate(page.layoutRes, collection, false) as ViewGroup
        collection.addView(layout)

        // Called again each time the pager re-creates a page after destroying it.
        activity.onItemClick(position, layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }
}
