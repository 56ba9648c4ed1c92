/*
 * Turns a single cloud read into a SyncFromCloudEvent on the default EventBus. The event is tagged
 * with the uuid the caller captured beforehand, so subscribers can compare versions.
 */
package app.sync.service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.sync.event.SyncFromCloudEvent;
import app.util.Logger;

import fr.welveto.app.sync.model.SpoolBaseModel;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

// Reads the cloud spool base and posts it together with the local uuid
public final class SyncCloudListener implements ValueEventListener {
    /**
     * The local cloud uuid captured when the fetch started. It is copied into every event this
     * listener posts.
     */
    final String uuid;

    SyncCloudListener(String str) {
        this.uuid = str;
    }

    @Override
    public void onCancelled(@NotNull DatabaseError error) {
        Logger.Companion.logInfo("SyncService", Intrinsics.stringPlus("syncCloudWithLocalData.canceled: ", error));
        // On cancellation, this posts failure with no model, so isUuidChanged on that event
        // compares the local uuid against null.
        EventBus.getDefault().post(new SyncFromCloudEvent(false, null, this.uuid));
    }

    @Override
    public void onDataChange(@NotNull DataSnapshot snapshot) {
        SpoolBaseModel spoolBaseModel = snapshot.getValue(SpoolBaseModel.class);
        Logger.Companion.logInfo("SyncService", Intrinsics.stringPlus("syncCloudWithLocalData.spool base: ", spoolBaseModel));
        // Success needs a non-null snapshot that is not an empty spool base. An empty spool base
        // is still passed along, with success set to false.
        EventBus.getDefault().post(new SyncFromCloudEvent((spoolBaseModel == null || spoolBaseModel.isEmptySpoolBase()) ? false : true, spoolBaseModel, this.uuid));
    }
}
