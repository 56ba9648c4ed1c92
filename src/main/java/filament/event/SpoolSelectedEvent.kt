/*
 * Event pairing a chosen spool with its brand and material, passed on by FilamentViewModel.
 */
package filament.event;

import fr.welveto.app.corporate.model.FDSpoolModel;

data class FDSpoolSelectedEvent(
        val brand: String,
        val material: String,
        val spool: FDSpoolModel
)
