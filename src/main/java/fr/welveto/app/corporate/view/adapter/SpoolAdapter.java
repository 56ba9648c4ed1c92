/*
 * Feeds a RecyclerView with FDSpoolModel rows that have two tap targets, and reports both to an
 * optional SpoolListener through onSpoolClick. A row tap passes the row view with false. A tap on
 * the link icon passes the icon view with true, so the listener can tell the two apart and anchor
 * to the tapped view. A null list counts as empty.
 */
package fr.welveto.app.corporate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.model.FDSpoolModel;
import fr.welveto.app.corporate.view.holder.SpoolViewHolder;
import fr.welveto.app.corporate.view.listener.SpoolListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpoolAdapter extends RecyclerView.Adapter<SpoolViewHolder> {
  /**
   * Passed to bindSpool at bind time.
   */
  private final @NotNull Context context;

  private @Nullable List<FDSpoolModel> spools;
  private @Nullable SpoolListener listener;

  public SpoolAdapter(@NotNull Context context, @Nullable List<FDSpoolModel> spools,
                      @Nullable SpoolListener listener) {
    this.context = context;
    this.spools = spools;
    this.listener = listener;
  }

  public final void setSpools(@Nullable List<FDSpoolModel> spools) {
    this.spools = spools;
  }

  @Override
  public int getItemCount() {
    return spools == null ? 0 : spools.size();
  }

  private static void onSpoolClick(SpoolAdapter adapter, SpoolViewHolder holder, FDSpoolModel spool,
                                   View view) {
    if (adapter.listener != null) {
      // false marks a plain row tap, with the whole item view as the source.
      adapter.listener.onSpoolClick(holder.itemView, spool, false);
    }
  }

  private static void onSpoolDetailsClick(SpoolAdapter adapter, SpoolViewHolder holder, FDSpoolModel spool,
                                          View view) {
    if (adapter.listener != null) {
      // true marks the details request, with the link icon as the source view.
      adapter.listener.onSpoolClick(holder.getLinkIcon(), spool, true);
    }
  }

  @Override
  public void onBindViewHolder(@NotNull SpoolViewHolder holder, int position) {
    FDSpoolModel spool =
      spools == null
      ? null
      : spools.get(position);

    // A null element skips binding and both listeners.
    if (spool == null) { return; }

    holder.bindSpool(context, spool);

    holder.itemView.setOnClickListener(view -> onSpoolClick(this, holder, spool, view));
    // The icon gets its own handler so its tap reports the details variant instead of the row tap.
    holder.getLinkIcon().setOnClickListener(view -> onSpoolDetailsClick(this, holder, spool, view));
  }

  @NotNull
  @Override
  public SpoolViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.cardview_fd_spool_row, parent, false);

    // findViews returns the holder, which exposes getLinkIcon for the binding above.
    return new SpoolViewHolder(itemView).findViews();
  }
}
