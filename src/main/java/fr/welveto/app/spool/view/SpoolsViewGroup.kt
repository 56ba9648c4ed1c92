/*
 * Shows a grid of spools, keeps it in step with a SpoolListViewModel and turns taps, checks and
 * swipes on each row into new screens or a note dialog. Everything is wired when the view is
 * attached to a window and unwired when it is detached, and the observers are bound to
 * MessageApplication.activity rather than to the view. Spool lists from spools or spoolsSource go
 * to the view model through loadSpools, lists from loadedSpools go through updateWrappers, and
 * wrapper lists from spoolWrappers reach the adapter, with a DiffUtil diff when there is an old
 * list to compare. An empty or null list at either of the first two steps shows the empty card
 * instead of the grid.
 */
package fr.welveto.app.spool.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ids.ResourceIds
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import app.spool.diff.SpoolDiffCallback
import app.spool.list.SpoolListViewModel
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.IntentFactory
import fr.welveto.app.base.view.swipe.LeftSwipeCallback
import fr.welveto.app.base.view.swipe.RightSwipeCallback
import fr.welveto.app.notes.view.dialog.NoteEditorDialog
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.model.SpoolModelWrapper
import fr.welveto.app.spool.view.adapter.SpoolListAdapter
import fr.welveto.app.spool.view.listener.SpoolActionListener
import fr.welveto.core.view.ConstraintBaseView

class SpoolsViewGroup : ConstraintBaseView {

    companion object {
        private const val TAG = "SpoolsViewGroup"
    }

    /**
     * Time in milliseconds of the last add request that opened the editor; zero means none yet,
     * which lets the first request through.
     */
    private var lastAddSpoolTime: Long = 0
    private lateinit var adapter: SpoolListAdapter
    /**
     * Both helpers are built with the view and hold inner callbacks that read the lateinit
     * adapter; they are attached only in setupRecyclerView after adapter is set, so a swipe cannot
     * reach them before that.
     */
    private val createNoteSwipeHelper = ItemTouchHelper(CreateNoteSwipeCallback(context))
    private val openNotesSwipeHelper = ItemTouchHelper(OpenNotesSwipeCallback(context))

    /**
     * The unchecked cast only changes the static type for the base class; spoolViewModel casts the
     * inherited viewModel back.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getConstraintModelClass(): Class<BaseViewModel>? =
        SpoolListViewModel::class.java as Class<BaseViewModel>

    /**
     * Cast again on each read; if viewModel is of another type this throws ClassCastException.
     */
    private val spoolViewModel: SpoolListViewModel
        get() = viewModel as SpoolListViewModel

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Runs on every attach, so each step is repeated: a new adapter is set, the swipe helpers
     * re-attach without effect, and onDetachedFromWindow removes the scroll listener and observers
     * added here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setupRecyclerView()
        setupListeners()
        observeLiveData()
    }

    /**
     * Clearing scroll listeners keeps setupListeners from stacking a second listener on the next
     * attach; clearOnScrollListeners removes every listener on the list, not only the one added
     * here.
     */
    override fun onDetachedFromWindow() {
        unobserveLiveData()
        findViewById<RecyclerView>(ResourceIds.rcv_spools).clearOnScrollListeners()
        super.onDetachedFromWindow()
    }

    private fun setupRecyclerView() {
        // Read from a resource, so the column count can differ by configuration qualifiers such as
        // screen width.
        val columnCount = context.resources.getInteger(R.integer.config_spools_column_spools)

        val rcvSpools = findViewById<RecyclerView>(ResourceIds.rcv_spools).apply {
            layoutManager = GridLayoutManager(this@SpoolsViewGroup.context, columnCount)
            // A new adapter starting from an empty list; it is also stored in the field so
            // showSpools and the swipe callbacks work on the same instance.
            adapter = SpoolListAdapter(
                this@SpoolsViewGroup.context,
                ArrayList(0),
                object : SpoolActionListener {
                    override fun onSpoolSelected(view: View, spool: SpoolModel, position: Int, isSelection: Boolean) {
                        // isSelection true opens the spool editor; false opens the spool's input
                        // history.
                        if (isSelection) {
                            editSpool(view, spool, position)
                        } else {
                            showSpoolInputs(view, spool)
                        }
                    }

                    override fun onDuplicateClick(view: View, spool: SpoolModel, position: Int) {
                        duplicateSpool(view, spool, position)
                    }

                    override fun onAttachClick(view: View, spool: SpoolModel, position: Int) {
                        attachToPrinter(view, spool)
                    }

                    override fun onSpoolChecked(view: View, spool: SpoolModel, position: Int, isChecked: Boolean) {
                        // Only unchecking opens the notes screen; checking does nothing here.
                        if (!isChecked) {
                            openNotes(view, spool)
                        }
                    }
                },
                true
            ).also {
                this@SpoolsViewGroup.adapter = it
            }
        }

        // Two helpers share the list: one reacts to left swipes and the other to right swipes.
        // Both are made once, and attaching one again to the same list does nothing.
        createNoteSwipeHelper
            .also {
                it.attachToRecyclerView(rcvSpools)
            }
        openNotesSwipeHelper
            .also {
                it.attachToRecyclerView(rcvSpools)
            }

        // Colors of the pull-to-refresh spinner and of its background circle.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).apply {
            setColorSchemeResources(R.color.colorAccent)
            setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
        }
    }

    private fun setupListeners() {
        // Pulling down asks the view model to reload; showLoading turns the spinner off on its
        // next call.
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).setOnRefreshListener { spoolViewModel.refreshSpools() }

        findViewById<RecyclerView>(ResourceIds.rcv_spools)!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy above zero posts false and anything else posts true, so zero, which
                // RecyclerView also reports after a layout pass, counts as scrolling up. Example:
                // dy 12 posts false, dy 0 or -5 posts true.
                if (dy > 0) setScrollUp(false) else if (dy <= 0) setScrollUp(true)
            }
        })
    }

    private fun observeLiveData() {
        // Bound to the activity's lifecycle, not the view's, so these observers outlive a detach
        // unless unobserveLiveData removes them, and a second attach would otherwise add a second
        // set. Both spools and spoolsSource feed handleLiveSpools. Throws NullPointerException if
        // no activity is set.
        spoolViewModel.loading.observe(MessageApplication.activity!!) { showLoading(it) }
        spoolViewModel.spools.observe(MessageApplication.activity!!) { handleLiveSpools(it) }
        spoolViewModel.loadedSpools.observe(MessageApplication.activity!!) { displaySpools(it) }
        spoolViewModel.spoolWrappers.observe(MessageApplication.activity!!) { showSpools(it) }
        spoolViewModel.anchorView.observe(MessageApplication.activity!!) { if (it != null) addSpool(it) }
        spoolViewModel.searchText.observe(MessageApplication.activity!!) { searchSpools(it) }
        spoolViewModel.spoolsSource.observe(MessageApplication.activity!!) { handleLiveSpools(it) }
    }

    private fun unobserveLiveData() {
        // removeObservers drops every observer this owner has on each LiveData, including any
        // added outside this view.
        val owner = MessageApplication.activity!!
        spoolViewModel.loading.removeObservers(owner)
        spoolViewModel.spools.removeObservers(owner)
        spoolViewModel.loadedSpools.removeObservers(owner)
        spoolViewModel.spoolWrappers.removeObservers(owner)
        spoolViewModel.anchorView.removeObservers(owner)
        spoolViewModel.searchText.removeObservers(owner)
        spoolViewModel.spoolsSource.removeObservers(owner)
    }

    private fun setScrollUp(onScrollUp: Boolean) {
        // True means the list moved up or did not move vertically; the view model receives it as a
        // scroll event.
        spoolViewModel.postScrollEvent(onScrollUp)
    }

    /**
     * Logs and gives haptic feedback first, then returns quietly if no activity is set; the notes
     * screen scales up from the row's bounds and its result goes to that activity with request
     * code 2254, the same code attachToPrinter uses.
     */
    private fun openNotes(view: View, spool: SpoolModel) {
        Logger.logInfo(TAG, "onOpenNotes: $spool")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val app = MessageApplication.activity ?: return
        ActivityCompat.startActivityForResult(
            app,
            IntentFactory.createNoteHistoryIntent(context, spool),
            2254,
            ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
        )
    }

    private fun searchSpools(text: String?) {
        Logger.logInfo(TAG, "onSearchSpool: $text")
        // The text is used only for logging; this re-runs displaySpools on the current
        // spoolsSource value, skipping handleLiveSpools and loadSpools.
        displaySpools(spoolViewModel.spoolsSource.value)
    }

    private fun displaySpools(spools: List<SpoolModel>?) {
        Logger.logInfo(TAG, "onSpools: $spools")
        // A non-empty list is handed to updateWrappers; null or empty swaps the grid for the empty
        // card and hides the progress bar.
        if (!spools.isNullOrEmpty()) {
            spoolViewModel.updateWrappers(spools)
        } else {
            showLoading(false)
            findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.rcv_spools).visibility = View.GONE
        }
    }

    private fun showSpools(spools: List<SpoolModelWrapper>?) {
        // Showing the list always hides the progress bar.
        findViewById<ConstraintLayout>(ResourceIds.cardview_empty).visibility = View.GONE
        findViewById<RecyclerView>(ResourceIds.rcv_spools).visibility = View.VISIBLE
        showLoading(false)

        // Diffs only when the adapter holds a non-empty old list and the new list is not null; the
        // diff is computed against the old wrappers and dispatched before setWrappers replaces
        // them. Example: the first delivery, with the adapter still empty, takes the else branch
        // and redraws everything; a later list of 5 against 4 shown takes the diff branch.
        if (adapter.getWrappers() != null && !adapter.getWrappers().isNullOrEmpty() && spools != null) {
            DiffUtil.calculateDiff(SpoolDiffCallback(adapter.getWrappers()!!, spools)).apply { dispatchUpdatesTo(adapter) }
            adapter.setWrappers(spools)
        } else {
            adapter.setWrappers(spools)
            adapter.notifyDataSetChanged()
        }

    }

    private fun showLoading(loading: Boolean?) {
        // Always stops the pull-to-refresh spinner, whatever loading is, and null counts as false.
        // The progress bar and swipe container are never both visible: true shows the bar and
        // hides the container, false or null does the reverse.
        val refreshing = findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container)!!.isRefreshing
        if (refreshing) {
            findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).isRefreshing = false
        }

        findViewById<ContentLoadingProgressBar>(ResourceIds.pb_content_loading).visibility =
            if (loading == true) View.VISIBLE else View.GONE
        findViewById<SwipeRefreshLayout>(ResourceIds.swipe_container).visibility =
            if (loading == true) View.GONE else View.VISIBLE
    }

    private fun handleLiveSpools(spools: List<SpoolModel>?) {
        Logger.logInfo(TAG, "onLiveSpools: $spools")
        // Non-empty lists go to loadSpools; null or empty goes straight to the empty state through
        // displaySpools(null).
        if (!spools.isNullOrEmpty()) {
            spoolViewModel.loadSpools(spools)
        } else {
            displaySpools(null)
        }
    }

    private fun attachToPrinter(view: View, spool: SpoolModel) {
        Logger.logInfo(TAG, "onAttachToPrinter: $spool")
        // Same pattern as openNotes: haptic feedback, a silent return without an activity and a
        // scale-up from the row; the screen title is the formatted string with the spool's name.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val app = MessageApplication.activity ?: return
        ActivityCompat.startActivityForResult(
            app,
            IntentFactory.createSelectPrinterIntent(
                context,
                context.getString(R.string.activity_select_printer_attach_to, spool.name),
                spool
            ),
            2254,
            ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
        )
    }

    private fun showSpoolInputs(view: View, spool: SpoolModel?) {
        Logger.logVerbose(TAG, "onShowSpoolInputs: spool=${spool}")
        // A null spool returns before any feedback or navigation.
        if (spool == null) return

        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val app = MessageApplication.activity ?: return
        ActivityCompat.startActivityForResult(
            app,
            IntentFactory.createInputHistoryIntent(context, spool),
            6562,
            ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
        )
    }

    /**
     * addSpool calls this with null spool and position to open the editor for adding; false is
     * passed where duplicateSpool passes true. Without a view there is no haptic feedback and the
     * screen opens with no animation.
     */
    private fun editSpool(view: View?, spool: SpoolModel?, position: Int?) {
        Logger.logVerbose(TAG, "onEditSpool: spool=${spool}")
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val app = MessageApplication.activity ?: return
        val intent = IntentFactory.createEditSpoolIntent(context, spool, position, false)
        if (view != null) {
            ActivityCompat.startActivityForResult(
                app,
                intent,
                2154,
                ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
            )
        } else {
            ActivityCompat.startActivityForResult(
                app,
                intent,
                2154,
                null
            )
        }
    }

    /**
     * Opens the same editor with the same request code as editSpool, but with the last argument
     * true and the tapped spool.
     */
    private fun duplicateSpool(view: View?, spool: SpoolModel, position: Int?) {
        Logger.logVerbose(TAG, "onDuplicateSpool: spool=${spool}")
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val app = MessageApplication.activity ?: return
        val intent = IntentFactory.createEditSpoolIntent(context, spool, position, true)
        if (view != null) {
            ActivityCompat.startActivityForResult(
                app,
                intent,
                2154,
                ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
            )
        } else {
            ActivityCompat.startActivityForResult(
                app,
                intent,
                2154,
                null
            )
        }
    }

    private fun addSpool(view: View) {
        Logger.logInfo(TAG, "onAddSpool: $view")

        // Ignores repeated add requests within two seconds
        if (lastAddSpoolTime == 0L || System.currentTimeMillis() - lastAddSpoolTime > 2000) {
            lastAddSpoolTime = System.currentTimeMillis()
            editSpool(view, null, null)
        }
    }

    private fun createNote(view: View, spool: SpoolModel) {
        Logger.logInfo(TAG, "onCreateNote: $spool")
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // Unlike the other actions this does not return when no activity is set: the !! throws
        // NullPointerException. The dialog is shown under the tag dialog.note_creation.
        NoteEditorDialog.companion.newInstance(spool).show(
            MessageApplication.activity?.supportFragmentManager!!,
            "dialog.note_creation"
        )
    }

    /**
     * ItemTouchHelper calls onSwiped once a row is swiped out; the spool is looked up by adapter
     * position in the adapter's wrappers.
     */
    internal inner class OpenNotesSwipeCallback(context: Context) : RightSwipeCallback(context, R.drawable.ic_spool_note, R.color.colorPrimary) {
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // With no wrappers the swipe is ignored. The same position is used both to look up the
            // spool and for adapter.notifyItemChanged.
            val wrappers = adapter.getWrappers() ?: return

            val spool = wrappers[viewHolder.adapterPosition].spoolModel

            openNotes(viewHolder.itemView, spool)
            // Rebinding the row brings the swiped view back into place, since ItemTouchHelper
            // leaves it moved off screen.
            adapter.notifyItemChanged(viewHolder.adapterPosition)
        }
    }

    /**
     * Same steps as OpenNotesSwipeCallback, but the swipe opens the note editor dialog instead of
     * the notes screen.
     */
    internal inner class CreateNoteSwipeCallback(context: Context) : LeftSwipeCallback(context, R.drawable.ic_spool_add_note, R.color.colorAccent) {
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val wrappers = adapter.getWrappers() ?: return

            val spool = wrappers[viewHolder.adapterPosition].spoolModel

            createNote(viewHolder.itemView, spool)
            adapter.notifyItemChanged(viewHolder.adapterPosition)
        }
    }
}
