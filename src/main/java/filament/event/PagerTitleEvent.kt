/*
 * Title event that FilamentViewModel passes on through its title LiveData.
 */
package filament.event;

data class FDPagerTitleEvent(val title: String)
