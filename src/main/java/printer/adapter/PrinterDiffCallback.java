/*
 * Tells a RecyclerView diff how two printer lists differ. Two rows are the same item when their
 * uids are equal, and their content is unchanged when the whole models are equal. A row can
 * therefore be kept in place yet redrawn when its fields change.
 */
package printer.adapter;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class PrinterDiffCallback extends DiffUtil.Callback {
    @NotNull
    private final List<PrinterModel> oldList;
    @NotNull
    private final List<PrinterModel> newList;

    public PrinterDiffCallback(@NotNull List<PrinterModel> oldList, @NotNull List<PrinterModel> newList) {
        super();
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity by uid lets an edited printer be seen as a moved or changed row rather than a
        // removal and an insert.
        return Objects.equals(oldList.get(oldItemPosition).getUid(), newList.get(newItemPosition).getUid());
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
