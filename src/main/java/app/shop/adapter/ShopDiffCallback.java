/*
 * Compares two snapshots of shop models for DiffUtil, so that a RecyclerView list can be updated
 * item by item. Items are matched by name, and two null names count as equal through
 * TextUtils.equals. A matched pair counts as unchanged only when the models are equal by equals().
 * Both lists are held by reference, so they must not change while the diff runs.
 */
package app.shop.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.shop.model.ShopModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ShopDiffCallback extends DiffUtil.Callback {

    @NotNull
    private final List<ShopModel> oldList;

    @NotNull
    private final List<ShopModel> newList;

    public ShopDiffCallback(@NotNull final List<ShopModel> oldList, @NotNull final List<ShopModel> newList) {
        super();

        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");

        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        return Intrinsics.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        // Shops that share a name count as the same item, and a renamed shop shows up as a removal
        // plus an insertion.
        return TextUtils.equals(oldList.get(oldItemPosition).getName(), newList.get(newItemPosition).getName());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
