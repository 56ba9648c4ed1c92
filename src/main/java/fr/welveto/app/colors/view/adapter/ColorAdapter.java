/*
 * Feeds a RecyclerView with one row per ColorModel and reports row taps and long presses back to a
 * ColorListener. onCreateViewHolder inflates the row and wires its ColorView through initViews.
 * onBindViewHolder paints the row's color and installs both click handlers. A null list behaves as
 * an empty one.
 */
package fr.welveto.app.colors.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.colors.model.ColorModel;
import fr.welveto.app.colors.view.holder.ColorViewHolder;
import fr.welveto.app.colors.view.listener.ColorListener;

import app.showcase.ShowcaseHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

  private final @NotNull Context context;
  private final @NotNull ColorListener listener;

  /**
   * Nullable backing list, shared by getItemCount, onBindViewHolder and getColors.
   */
  private @Nullable List<ColorModel> colors;

  public ColorAdapter(@NotNull Context context, @Nullable List<ColorModel> colors,
                      @NotNull ColorListener listener) {
    this.context = context;
    this.colors = colors;
    this.listener = listener;
  }

  /**
   * Only swaps the list reference; no change notification is sent from this method.
   */
  public final void setColors(@Nullable List<ColorModel> colors) {
    this.colors = colors;
  }

  @Override
  public int getItemCount() {
    return colors == null ? 0 : colors.size();
  }

  private static void onItemClick(ColorAdapter adapter, ColorViewHolder holder, ColorModel color, int position,
                                  View view) {
    adapter.listener.onColorAction(holder.itemView, color, position, false);
  }

  /**
   * Returning true marks the long press as consumed, so Android does not also fire the plain click
   * for the same gesture.
   */
  private static boolean onItemLongClick(ColorAdapter adapter, ColorViewHolder holder, ColorModel color, int position,
                                         View view) {
    adapter.listener.onColorAction(holder.itemView, color, position, true);

    return true;
  }

  @Override
  public void onBindViewHolder(@NotNull ColorViewHolder holder, int position) {
    // position is below getItemCount, so get is only reached with an in-range index of a non-null
    // list.
    ColorModel color =
      colors == null
      ? null
      : colors.get(position);

    // A null element skips painting and listener setup for this row.
    if (color == null) { return; }

    holder.getColorView().setColor(color.getColor());

    // The lambdas capture color and position as they were at bind time, so the listener receives
    // those values, not a position looked up at click time.
    holder.itemView.setOnClickListener(view -> onItemClick(this, holder, color, position, view));
    holder.itemView.setOnLongClickListener(view -> onItemLongClick(this, holder, color, position, view));

    // Runs on every bind with the row's ColorView.
    ShowcaseHelper.INSTANCE.showColorsShowcase(holder.getColorView());
  }

  @NotNull
  @Override
  public ColorViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.cardview_color_row, parent, false);

    // initViews returns the same holder after resolving its ColorView, so the holder handed back
    // is ready for getColorView.
    return new ColorViewHolder(itemView).initViews();
  }

  public final @Nullable List<ColorModel> getColors() {
    return colors;
  }
}
