/*
 * Groups materials, spools, inputs, notes and printers under one uuid as a cloud record. Defaults
 * on every parameter give the class a no-argument constructor for Firebase deserialization.
 * @IgnoreExtraProperties makes Firebase skip stored fields that have no matching property.
 */
package fr.welveto.app.sync.model

import com.google.firebase.database.IgnoreExtraProperties
import fr.welveto.app.base.persistence.CloudRecord
import fr.welveto.app.material.model.MaterialModel
import fr.welveto.app.notes.model.NoteModel
import fr.welveto.app.printer.model.PrinterModel
import fr.welveto.app.spool.model.InputModel
import fr.welveto.app.spool.model.SpoolModel

@IgnoreExtraProperties
data class SpoolBaseModel(
    var uuid: String = "",
    var materials: MutableList<MaterialModel> = ArrayList(0),
    var spools: MutableList<SpoolModel> = ArrayList(0),
    var inputs: MutableList<InputModel> = ArrayList(0),
    var notes: MutableList<NoteModel> = ArrayList(0),
    var printers: MutableList<PrinterModel> = ArrayList(0)
) : CloudRecord {
    /**
     * Recomputed on each read. It is true only when all five lists are empty, whatever the uuid
     * holds.
     */
    val isEmptySpoolBase: Boolean
        get() = materials.isEmpty() && spools.isEmpty() && inputs.isEmpty() && notes.isEmpty() && printers.isEmpty()
}
