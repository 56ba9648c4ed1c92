/*
 * Shared base for the filament page view models; postScroll publishes an FDScrollEvent on the
 * default EventBus.
 */
package filament.viewmodel;

import app.ui.BaseScreen as BaseViewModel;

import filament.event.FDScrollEvent;

import org.greenrobot.eventbus.EventBus;

abstract class BaseFilamentViewModel : BaseViewModel() {
    fun postScroll(onUp: Boolean) {
        EventBus.getDefault().post(FDScrollEvent(onUp))
    }
}
