/*
 * Passes the four filament events from the EventBus into LiveData on the main thread. Unlike the
 * page view models, it accepts pager events for every page index. Each value is set and then
 * cleared to null, so observers must ignore null.
 */
package filament.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.ui.BaseScreen;

import filament.event.FDPagerEvent;
import filament.event.FDPagerTitleEvent;
import filament.event.FDScrollEvent;
import filament.event.FDSpoolSelectedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class FilamentViewModel : BaseScreen() {
    val title: MutableLiveData<String?> = MutableLiveData()
    val spoolSelected: MutableLiveData<FDSpoolSelectedEvent?> = MutableLiveData()
    val pageSelection: MutableLiveData<FDPagerEvent?> = MutableLiveData()
    val scroll: MutableLiveData<Boolean?> = MutableLiveData()

    // Each handler resets its value right away so observers get the event only once

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityTitleEvent(event: FDPagerTitleEvent) {
        // Observers that are not active at this moment only ever see the final null, so the title
        // is lost for them.
        title.value = event.title
        title.value = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelectionEvent(event: FDPagerEvent) {
        pageSelection.value = event
        pageSelection.value = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollEvent(event: FDScrollEvent) {
        // Active observers see true or false first and then null; the null carries no direction.
        scroll.value = event.onUp
        scroll.value = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpoolSelectedEvent(event: FDSpoolSelectedEvent) {
        // The event carries brand, material and spool together, so observers need no other state
        // to act on it.
        spoolSelected.value = event
        spoolSelected.value = null
    }
}
