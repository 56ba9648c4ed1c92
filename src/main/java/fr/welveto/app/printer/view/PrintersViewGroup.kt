/*
 * A constraint-based view that shows printers and their spool slots in a grid, backed by a
 * PrinterViewModel held by the base view. On attach it builds the grid and adapter, wires
 * swipe-to-refresh and scroll-direction reporting, then observes six LiveData streams with the
 * current activity as lifecycle owner; on detach it removes those observers. Raw printer lists
 * from printersData or printers are handed back to the view model through savePrinters, while
 * printersList updates drive the adapter by a full reset or a DiffUtil pass. Taps on printers and
 * spool slots start activities for result on the current activity, or unassign a spool.
 */
package fr.welveto.app.printer.view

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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.intent.IntentFactory
import printer.adapter.PrinterDiffCallback
import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.app.printer.view.adapter.PrinterAdapter
import app.printer.viewmodel.PrinterViewModel
import fr.welveto.app.spool.model.SpoolModel
import app.message.MessageApplication
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import fr.welveto.core.view.ConstraintBaseView

internal class PrintersViewGroup : ConstraintBaseView {

    /**
     * Created in setupRecyclerView on every attach, so nothing may touch it before the first
     * onAttachedToWindow.
     */
    private lateinit var adapter: PrinterAdapter

    /**
     * Each access casts the base class's viewModel, relying on it being the PrinterViewModel named
     * by getConstraintModelClass.
     */
    private val printersModel: PrinterViewModel
        get() = viewModel as PrinterViewModel

    /**
     * Time in milliseconds of the last accepted add request; 0 means none has been accepted yet.
     */
    private var lastAddClickTime = 0L

    override fun getConstraintModelClass(): Class<BaseViewModel>? =
        PrinterViewModel::class.java as Class<BaseViewModel>

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * The adapter must exist before observing, because LiveData can deliver a stored value during
     * observe, and that value reaches updatePrinterList.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setupRecyclerView()
        setupListeners()
        observeViewModel()
    }

    /**
     * Observers are registered on the activity, not on this view, so they stay alive after detach
     * unless removed here.
     */
    override fun onDetachedFromWindow() {
        unbindViewModel()

        super.onDetachedFromWindow()
    }

    private fun setupListeners() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener { printersModel.refresh() }

        findViewById<RecyclerView>(R.id.rcv_printers).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any dy of 0 or less is reported as up, including a zero-distance callback.
                when {
                    dy > 0 -> onScrollDirection(onUp = false)
                    dy <= 0 -> onScrollDirection(onUp = true)
                }
            }
        })
    }

    /**
     * Both printersData and printers feed onLivePrinters; the !! throws if no activity is current.
     */
    private fun observeViewModel() {
        printersModel.loading.observe(MessageApplication.activity!!,
            { loading -> showLoading(loading) })

        printersModel.printersData.observe(MessageApplication.activity!!,
            { printerItems -> onLivePrinters(printerItems) })

        printersModel.printersList.observe(MessageApplication.activity!!,
            { printerItems -> onPrintersWithSpools(printerItems) })

        printersModel.actionView.observe(MessageApplication.activity!!,
            { act -> act?.let { onAddPrinter(it) } })

        printersModel.assigned.observe(MessageApplication.activity!!,
            { sp -> if (sp != null) onSpoolAssigned() })

        printersModel.printers.observe(MessageApplication.activity!!,
            { printerItems -> onLivePrinters(printerItems) })
    }

    private fun setupRecyclerView() {
        val spanCount = context.resources.getInteger(R.integer.config_printers_column_printers)
        findViewById<RecyclerView>(R.id.rcv_printers).layoutManager = GridLayoutManager(context, spanCount)

        // The first callback handles printer taps, the second forwards spool-slot taps and long
        // presses.
        adapter = PrinterAdapter(context, mutableListOf(),
            { view, printer, position -> onEditPrinter(view, printer, position) },
            { view, printer, spool, position, longClick ->
                onSpoolClicked(
                    view,
                    printer,
                    spool,
                    position,
                    longClick
                )
            }, true)

        findViewById<RecyclerView>(R.id.rcv_printers).adapter = adapter

        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setProgressBackgroundColorSchemeResource(R.color.colorOuterSpace)
    }

    /**
     * The view comes from the view model's actionView stream.
     */
    private fun onAddPrinter(v: View) {
        Logger.logInfo(TAG, "onAddPrinter: $v")

        // Ignore repeated add requests within two seconds
        if (lastAddClickTime == 0L || System.currentTimeMillis() - lastAddClickTime > 2000) {
            // The time is only stored for accepted requests: with one accepted at 10000 ms, a
            // request at 11500 is dropped and one at 12001 goes through.
            lastAddClickTime = System.currentTimeMillis()

            onEditPrinter(v, null, null)
        }
    }

    /**
     * onAddPrinter passes a null printer and position, adapter taps pass the tapped printer and
     * its position; both paths use request code 5441.
     */
    private fun onEditPrinter(v: View?, printer: PrinterModel?, position: Int?) {
        Logger.logVerbose(TAG, "onEditPrinter: printer=" + printer)

        v?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        // Returns silently when no activity is current, so the tap gives only haptic feedback.
        val activity = MessageApplication.activity ?: return
        val intent = IntentFactory.createEditPrinterIntent(context, printer, position)

        // Without a source view there are no bounds to scale from, so the activity starts without
        // an animation bundle.
        if (v == null) {
            ActivityCompat.startActivityForResult(
                activity, intent,
                5441,
                null
            )
        } else {
            ActivityCompat.startActivityForResult(
                activity, intent,
                5441,
                ActivityOptionsCompat.makeScaleUpAnimation(
                    v, 0, 0, v.width, v.height
                ).toBundle()
            )
        }
    }

    /**
     * Any loading change also ends a swipe refresh in progress; a null value counts as not
     * loading.
     */
    private fun showLoading(loading: Boolean?) {
        if (findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipe_container).setRefreshing(false)
        }

        findViewById<ContentLoadingProgressBar>(R.id.pb_content_loading).setVisibility(if (loading == true) View.VISIBLE else View.GONE)
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setVisibility(if (loading == true) View.GONE else View.VISIBLE)
    }

    /**
     * An empty or null list goes straight to the empty state; otherwise the list is passed to
     * savePrinters and nothing is drawn here.
     */
    private fun onLivePrinters(printerItems: List<PrinterModel?>?) {
        Logger.logInfo(TAG, "onLivePrinters: " + printerItems)

        if (printerItems.isNullOrEmpty()) {
            onPrintersWithSpools(null)
            return
        }

        printersModel.savePrinters(printerItems)
    }

    private fun onPrintersWithSpools(printerItems: List<PrinterModel?>?) {
        Logger.logInfo(TAG, "onPrintersWithSpools: " + printerItems)

        // Empty state: hide the grid and show the empty card.
        if (printerItems.isNullOrEmpty()) {
            showLoading(false)
            findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_printers).visibility = View.GONE
            return
        }

        updatePrinterList(printerItems)
    }

    private fun updatePrinterList(printers: List<PrinterModel?>?) {
        findViewById<ConstraintLayout>(R.id.cardview_empty).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rcv_printers).visibility = View.VISIBLE

        showLoading(false)

        // With nothing shown yet or a null new list there is nothing to diff, so the adapter list
        // is replaced and fully redrawn.
        if (adapter.printers == null || adapter.printers.isNullOrEmpty() || printers == null) {
            adapter.setPrinters(printers)
            adapter.notifyDataSetChanged()

            return
        }

        // The diff runs synchronously on the calling thread, comparing the list the adapter holds
        // with the incoming one.
        val result = DiffUtil.calculateDiff(
            PrinterDiffCallback(
                adapter.printers!!,
                printers
            )
        )

        // Change notifications go out while the adapter still holds the old list; the new list is
        // swapped in during this same call, before the grid lays out again.
        result.dispatchUpdatesTo(adapter)

        adapter.setPrinters(printers)
    }

    private fun onScrollDirection(onUp: Boolean) {
        printersModel.notifyScroll(onUp)
    }

    /**
     * Triggered only by a non-null value on assigned; the refresh reloads the printers.
     */
    private fun onSpoolAssigned() {
        Logger.logInfo(TAG, "onSpoolAssigned")

        printersModel.refresh()
    }

    /**
     * Called by the adapter with the slot view, its printer, the spool in that slot (null when
     * empty), the position and whether it was a long press.
     */
    private fun onSpoolClicked(
        v: View,
        printer: PrinterModel,
        spool: SpoolModel?,
        position: Int,
        longClick: Boolean
    ) {
        Logger.logVerbose(
            TAG, "onSpoolClicked: printer=" + printer
                    + ", spool=" + spool + ", position=" + position + ", longClick=" + longClick
        )

        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

        val activity = MessageApplication.activity ?: return

        // A short tap on a slot with no spool opens spool selection (request 9987). A short tap on
        // a filled slot opens the input history (6562). A long press unassigns the spool. A long
        // press on an empty slot does nothing.
        if (!longClick && spool == null) {
            val intent = IntentFactory.createSelectSpoolForPrinterIntent(
                context,
                context.getString(R.string.printers_select_spool_label, printer.name),
                printer)

            ActivityCompat.startActivityForResult(
                activity, intent,
                9987,
                ActivityOptionsCompat.makeScaleUpAnimation(
                    v, 0, 0, v.getWidth(), v.getHeight()
                ).toBundle()
            )

            return
        }

        // A short tap here always has a spool, since the empty-slot case returned above.
        if (!longClick) {
            ActivityCompat.startActivityForResult(
                activity, IntentFactory.createInputHistoryIntent(context, spool!!),
                6562,
                ActivityOptionsCompat.makeScaleUpAnimation(
                    v, 0, 0, v.getWidth(), v.getHeight()
                ).toBundle()
            )

            return
        }

        // Long-press path; the null check turns a long press on an empty slot into a no-op.
        if (spool != null) {
            printersModel.unassignSpool(spool, printer)
        }
    }

    /**
     * Removes the same six streams observeViewModel registers; the !! throws if no activity is
     * current at detach.
     */
    private fun unbindViewModel() {
        val activity = MessageApplication.activity!!
        printersModel.loading.removeObservers(activity)
        printersModel.printersData.removeObservers(activity)
        printersModel.printersList.removeObservers(activity)

        printersModel.actionView.removeObservers(activity)
        printersModel.assigned.removeObservers(activity)

        printersModel.printers.removeObservers(activity)
    }

    companion object {
        private const val TAG = "PrintersViewGroup"
    }
}
