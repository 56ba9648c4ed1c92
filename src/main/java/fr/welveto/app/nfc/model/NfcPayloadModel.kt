/*
 * Moshi maps the spool name, manufacturer and id to and from identically named JSON keys.
 */
package fr.welveto.app.nfc.model

import com.squareup.moshi.Json

data class NfcPayloadModel(
        @Json(name = "spoolName")
        var spoolName: String,
        @Json(name = "spoolManufacturer")
        var spoolManufacturer: String,
        @Json(name = "spoolId")
        var spoolId: Long
)
