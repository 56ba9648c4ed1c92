/*
 * Base for bus events that carry a status string and an optional BaseError. The constructor
 * enforces that a SUCCESS status has no error and an ERROR status has one. Any other status string
 * is accepted with or without an error. equals and hashCode compare status and error, and equals
 * also requires the same runtime class.
 */
package app.network.event;

import app.error.BaseError;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseEvent {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @Nullable
    private BaseError error;
    @Nullable
    private String status;

    public BaseEvent(@NotNull String status, @Nullable BaseError error) throws IllegalArgumentException {
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.error = error;
        // For example, ("SUCCESS", err) and ("ERROR", null) both throw IllegalArgumentException,
        // while ("ERROR", err) passes.
        if ((Intrinsics.areEqual(status, "SUCCESS") && error != null) || (Intrinsics.areEqual(this.status, "ERROR") && this.error == null)) {
            throw new IllegalArgumentException("Successful event should not contain an error and unsuccessful event should contain an error.");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Exact class match, so an instance of one subclass never equals another subclass's
        // instance even with equal status and error.
        if (!Intrinsics.areEqual(getClass(), o.getClass())) {
            return false;
        }
        BaseEvent that = (BaseEvent) o;
        // Two null errors count as equal; otherwise the errors are compared with their own equals.
        if (Intrinsics.areEqual(this.status, that.status)) {
            BaseError baseError = this.error;
            if (baseError != null) {
                if (Intrinsics.areEqual(baseError, that.error)) {
                    return true;
                }
            } else if (that.error == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.status;
        // Null fields contribute 0, which keeps this consistent with equals treating two nulls as
        // equal.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        BaseError baseError = this.error;
        return hashCode + (baseError != null ? baseError.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "BaseEvent{status='" + this.status + "', error=" + this.error + '}';
    }
}
