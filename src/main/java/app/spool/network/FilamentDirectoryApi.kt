package app.spool.network;

import app.network.HttpClientFactory;

class FilamentDirectoryApi {
    companion object {
        /**
         * Builds a FilamentApi bound to the filament directory base URL.
         */
        fun createServer(): FilamentApi =
            HttpClientFactory.instance.createBuilder(
                HttpClientFactory.FILAMENT_DIRECTORY_API_URL).build()
                .create(FilamentApi::class.java)
    }
}
