/*
 * Scroll flag event, posted by BaseFilamentViewModel.postScroll and passed on by
 * FilamentViewModel.
 */
package filament.event;

data class FDScrollEvent(val onUp: Boolean)
