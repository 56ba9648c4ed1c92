/*
 * Lets RecyclerView's DiffUtil compute updates between two material lists. Items count as the same
 * entry when their uids match, and as unchanged when the whole models are equal. Both lists are
 * held by reference, so they must not change while a diff runs.
 */
package app.material.diff;

import androidx.recyclerview.widget.DiffUtil;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link DiffUtil.Callback} comparing two lists of {@link MaterialModel}.
 */
public final class MaterialDiffCallback extends DiffUtil.Callback {
	@NotNull
	private final List<MaterialModel> oldList;
	@NotNull
	private final List<MaterialModel> newList;

	public MaterialDiffCallback(@NotNull List<MaterialModel> oldList,
			@NotNull List<MaterialModel> newList) {
		Intrinsics.checkNotNullParameter(oldList, "oldList");
		Intrinsics.checkNotNullParameter(newList, "newList");
		this.oldList = oldList;
		this.newList = newList;
	}

	@Override
	public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
		// Relies on MaterialModel equality; the comparison is null-safe.
		return Intrinsics.areEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));
	}

	@Override
	public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
		// The null-safe comparison means two models with null uids count as the same item.
		return Intrinsics.areEqual(oldList.get(oldItemPosition).getUid(),
				newList.get(newItemPosition).getUid());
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
