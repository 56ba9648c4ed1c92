/*
 * Immutable value reporting the result of updating materials: a success flag, the materials given,
 * and how many rows changed. Only success has a getter. All three fields take part in equality,
 * hashing and text form.
 */
package app.material.event;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateMaterialsEvent {
    private final boolean success;
    
    @NotNull
    private final List<MaterialModel> list;
    
    /**
     * May be less than the list size when some entities matched no row or were skipped.
     */
    private final int numberUpdated;
    
    public UpdateMaterialsEvent(boolean success, @NotNull List<MaterialModel> list, int numberUpdated) {
        super();
        this.success = success;
        this.list = list;
        this.numberUpdated = numberUpdated;
    }
    
    public final boolean getSuccess() {
        return success;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (other instanceof UpdateMaterialsEvent == false) {
            return false;
        }
        UpdateMaterialsEvent that = (UpdateMaterialsEvent) other;
        if (success != that.success) {
            return false;
        }
        // Intrinsics.areEqual compares list contents, so lists with the same items in the same
        // order are equal.
        if (Intrinsics.areEqual(list,that.list) == false) {
            return false;
        }
        if (numberUpdated != that.numberUpdated) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result;
        result = (success ? 1 : 0);
        result = 31 * result + list.hashCode();
        // The count is added as is. For true, an empty list and 3 updated: 1, then 31*1+1=32, then
        // 31*32+3=995.
        result = 31 * result + numberUpdated;
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        return "UpdateMaterialsEvent(success=" + success + ", list=" + list + ", numberUpdated=" + numberUpdated + ")";
    }
}
