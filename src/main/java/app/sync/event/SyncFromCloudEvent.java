/*
 * Immutable EventBus message that carries the result of reading the cloud spool base. It holds a
 * success flag, the model that was read (null on cancellation) and the uuid stored locally when
 * the fetch began. Comparing that uuid with the model's uuid tells subscribers whether the cloud
 * copy is the one this device last uploaded or applied.
 */
package app.sync.event;

import android.text.TextUtils;

import fr.welveto.app.sync.model.SpoolBaseModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SyncFromCloudEvent {
    @Nullable
    private final SpoolBaseModel spoolBase;
    private final boolean success;

    @NotNull
    private final String localUuid;

    public SyncFromCloudEvent(boolean success, @Nullable SpoolBaseModel spoolBaseModel, @NotNull String localUuid) {
        this.success = success;
        this.spoolBase = spoolBaseModel;
        this.localUuid = localUuid;
    }

    @Nullable
    public final SpoolBaseModel getSpoolBase() {
        return this.spoolBase;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    // True when the received spool base carries another uuid than the local one
    public final boolean isUuidChanged() {
        // A null spool base is compared against null, so the result is true whenever the local
        // uuid is non-null. Example: local uuid "a" and cloud uuid "a" give false; local uuid "a"
        // and cloud uuid "b" give true.
        return !TextUtils.equals(this.localUuid, this.spoolBase == null ? null : this.spoolBase.getUuid());
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncFromCloudEvent)) {
            return false;
        }
        SyncFromCloudEvent syncFromCloudEvent = (SyncFromCloudEvent) other;
        return this.success == syncFromCloudEvent.success && Intrinsics.areEqual(this.spoolBase, syncFromCloudEvent.spoolBase) && Intrinsics.areEqual(this.localUuid, syncFromCloudEvent.localUuid);
    }

    @Override
    public int hashCode() {
        // Combines success, spoolBase (0 when null) and localUuid with the usual multiplier of 31,
        // using the same fields that equals compares.
        int i = this.success ? 1 : 0;
        int i2 = i * 31;
        SpoolBaseModel spoolBaseModel = this.spoolBase;
        return ((i2 + (spoolBaseModel == null ? 0 : spoolBaseModel.hashCode())) * 31) + this.localUuid.hashCode();
    }

    @Override
    @NotNull
    public String toString() {
        return "SyncFromCloudEvent(success=" + this.success + ", spoolBase=" + this.spoolBase + ", localUuid=" + this.localUuid + ')';
    }
}
