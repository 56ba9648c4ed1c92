/*
 * Holds one color row's views and exposes its ColorView.
 */
package fr.welveto.app.colors.view.holder;

import android.view.View;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.colors.view.ColorView;
import fr.welveto.core.view.holder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class ColorViewHolder extends BaseViewHolder {

  public ColorViewHolder(@NotNull View itemView) {
    super(itemView);
  }

  /**
   * Must run after construction and before getColorView; until then colorView is unset. The cast
   * throws ClassCastException if R.id.color_view is not a ColorView.
   */
  public @NotNull ColorViewHolder initViews() {
    super.initViews();

    View view = itemView.findViewById(R.id.color_view);
    setColorView((ColorView) view);

    return this;
  }

  public @NotNull ColorView colorView;

  public final @NotNull ColorView getColorView() {
    return colorView;
  }

  public final void setColorView(@NotNull ColorView colorView) {
    this.colorView = colorView;
  }
}
