/*
 * Backs the spool dashboard. It exposes spools from the local database and from service loads, and
 * enriches them with material, inputs, note count and printer on a background executor. It then
 * splits them into empty, full and other groups, each sorted and narrowed by the current search
 * text. Results leave through LiveData fields, with postValue used from executor tasks, while
 * EventBus subscribers on the main thread receive load and update results, search text, pause
 * state and filament inputs.
 */
package app.spool.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.event.ActivityPausedEvent
import app.event.ActivityResumedEvent
import app.event.SearchEvent
import app.spool.diff.FilamentCalculator
import app.spool.event.GetSpoolsEvent
import app.spool.event.InputEvent
import app.spool.event.UpdateSpoolsEvent
import fr.welveto.app.base.ApplicationImpl
import fr.welveto.app.base.persistence.LocalDatabase
import app.error.BaseError
import app.ui.BaseScreen as BaseViewModel
import app.util.Logger
import com.printing3d.spoolsmanager.R
import fr.welveto.app.spool.model.SpoolModel
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DashboardViewGroupModel : BaseViewModel() {

    /**
     * Created on the first getAllSpools call and reused afterwards, so every caller observes the
     * same LiveData.
     */
    private var allSpools: LiveData<List<SpoolModel>>? = null

    fun getAllSpools(): LiveData<List<SpoolModel>> {
        if (allSpools == null) {
            val applicationContext = ApplicationImpl.instance!!.applicationContext
            allSpools = LocalDatabase.getDatabase(applicationContext)?.getSpoolDao()?.observeAll()
        }
        return allSpools!!
    }

    fun enrichSpools(spools: List<SpoolModel>) {
        // Enrichment mutates the passed spool objects in place, and the same list comes back
        // through enrichedSpools once every spool is done.
        components.executor.execute(0, EnrichSpoolsTask(spools))
    }

    fun refreshSpools() {
        // loading stays true until a GetSpoolsEvent arrives; onResultLoadSpoolsEvent clears it on
        // success and on failure alike.
        loading.value = true
        components.spoolService.refreshAllSpools()
    }

    fun saveSpool(spool: SpoolModel) {
        // A null uid marks a spool not yet stored, so it is inserted. A stored spool is refilled:
        // its inputs are deleted and it is saved again.
        if (spool.uid != null) {
            components.spoolService.deleteSpoolInputs(spool)
        } else {
            components.spoolService.addSpools(listOf(spool), null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultLoadSpoolsEvent(event: GetSpoolsEvent) {
        loading.value = false
        if (event.success) {
            // On failure the previous loadedSpools value is kept and only a snackbar is shown.
            loadedSpools.value = event.list
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spools_error_loading))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultActionUpdateEvent(event: UpdateSpoolsEvent) {
        if (event.success) {
            // Falls back to a fixed English text when no context is current.
            handleSuccess(currentContext?.getString(R.string.spool_success_update) ?: "Update: Success",
                false, null)
        } else {
            showErrorSnackbar(BaseError.fromStringResource(R.string.spool_error_update))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionPlusEvent(event: SearchEvent) {
        // Only stores the text; filterSpools reads it the next time groupBySpoolStatus runs, so
        // the groups change only after groupSpools is called again.
        searchText.value = event.text
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResumedEvent(event: ActivityResumedEvent) {
        paused = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPausedEvent(event: ActivityPausedEvent) {
        paused = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInputEvent(event: InputEvent) {
        consumeInput(event)
    }

    /**
     * Returns a sorted copy and leaves the given list untouched; null yields an empty list.
     */
    fun sortSpools(spools: List<SpoolModel>?): ArrayList<SpoolModel> {
        if (spools == null) { return ArrayList() }
        val sorted = ArrayList(spools)
        sorted.sortWith { s1, s2 -> compareByRemaining(s1, s2) }
        return sorted
    }

    fun filterSpools(spools: List<SpoolModel>?): ArrayList<SpoolModel> {
        if (spools == null) { return ArrayList() }
        // A null or empty search keeps every spool, still returned as a new list.
        if (searchText.value.isNullOrEmpty()) { return ArrayList(spools) }
        // Matching is a case-insensitive substring test in the default locale; weight and diameter
        // match on their string form, so searching 75 also keeps a spool whose diameter prints as
        // 1.75.
        val lowerSearchText = searchText.value!!.lowercase(Locale.getDefault())
        val filtered = ArrayList<SpoolModel>()
        for (spool in spools) {
            if (lowerCase(spool.name).contains(lowerSearchText) ||
                lowerCase(spool.manufacturer).contains(lowerSearchText) ||
                "${spool.weight}".contains(lowerSearchText) ||
                "${spool.diameter}".contains(lowerSearchText)) {
                filtered.add(spool)
                // continue keeps a spool from being added twice when its material would match as
                // well.
                continue
            }

            // A spool without a material can match only through the fields above, and null
            // material fields never match.
            spool.material?.let { material ->
                if (material.material?.let { lowerCase(it) }?.contains(lowerSearchText) == true ||
                    material.name?.let { lowerCase(it) }?.contains(lowerSearchText) == true) {
                    filtered.add(spool)
                }
            }
        }
        return filtered
    }

    fun groupSpools(spools: List<SpoolModel>?) {
        // The result is published through groupedSpools rather than returned.
        components.executor.execute(0, GroupSpoolsTask(spools))
    }

    fun groupBySpoolStatus(spools: List<SpoolModel>?): MutableMap<String, List<SpoolModel>>? {
        // All three keys are present even for null input, so observers can read each group without
        // checking for a missing key.
        val grouped = HashMap<String, List<SpoolModel>>(3)
        grouped["empty"] = ArrayList()
        grouped["full"] = ArrayList()
        grouped["others"] = ArrayList()
        if (spools == null) { return grouped }
        for (spool in spools) {
            // A spool without a material counts as 100 percent and lands in full. The tests use
            // exact float equality: 100 goes to full, 0 to empty, and values such as 99.9 or 0.1
            // go to others.
            val percentRemaining = if (spool.material != null) spool.getPercentRemaining() else 100f
            if (percentRemaining == 100f) {
                (grouped["full"] as ArrayList<SpoolModel>?)?.add(spool)
            } else if (percentRemaining == 0f) {
                (grouped["empty"] as ArrayList<SpoolModel>?)?.add(spool)
            } else {
                (grouped["others"] as ArrayList<SpoolModel>?)?.add(spool)
            }
        }
        // Filtering after sorting keeps the order, so each group stays sorted by remaining
        // percent.
        grouped["empty"] = sortSpools(grouped["empty"])
        grouped["full"] = sortSpools(grouped["full"])
        grouped["others"] = sortSpools(grouped["others"])
        grouped["empty"] = filterSpools(grouped["empty"])
        grouped["full"] = filterSpools(grouped["full"])
        grouped["others"] = filterSpools(grouped["others"])
        return grouped
    }

    private fun lowerCase(text: String): String {
        return text.lowercase(Locale.getDefault())
    }

    private fun consumeInput(event: InputEvent) {
        Logger.logInfo("DashboardViewGroupModel", "onInputConsumption: $event")
        // Inputs received while paused are discarded, not queued.
        if (paused) { return }

        // -1: the value is already a length, -2: the value is a weight to convert into a length,
        // which needs the spool's material, so without one the input is ignored
        val inputLength: Float = when (event.type) {
            -1 -> event.value
            -2 -> FilamentCalculator.lengthFromWeight(event.value.toInt(),
                event.spool.diameter, event.spool.material?.density ?: return)
            else -> 0.0f
        }

        // Types other than -1 and -2 yield 0, so they record nothing, and neither do non-positive
        // lengths.
        if (inputLength > 0f) {
            components.spoolService.addInput(event.spool, event.label, inputLength, event.note)
        }
    }

    private inner class EnrichSpoolsTask(private val spools: List<SpoolModel>) : Runnable {
        override fun run() {
            for (spool in spools) {
                // Runs on the executor thread, overwriting each spool's material, inputs and notes
                // count from the services one spool at a time.
                spool.material = components.materialsService.findById(spool.materialId)
                spool.inputs = components.spoolService.getInputsForSpool(spool)
                spool.notesCount = components.notesService.countNotes(spool)
                // A negative printerId skips the lookup and leaves printer unchanged.
                if (spool.printerId >= 0) {
                    spool.printer = components.printersService.getPrinter(spool.printerId)
                }
            }
            // postValue is used because this runs off the main thread.
            enrichedSpools.postValue(spools)
        }
    }

    private inner class GroupSpoolsTask(private val spools: List<SpoolModel>?) : Runnable {
        override fun run() {
            // groupBySpoolStatus reads searchText.value from this executor thread, so it filters
            // with whatever text is current at that moment.
            groupedSpools.postValue(groupBySpoolStatus(spools))
        }
    }

    /**
     * Set only by the main-thread pause and resume handlers and read in consumeInput.
     */
    private var paused = false
    /**
     * Filled from GetSpoolsEvent results, separately from the database-backed LiveData that
     * getAllSpools returns.
     */
    val loadedSpools = MutableLiveData<List<SpoolModel>>()
    val enrichedSpools = MutableLiveData<List<SpoolModel>>()
    val groupedSpools = MutableLiveData<MutableMap<String, List<SpoolModel>>>()
    val loading = MutableLiveData<Boolean>()
    val searchText = MutableLiveData<String>()

    companion object {
        private fun compareByRemaining(s1: SpoolModel, s2: SpoolModel): Int {
            val thisWeight = s1.getPercentRemaining()
            val thatWeight = s2.getPercentRemaining()
            return when {
                // Sorts ascending by remaining percent, so the fuller spool goes later. Names break
                // ties only on exactly equal percentages.
                thisWeight != thatWeight -> { thisWeight.compareTo(thatWeight) }
                else -> { s1.name.compareTo(s2.name) }
            }
        }
    }
}
