/*
 * Creates the directory server through FilamentDirectoryApi.createServer on the first getServer
 * call, keeps it in a private field, and returns that same instance on every later call from this
 * provider.
 */
package app.corporate.provider

import app.spool.network.FilamentApi
import app.spool.network.FilamentDirectoryApi

class DirectoryServerProviderImpl : DirectoryServerProvider {

    private var server: FilamentApi? = null

    /**
     * Retrieve the directory service
     * @return the server
     */
    override fun getServer(): FilamentApi {
        if (server == null) {
            server = FilamentDirectoryApi.createServer()
        }
        return server ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.corporate.server.IFilamentDirectoryServer")
    }

}
