/*
 * Creates a FilamentApi client from the shared HTTP client builder, pointed at the filament
 * directory URL.
 */
package app.spool.network;

import app.network.HttpClientFactory;

class FilamentDirectoryApi {
    companion object {
        fun createServer(): FilamentApi =
            HttpClientFactory.instance.createBuilder(
                HttpClientFactory.getFilamentDirectoryApiUrl()).build()
                .create(FilamentApi::class.java)
    }
}
