/*
 * Backs a spool list screen: it enriches, orders, filters and wraps spool lists and turns EventBus
 * events into spoolService calls or snackbars. loadSpools fills each spool's material, inputs,
 * note count and printer on the executor and posts them to loadedSpools. updateWrappers orders by
 * the saved SpoolOrder, filters by searchText and posts wrappers to spoolWrappers. Activity
 * results, toolbar actions, search text and note events start add, update, delete or note calls,
 * and the matching result events clear loading or show success and error messages. The paused
 * flag, toggled by activity pause and resume events, gates note creation.
 */
package app.spool.list

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.ActionEvent
import app.event.ActivityResultEvent
import app.event.ActivityResumedEvent
import app.event.ScrollEvent
import app.event.ActivityPausedEvent
import app.event.SearchEvent
import app.notes.event.NoteCreatedEvent
import app.selection.ui.SelectionDialog
import app.spool.event.AddSpoolsEvent
import app.spool.event.DeleteSpoolsEvent
import app.spool.event.GetSpoolsEvent
import app.spool.event.UpdateSpoolsEvent
import app.error.BaseError
import app.ui.BaseScreen as BaseViewModel
import com.printing3d.spoolsmanager.R
import fr.welveto.app.base.ApplicationImpl
import fr.welveto.app.base.persistence.LocalDatabase
import fr.welveto.app.notes.model.NoteModel
import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.app.spool.model.SpoolModel
import fr.welveto.app.spool.model.SpoolModelWrapper
import fr.welveto.app.spool.model.SpoolOrder
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpoolListViewModel : BaseViewModel() {

    /**
     * Receives the raw list from a successful GetSpoolsEvent.
     */
    val spools = MutableLiveData<List<SpoolModel>>()
    val loadedSpools = MutableLiveData<List<SpoolModel>>()
    val spoolWrappers = MutableLiveData<List<SpoolModelWrapper>>()
    val loading = MutableLiveData<Boolean>()
    val anchorView = MutableLiveData<View>()
    val searchText = MutableLiveData<String?>()

    /**
     * While true, NoteCreatedEvent is ignored.
     */
    private var paused = false

    /**
     * Built on first access from the application context; the !! throws if the database or its
     * spool DAO is null.
     */
    val spoolsSource: LiveData<List<SpoolModel>> by lazy {
        ApplicationImpl.instance!!.applicationContext.let { LocalDatabase.getDatabase(it)?.getSpoolDao()?.observeAll() }!!
    }

    /**
     * The diff list is paired by index with the spool list, so both hold exactly one element here.
     */
    private fun addSpool(spool: SpoolModel, diff: Int) {
        components.spoolService.addSpools(listOf(spool), listOf(diff))
    }

    private fun deleteSpool(spool: SpoolModel) {
        components.spoolService.removeSpools(listOf(spool))
    }

    /**
     * A refill deletes the spool's inputs instead of updating the spool; otherwise the spool
     * itself is updated.
     */
    private fun saveSpool(spool: SpoolModel, refill: Boolean) {
        if(refill) {
            components.spoolService.deleteSpoolInputs(spool)
        } else {
            components.spoolService.updateSpools(listOf(spool))
        }
    }

    //region Search

    private fun orderSpools(spools: List<SpoolModel>?, order: SpoolOrder? = null): List<SpoolModel>? {
        // Copies into a new ArrayList so ordering never reorders the caller's list; a null order
        // falls back to the saved setting.
        if(spools == null) return null

        val list = ArrayList(spools)
        (order ?: components.settingsService.getSpoolOrder()).order(list)
        return list
    }

    /**
     * Null list gives null and an empty query returns the same list; otherwise the query is
     * lowercased with Locale.ROOT and matched as a substring against name, manufacturer, the text
     * of weight and diameter, and the material fields, so "100" also matches a weight of 1000 and
     * "pla" matches a material named "PLA+".
     */
    private fun filterBySearch(list: List<SpoolModel>?): List<SpoolModel>? {
        if(list == null) return null
        if(TextUtils.isEmpty(searchText.value)) return list

        val searchText = searchText.value!!.lowercase(Locale.ROOT)
        val result = mutableListOf<SpoolModel>()

        for (spool in list) {
            if(normalize(spool.name).contains(searchText)
                    || normalize(spool.manufacturer).contains(searchText)
                    || spool.weight.toString().contains(searchText)
                    || spool.diameter.toString().contains(searchText)
                    || (spool.material?.material?.let { normalize(it).contains(searchText) } ?: false)
                    || (spool.material?.name?.let { normalize(it).contains(searchText) } ?: false)) {
                result.add(spool)
            }
        }

        return result
    }

    /**
     * Requires a non-null string; a spool with a null name or manufacturer throws here during
     * filtering.
     */
    private fun normalize(string: String?): String {
        return string!!.lowercase(Locale.ROOT)
    }

    /**
     * Same copy-then-order rule as orderSpools, applied to wrappers.
     */
    private fun orderWrappers(list: List<SpoolModelWrapper>?, order: SpoolOrder?): List<SpoolModelWrapper>? {
        if(list == null) return null

        val orderedWrappers = ArrayList(list)
        (order ?: components.settingsService.getSpoolOrder()).orderWrappers(orderedWrappers)
        return orderedWrappers
    }

    //endregion

    //region Async
    fun loadSpools(spools: List<SpoolModel>) {
        components.executor.execute(0, LoadSpoolsTask(spools))
    }

    fun updateWrappers(spools: List<SpoolModel>) {
        components.executor.execute(0, FilterSpoolsTask(spools))
    }
    //endregion

    fun refreshSpools() {
        // loading is cleared again when the GetSpoolsEvent result arrives, on success or failure.
        loading.setValue(true)
        components.spoolService.refreshAllSpools()
    }

    override fun onCleared() {
        searchText.setValue(null)
        super.onCleared()
    }

    fun postScrollEvent(scrolledUp: Boolean) {
        EventBus.getDefault().post(ScrollEvent(if(scrolledUp) "scrolledUp" else "scrolledDown"))
    }

    /**
     * The note is stamped with the current time and requires a non-null spool uid; the spool is
     * then updated too.
     */
    private fun createNote(event: NoteCreatedEvent) {
        if (!paused) {
            components.notesService.addNotesAsync(listOf(NoteModel(event.label, event.content, event.spool.uid!!, System.currentTimeMillis())))
            components.spoolService.updateSpools(listOf(event.spool))
        }
    }

    private fun showPrinterFullError(viewModel: SpoolListViewModel) {
        viewModel.showErrorSnackbar(BaseError.fromStringResource(R.string.activity_select_printer_error_full))
    }

    /**
     * Returns silently when the spool or printer extra is missing. A full printer shows an error
     * after a 500 ms delay; otherwise the printer is linked and saved as a plain update.
     */
    private fun handlePrinterResult(data: Intent) {
        val spool = data.getParcelableExtra<SpoolModel?>("extra.spool") ?: return
        val printer = data.getParcelableExtra<PrinterModel?>("extra.printer") ?: return

        val full = data.getBooleanExtra("extra.printer_full", false)
        if(full) {
            handler.postDelayed({ showPrinterFullError(this) }, 500)
        } else {
            spool.printerId = printer.uid!!
            spool.printer = printer

            saveSpool(spool, false)
        }
    }

    /**
     * Delete wins over edit, and edit (index 0 or more) over add: with index -1 and delete false
     * the spool is added with initialInputWeight, which defaults to 0.
     */
    private fun handleSpoolResult(data: Intent) {
        val spool = data.getParcelableExtra<SpoolModel?>("extra.spool") ?: return
        val index = data.getIntExtra("extra.index", -1)
        val initialInputWeight = data.getIntExtra("extra.initial_input_weight", 0)
        val delete = data.getBooleanExtra("extra.delete", false)
        val refill = data.getBooleanExtra("extra.refill", false)

        if(delete)
            deleteSpool(spool)
        else if(index >= 0)
            saveSpool(spool, refill)
        else
            addSpool(spool, initialInputWeight)
    }

    /**
     * The current order's ordinal preselects the dialog, and the chosen position indexes
     * SpoolOrder.values(), so labels must follow enum order. The new order is saved and the
     * current wrappers reordered at once, without refiltering.
     */
    private fun showOrderMenu(view: View) {
        currentContext?.let { ctx ->
            val orderIndex = components.settingsService.getSpoolOrder().ordinal
            SelectionDialog.show(ctx, ctx.getString(R.string.spools_order_by), SpoolOrder.getLabels(ctx), orderIndex) { which ->
                val order = SpoolOrder.values()[which]
                components.settingsService.setSpoolOrder(order)
                this@SpoolListViewModel.spoolWrappers.setValue(orderWrappers(spoolWrappers.value, order))
            }
        }
    }

    // Emits the view once, then clears it so it is not delivered again
    private fun setAnchorView(view: View) {
        anchorView.setValue(view)
        anchorView.setValue(null)
    }

    private fun setSearchText(searchText: String?) {
        this@SpoolListViewModel.searchText.setValue(searchText)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultLoadSpoolsEvent(event: GetSpoolsEvent) {
        loading.setValue(false)
        if(event.success) {
            spools.setValue(event.list)
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spools_error_loading))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActionInsertEvent(event: AddSpoolsEvent) {
        if(event.success) {
            // The fallback text is used when no context is available.
            handleSuccess(currentContext?.getString(R.string.spool_success_add)?:"Add: Success", false, null)
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spool_error_add))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActionUpdateEvent(event: UpdateSpoolsEvent) {
        if(event.success) {
            handleSuccess(currentContext?.getString(R.string.spool_success_update)?:"Update: Success", false, null)
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spool_error_update))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActionDeleteEvent(event: DeleteSpoolsEvent) {
        if(event.success) {
            handleSuccess(currentContext?.getString(R.string.spool_success_delete)?:"Delete: Success", false, null)
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spool_error_delete))
        }
    }

    // 2154: spool result, 2254: printer selection result
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActivityEvent(event: ActivityResultEvent) {
        // Result code OK and attached data are both required; other request codes are ignored.
        if (event.matchesRequestCode(2154) && event.isOk && event.hasData()) {
            handleSpoolResult(event.data!!)
        } else if (event.matchesRequestCode(2254) && event.isOk && event.hasData()) {
            handlePrinterResult(event.data!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionPlusEvent(event: ActionEvent) {
        // Keys other than "add" and "order" are ignored.
        if(event.matchesKey("add")) {
            setAnchorView(event.view)
        } else if(event.matchesKey("order")) {
            showOrderMenu(event.view)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionSearchEvent(event: SearchEvent) {
        setSearchText(event.text)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteCreatedEvent(event: NoteCreatedEvent) {
        createNote(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPausedEvent(event: ActivityPausedEvent) {
        paused = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResumedEvent(event: ActivityResumedEvent) {
        paused = false
    }

    private inner class LoadSpoolsTask(private val spools: List<SpoolModel>): Runnable {
        override fun run() {
            // Spools are mutated in place and the same list is posted; a printerId below 0 skips
            // the printer lookup and leaves printer as it was.
            for (i in spools.indices) {
                val spool = spools[i]
                spool.material = components.materialsService.findById(spool.materialId)
                spool.inputs = components.spoolService.getInputsForSpool(spool)
                spool.notesCount = components.notesService.countNotes(spool)
                if (spool.printerId >= 0) {
                    spool.printer = components.printersService.getPrinter(spool.printerId)
                }
            }
            loadedSpools.postValue(spools)
        }
    }

    private inner class FilterSpoolsTask(private val spools: List<SpoolModel>): Runnable {
        override fun run() {
            // Ordering runs before filtering; filtering keeps relative order, so the wrappers stay
            // sorted. An empty match still posts an empty list.
            val orderedSpools = orderSpools(spools)
            val filteredSpools = filterBySearch(orderedSpools)

            val wrappers = mutableListOf<SpoolModelWrapper>()
            filteredSpools?.forEach { spool -> wrappers.add(SpoolModelWrapper(spool)) }

            spoolWrappers.postValue(wrappers)
        }
    }
}
