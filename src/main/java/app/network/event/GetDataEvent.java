/*
 * A BaseEvent that also carries a request's payload and a tag naming the request type;
 * BaseService.handleCall creates one per call, using its eventType as the tag. Subscribers call
 * hasTag to pick out the events for their own request and getData to read the payload.
 */
package app.network.event;

import android.text.TextUtils;

import app.error.BaseError;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetDataEvent<T> extends BaseEvent {
    @Nullable
    private T data;
    @NotNull
    private final String tag;

    public GetDataEvent(@NotNull String status, @Nullable BaseError error, @Nullable T data, @NotNull String tag) throws IllegalArgumentException {
        // super runs first, so the status/error rule is checked before the tag and data checks.
        super(status, error);
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.data = data;
        this.tag = tag;
        // The data rule applies only to SUCCESS; an ERROR event may still hold data.
        if (Intrinsics.areEqual(status, "SUCCESS") && this.data == null) {
            throw new IllegalArgumentException("Successful event was expecting data.");
        }
    }

    @Nullable
    public final T getData() {
        return this.data;
    }

    public final boolean hasTag(@NotNull String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // TextUtils.equals is true for equal strings or when both are null.
        return TextUtils.equals(tag, this.tag);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetDataEvent) || !super.equals(o)) {
            return false;
        }
        GetDataEvent that = (GetDataEvent) o;
        if (Intrinsics.areEqual(this.tag, that.tag)) {
            return Intrinsics.areEqual(this.data, that.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the base hash, then the tag, then the data, multiplying by 31 at each step;
        // null data counts as 0.
        int result = ((super.hashCode() * 31) + this.tag.hashCode()) * 31;
        T value = this.data;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "GetDataEvent{TAG='" + this.tag + "', data=" + this.data + '}';
    }
}
