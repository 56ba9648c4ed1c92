package app.colors.ui;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.colors.model.ColorModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * areItemsTheSame() compares only the uids of two entries, while areContentsTheSame() compares the
 * whole models.
 */
public final class ColorDiffCallback extends DiffUtil.Callback {
    @NotNull
    private final List<ColorModel> oldList;
    @NotNull
    private final List<ColorModel> newList;


    public ColorDiffCallback(@NotNull List<ColorModel> oldList, @NotNull List<ColorModel> newList) {
        super();
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(this.oldList.get(oldItemPosition),this.newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(oldList.get(oldItemPosition).getUid(), newList.get(newItemPosition).getUid());
    }

    /**
     * getNewListSize() must use newList and getOldListSize() must use oldList. Swapping them
     * indexes past the end of the shorter list.
     */
    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
