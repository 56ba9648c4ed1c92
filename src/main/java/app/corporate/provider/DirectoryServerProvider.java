/*
 * Supplies the FilamentApi client used to reach the filament directory server.
 */
package app.corporate.provider;

import app.spool.network.FilamentApi;

import org.jetbrains.annotations.NotNull;

public interface DirectoryServerProvider {
    @NotNull
    FilamentApi getServer();
}
