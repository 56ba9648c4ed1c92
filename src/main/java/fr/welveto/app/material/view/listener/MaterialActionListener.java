package fr.welveto.app.material.view.listener;

import android.view.View;

import fr.welveto.app.material.model.MaterialModel;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for taps on a material row; position is the adapter position captured at bind time.
 */
public interface MaterialActionListener {
    /**
     * Executes an action on a {@link MaterialModel}.
     *
     * @param view       the view clicked
     * @param material   the material clicked
     * @param position where the material is located
     */
    void onMaterialAction(@NotNull View view, @NotNull MaterialModel material, final int position);
}
