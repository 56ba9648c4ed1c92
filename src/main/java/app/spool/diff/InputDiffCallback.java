/*
 * Gives DiffUtil the difference between two InputModel lists: two rows are the same item when
 * their uids are equal, and unchanged when the whole models are equal.
 */
package app.spool.diff;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.spool.model.InputModel;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used to compare two InputModel lists and then adjust the UI accordingly.
 */
public final class InputDiffCallback extends DiffUtil.Callback {

    @NotNull
    private final List<InputModel> oldList;
    @NotNull
    private final List<InputModel> newList;

    /**
     * The lists are stored by reference, so neither should change while DiffUtil reads them.
     */
    public InputDiffCallback(@NotNull List<InputModel> oldList, @NotNull List<InputModel> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        InputModel oldInput = oldList.get(oldItemPosition);
        InputModel newInput = newList.get(newItemPosition);
        // DiffUtil asks this only for pairs already matched by areItemsTheSame, and the result
        // rests on InputModel's equals.
        return Objects.equals(oldInput, newInput);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        InputModel oldInput = oldList.get(oldItemPosition);
        InputModel newInput = newList.get(newItemPosition);
        // Two null uids compare equal here, so any two inputs without a uid are treated as the
        // same item.
        return Objects.equals(oldInput.getUid(), newInput.getUid());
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
