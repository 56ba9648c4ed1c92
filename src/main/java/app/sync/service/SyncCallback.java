/*
 * Lists the operations the sync flow can call: pushing local data to the cloud, fetching the cloud
 * copy, applying a fetched copy locally, and adding or removing cloud listeners. SyncService
 * implements it.
 */
package app.sync.service;

import com.google.firebase.database.ValueEventListener;

import fr.welveto.app.sync.model.SpoolBaseModel;

import org.jetbrains.annotations.NotNull;

public interface SyncCallback {
    void applySpoolBaseAsync(@NotNull SpoolBaseModel spoolBaseModel);

    void downloadCloudData();

    void addSpoolBaseOnceListener(@NotNull ValueEventListener listener);

    void removeSpoolBaseListener(@NotNull ValueEventListener listener);

    void uploadLocalData();
}
