/*
 * Immutable value carrying a list of materials with a success flag and a filtered flag. Only the
 * list and success flag have getters. All three fields take part in equality, hashing and text
 * form.
 */
package app.material.event;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetMaterialsEvent {
    private final boolean success;
    
    @NotNull
    private final List<MaterialModel> list;
    
    /**
     * Has no getter, so it is visible outside this class only through equals, hashCode and
     * toString.
     */
    private final boolean filtered;
    
    public GetMaterialsEvent(boolean success, @NotNull List<MaterialModel> list, boolean filtered) {
        super();
        this.success = success;
        this.list = list;
        this.filtered = filtered;
    }
    
    @NotNull
    public final List<MaterialModel> getList() {
        return list;
    }
    
    public final boolean getSuccess() {
        return success;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (other instanceof GetMaterialsEvent == false) {
            return false;
        }
        GetMaterialsEvent that = (GetMaterialsEvent) other;
        if (success != that.success) {
            return false;
        }
        // Compares list contents, so two events with equal lists in the same order are equal.
        if (Intrinsics.areEqual(list,that.list) == false) {
            return false;
        }
        if (filtered != that.filtered) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result;
        result = (success ? 1 : 0);
        result = 31 * result + list.hashCode();
        // Booleans count as 1 or 0. For true, an empty list (hash 1) and filtered true: 1, then
        // 31*1+1=32, then 31*32+1=993.
        result = 31 * result + (filtered ? 1 : 0);
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        return "GetMaterialsEvent(success=" + success + ", list=" + list + ", filtered=" + filtered + ")";
    }
}
