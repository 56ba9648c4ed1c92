/*
 * Immutable value reporting the result of adding materials: a success flag, the materials given,
 * and optional uids, which can be null. Equality, hashing and text form use all three fields.
 */
package app.material.event;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddMaterialsEvent {
    private final boolean success;
    
    @NotNull
    private final List<MaterialModel> list;
    
    /**
     * Nullable, unlike list, so readers must check for null before using the ids.
     */
    @Nullable
    private final List<Long> uids;
    
    public AddMaterialsEvent(boolean success, @NotNull List<MaterialModel> list, @Nullable List<Long> uids) {
        super();
        this.success = success;
        this.list = list;
        this.uids = uids;
    }
    
    public final boolean getSuccess() {
        return success;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (other instanceof AddMaterialsEvent == false) {
            return false;
        }
        AddMaterialsEvent that = (AddMaterialsEvent) other;
        if (success != that.success) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so list
        // contents decide.
        if (Intrinsics.areEqual(list,that.list) == false) {
            return false;
        }
        if (Intrinsics.areEqual(uids,that.uids) == false) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result;
        result = (success ? 1 : 0);
        result = 31 * result + list.hashCode();
        // A null uids list counts as 0. For success true, an empty list and null uids: 1, then
        // 31*1+1=32, then 31*32+0=992.
        result = 31 * result + (uids == null ? 0 : uids.hashCode());
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        return "AddMaterialsEvent(success=" + success + ", list=" + list + ", uids=" + uids + ")";
    }
}
