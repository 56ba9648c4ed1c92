/*
 * Gives DiffUtil the difference between two lists of wrapped spools: a row keeps its identity
 * through the wrapped spool's uid, while a content change is any inequality between the wrappers
 * themselves.
 */
package app.spool.diff;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.spool.model.SpoolModelWrapper;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * This class is used to compare two SpoolModelWrapper lists and then adjust the UI accordingly.
 */
public final class SpoolDiffCallback extends DiffUtil.Callback {

    @NotNull
    private final List<SpoolModelWrapper> oldList;
    @NotNull
    private final List<SpoolModelWrapper> newList;

    public SpoolDiffCallback(@NotNull List<SpoolModelWrapper> oldList, @NotNull List<SpoolModelWrapper> newList) {
        Intrinsics.checkNotNullParameter(oldList, "oldList");
        Intrinsics.checkNotNullParameter(newList, "newList");
        // The lists are kept by reference, not copied, so they should stay unchanged while
        // DiffUtil reads them.
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        SpoolModelWrapper oldSpool = oldList.get(oldItemPosition);
        SpoolModelWrapper newSpool = newList.get(newItemPosition);
        // Compared on the wrappers, not the bare spools, so whether a change of SpoolType alone
        // redraws a row depends on SpoolModelWrapper's equals.
        return Objects.equals(oldSpool, newSpool);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        SpoolModelWrapper oldSpool = oldList.get(oldItemPosition);
        SpoolModelWrapper newSpool = newList.get(newItemPosition);
        // Identity ignores the wrapper's type, so a spool moving between SUGGESTED and OTHER stays
        // the same item; two null uids also match.
        return Objects.equals(oldSpool.getSpoolModel().getUid(), newSpool.getSpoolModel().getUid());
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
