/*
 * Shows the stored colors in a four-column grid and returns the one the user taps to the calling
 * activity as a result. Colors come from a ColorViewModel obtained through the base activity.
 * Observers on getColors and getMutableColors are added in onStart and removed in onStop; the
 * first feeds renderColors and the second feeds updateColorList. A tap finishes with RESULT_OK, a
 * long press asks before deleting the color through the view model, and the floating button opens
 * ColorCreatorDialog. Back and up both finish with RESULT_CANCELED and no color.
 */
package fr.welveto.app.colors.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.message.MessageApplication
import app.error.BaseError
import app.util.Logger
import app.ui.BaseScreen as BaseViewModel
import app.colors.ui.ColorDiffCallback
import app.colors.viewmodel.ColorViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.printing3d.spoolsmanager.R
import fr.welveto.app.colors.model.ColorModel
import fr.welveto.app.colors.view.adapter.ColorAdapter
import fr.welveto.app.colors.view.dialog.ColorCreatorDialog
import fr.welveto.app.colors.view.listener.ColorListener
import fr.welveto.core.view.BaseDialogActivity as BaseActivity

class SelectColorActivity : BaseActivity() {

    /**
     * Created in setupToolbarAndList during onCreate, so it exists before the observers added in
     * onStart deliver a list.
     */
    private lateinit var adapter: ColorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_color)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        setupToolbarAndList()
        setupListeners()
    }

    override fun onStart() {

        super.onStart()

        // The list stays hidden behind the progress bar until updateColorList, or the error path
        // in renderColors, turns loading off.
        setLoading(true)

        observeLiveData()
    }

    override fun onStop() {

        // This removal pairs with observeLiveData in onStart. Without it, each restart would add
        // another observer to each LiveData and the handlers would run more than once.
        stopObserving()

        super.onStop()
    }

    /**
     * A non-null list is only handed to postColors, and nothing is shown here. A null list is
     * treated as a loading failure, so the empty card and an error snackbar are shown instead.
     */
    private fun renderColors(colors: List<ColorModel>?) {

        Logger.logInfo(TAG, "onColorsLoaded: $colors")

        if (colors != null) {

            getColorViewModel()?.postColors(colors)

        } else {

            // setLoading(false) makes both the list and the empty card visible, so the two lines
            // below must come after it to hide the list again.
            setLoading(false)

            findViewById<RecyclerView>(R.id.rcv_colors).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.VISIBLE

            getColorViewModel()?.showErrorSnackbar(BaseError.fromStringResource(R.string.colors_error_loading))
        }
    }

    private fun updateColorList(colors: List<ColorModel>?) {

        Logger.logInfo(TAG, "onColorsLoaded: $colors")

        setLoading(false)

        // Exactly one of the list and the empty card is shown, and an empty list shows the card. A
        // null list falls through to renderColors, which takes its error path.
        colors?.let { newColors ->

            findViewById<RecyclerView>(R.id.rcv_colors).visibility = if (newColors.isEmpty()) View.GONE else View.VISIBLE

            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = if (newColors.isNotEmpty()) View.GONE else View.VISIBLE

            // When the adapter already holds colors, DiffUtil compares that old list with the new
            // one and sends item-level changes. Only after that is the adapter's list replaced,
            // and the return skips the full refresh below. Example: old [A, B] and new [A, B, C]
            // yield one insertion at position 2.
            adapter.colors?.let { oldColors ->

                if (oldColors.isNotEmpty()) {

                    DiffUtil
                        .calculateDiff(ColorDiffCallback(oldColors, newColors))
                        .dispatchUpdatesTo(adapter)

                    adapter.setColors(newColors) ; return
                }
            }

            // Reached on the first load, because the adapter starts with an empty list, or when
            // the adapter's colors is null. The whole grid is redrawn.
            adapter.setColors(newColors)
            adapter.notifyDataSetChanged()

        } ?: let { renderColors(colors) }
    }

    private fun animateFab(action: Boolean) {

        if (action) {

            findViewById<FloatingActionButton>(R.id.fab_plus_button)!!.show()

        } else {

            findViewById<FloatingActionButton>(R.id.fab_plus_button)!!.hide()
        }
    }

    private fun observeLiveData() {

        getColorViewModel()?.getColors()?.observe(this) { renderColors(it) }

        getColorViewModel()?.getMutableColors()?.observe(this) { updateColorList(it) }
    }

    private fun stopObserving() {

        getColorViewModel()?.getMutableColors()?.removeObservers(this)

        getColorViewModel()?.getColors()?.removeObservers(this)
    }

    private fun setLoading(isLoading: Boolean) {

        // Loading hides both the list and the empty card. Ending it shows both, and callers then
        // hide whichever one does not apply.
        findViewById<RecyclerView>(R.id.rcv_colors).visibility = if (isLoading) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = if (isLoading) View.GONE else View.VISIBLE

        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun getColorViewModel(): ColorViewModel? {

        // The cast relies on getViewModelClass naming ColorViewModel. A null viewModel yields
        // null, and every caller then does nothing.
        return viewModel as ColorViewModel?
    }

    private fun finishWithResult(
        success: Boolean,
        color: ColorModel?) {

        setResult(
            if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED,

            Intent().apply {

                // The color travels as a Parcelable under extra.color. On cancel the extra is
                // null.
                this.putExtra("extra.color", color)
            }
        )

        // Finishing through ActivityCompat lets a shared-element exit transition run when one is
        // set up.
        androidx.core.app.ActivityCompat.finishAfterTransition(this)
    }

    private fun setupListeners() {

        findViewById<FloatingActionButton>(R.id.fab_plus_button).setOnClickListener { showPickColorDialog() }

        findViewById<RecyclerView>(R.id.rcv_colors)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {

                super.onScrolled(recyclerView, dx, dy)

                // Scrolling toward later items (positive dy) hides the button. Any other scroll,
                // including a dy of 0, shows it again.
                if (dy > 0) {

                    animateFab(false)

                } else if (dy <= 0) {

                    animateFab(true)
                }
            }
        })
    }

    private fun setupToolbarAndList() {

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_colors_close)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.rcv_colors).layoutManager = GridLayoutManager(this, 4)

        // A tap selects the color and finishes the activity; a long press goes to confirmDelete.
        // The position argument is not used.
        adapter = ColorAdapter(this, ArrayList(0), object : ColorListener {

            override fun onColorAction(
                view: View,
                color: ColorModel,
                position: Int,
                isLongClick: Boolean
            ) {

                if (isLongClick) {

                    confirmDelete(view, color)

                } else {

                    selectColor(view, color)
                }
            }
        })

        findViewById<RecyclerView>(R.id.rcv_colors).adapter = adapter
    }

    private fun showPickColorDialog() {

        findViewById<FloatingActionButton>(R.id.fab_plus_button).performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // The dialog is shown on MessageApplication.activity's fragment manager, so that property
        // must be non-null here or the !! throws.
        ColorCreatorDialog.Companion.create().show(MessageApplication.activity!!.supportFragmentManager, "dialog.pick_color")
    }

    private fun selectColor(
        view: View,
        color: ColorModel) {

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        finishWithResult(true, color)
    }

    private fun confirmDelete(
        view: View,
        color: ColorModel) {

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // deleteColor is called from the lambda handed to showDialog, not directly by this method.
        showDialog(
            R.string.colors_delete_title,
            R.string.colors_delete_message,

            true) { getColorViewModel()?.deleteColor(color) }
    }

    override fun onSupportNavigateUp(): Boolean {

        finishWithResult(false, null) ; return true
    }

    override fun onBackPressed() {

        finishWithResult(false, null)
    }

    /**
     * The unchecked cast lets the base activity receive ColorViewModel through its generic
     * Class<BaseViewModel> signature. getColorViewModel casts the instance back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getViewModelClass(): Class<BaseViewModel>? {

        return ColorViewModel::class.java as Class<BaseViewModel>
    }

    companion object SelectColorCompanion {

        private const val TAG = "SelectColorActivity"
    }
}
