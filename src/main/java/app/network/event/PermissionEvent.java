/*
 * Immutable value event reporting the outcome of a permission request: the request code, the
 * permission name and whether it was granted. equals, hashCode and toString cover all three
 * fields, so two events for the same request and result compare equal.
 */
package app.network.event;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionEvent {
    private final boolean granted;
    private final int requestCode;
    @NotNull
    private final String permission;

    public PermissionEvent(int requestCode, @NotNull String permission, boolean granted) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        this.requestCode = requestCode;
        this.permission = permission;
        this.granted = granted;
    }

    @Override
    @NotNull
    public String toString() {
        return "PermissionEvent(requestCode=" + this.requestCode + ", permission='" + this.permission + "', granted=" + this.granted + ')';
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionEvent)) {
            return false;
        }
        PermissionEvent that = (PermissionEvent) other;
        return this.requestCode == that.requestCode && Intrinsics.areEqual(this.permission, that.permission) && this.granted == that.granted;
    }

    @Override
    public int hashCode() {
        // Combines requestCode and the permission hash with the usual 31 multiplier before the
        // granted flag is added.
        int result = ((this.requestCode * 31) + this.permission.hashCode()) * 31;
        // true contributes 1 to the hash and false contributes 0.
        int grantedValue = this.granted ? 1 : 0;
        if (grantedValue != 0) {
            grantedValue = 1;
        }
        return result + grantedValue;
    }
}
