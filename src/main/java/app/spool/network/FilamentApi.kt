/*
 * Retrofit interface for the filament database endpoints: a brand list, the materials of one
 * brand, and the spools of one brand and material. Each call passes the api_key query parameter
 * and returns an unexecuted Call, which the caller runs synchronously or enqueues.
 */
package app.spool.network

import fr.welveto.app.corporate.model.FDBrandsResultModel
import fr.welveto.app.corporate.model.FDMaterialsResultModel
import fr.welveto.app.corporate.model.FDSpoolsResultModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FilamentApi {

    @GET("brands.json")
    fun getBrands(
        @Query("api_key") apiKey: String
    ): Call<FDBrandsResultModel>

    @GET("brand/{brand}/{material}.json")
    fun getSpools(
        @Path("brand") brand: String,
        @Path("material") material: String,
        @Query("api_key") apiKey: String
    ): Call<FDSpoolsResultModel>

    @GET("brand/{brand}.json")
    fun getMaterials(
        @Path("brand") brand: String,
        @Query("api_key") apiKey: String
    ): Call<FDMaterialsResultModel>
}
