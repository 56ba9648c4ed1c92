/*
 * Immutable value reporting the result of deleting materials: a success flag, the materials given,
 * how many rows were deleted, and an optional message. A second constructor takes a bit mask that
 * can drop the message to null. All four fields take part in equality, hashing and text form.
 */
package app.material.event;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteMaterialsEvent {
    private final boolean success;
    
    @NotNull
    private final List<MaterialModel> list;
    
    /**
     * Kept apart from the list size, since fewer rows than list entries may have been deleted.
     */
    private final int numberDeleted;
    
    @Nullable
    private final String message;
    
    public DeleteMaterialsEvent(boolean success, @NotNull List<MaterialModel> list, int numberDeleted, @Nullable String message) {
        super();
        this.success = success;
        this.list = list;
        this.numberDeleted = numberDeleted;
        this.message = message;
    }
    
    @Nullable
    public final String getMessage() {
        return message;
    }
    
    public final boolean getSuccess() {
        return success;
    }
    
    // Default-argument constructor: bit 8 of the mask leaves the message null
    public DeleteMaterialsEvent(boolean success, List list, int numberDeleted, String message, int mask, DefaultConstructorMarker marker) {
        // Only bit value 8 is tested. A mask of 0 or 7 keeps the given message, while 8 or 15
        // replaces it with null; the marker argument is not read.
        this(success, list, numberDeleted, (mask & 8) != 0 ? null : message);
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (other instanceof DeleteMaterialsEvent == false) {
            return false;
        }
        DeleteMaterialsEvent that = (DeleteMaterialsEvent) other;
        if (success != that.success) {
            return false;
        }
        if (Intrinsics.areEqual(list,that.list) == false) {
            return false;
        }
        if (numberDeleted != that.numberDeleted) {
            return false;
        }
        // Null-safe comparison: two null messages are equal, and a null and a non-null one are
        // not.
        if (Intrinsics.areEqual(message,that.message) == false) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result;
        result = (success ? 1 : 0);
        result = 31 * result + list.hashCode();
        result = 31 * result + numberDeleted;
        // Fields combine in declaration order with multiplier 31. For false, an empty list, 2
        // deleted and a null message: 0, then 31*0+1=1, then 31*1+2=33, then 31*33+0=1023.
        result = 31 * result + (message == null ? 0 : message.hashCode());
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        return "DeleteMaterialsEvent(success=" + success + ", list=" + list + ", numberDeleted=" + numberDeleted + ", message=" + message + ")";
    }
}
