/*
 * Maps JSON "result" to a list of string lists and "terms" to text.
 */
package fr.welveto.app.corporate.model

import com.squareup.moshi.Json

data class FDMaterialsResultModel(
        @field:Json(name = "result") val materials: List<List<String>>,
        @field:Json(name = "terms") val terms: String
)
