/*
 * Immutable value carrying a picked color and its optional name, with value equality on both
 * fields.
 */
package app.colors.event;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorPickedEvent {
    @Nullable
    private final String name;
    private final int color;

    public ColorPickedEvent(@Nullable String name, int color) {
        this.name = name;
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ColorPickedEvent)) {
            return false;
        }

        ColorPickedEvent that = (ColorPickedEvent) other;
        // Intrinsics.areEqual treats two null names as equal, so two events differ only when the
        // name or the color differs.
        return !Intrinsics.areEqual(this.name, that.name) ? false : this.color == that.color;
    }

    public int hashCode() {
        String name = this.name;
        int nameHash = name == null ? 0 : name.hashCode();
        // A null name hashes as 0. For example, name null with color 5 gives 0 * 31 + 5 = 5, which
        // is consistent with equals.
        return nameHash * 31 + this.color;
    }
    @NotNull
    public String toString() {
        return "ColorPickedEvent(name=" + this.name + ", color=" + this.color + ")";
    }
}
