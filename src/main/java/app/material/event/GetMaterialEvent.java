/*
 * Immutable value reporting a single-material lookup: a success flag, the material found or null,
 * and the uid asked for, also nullable. Equality, hashing and text form use all three fields; only
 * the constructor sets them.
 */
package app.material.event;

import fr.welveto.app.material.model.MaterialModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetMaterialEvent {
    private final boolean success;
    
    /**
     * Null when nothing was found or loaded, so a success flag alone does not promise a model.
     */
    @Nullable
    private final MaterialModel materialModel;
    
    @Nullable
    private final Long uid;
    
    public GetMaterialEvent(boolean success, @Nullable MaterialModel materialModel, @Nullable Long uid) {
        super();
        this.success = success;
        this.materialModel = materialModel;
        this.uid = uid;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        // instanceof rejects null and other types, so equals returns false for them.
        if (other instanceof GetMaterialEvent == false) {
            return false;
        }
        GetMaterialEvent that = (GetMaterialEvent) other;
        if (success != that.success) {
            return false;
        }
        // Intrinsics.areEqual is null-safe, so two events without a model compare equal on this
        // field.
        if (Intrinsics.areEqual(materialModel,that.materialModel) == false) {
            return false;
        }
        if (Intrinsics.areEqual(uid,that.uid) == false) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        int result;
        result = (success ? 1 : 0);
        result = 31 * result + (materialModel == null ? 0 : materialModel.hashCode());
        // Each null field counts as 0. For success true with a null model and null uid: 1, then
        // 31*1+0=31, then 31*31+0=961.
        result = 31 * result + (uid == null ? 0 : uid.hashCode());
        return result;
    }
    
    @NotNull
    @Override
    public String toString() {
        return "GetMaterialEvent(success=" + success + ", materialModel=" + materialModel + ", uid=" + uid + ")";
    }
}
