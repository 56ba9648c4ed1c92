package fr.welveto.app.dashboard.view.listener;

import android.view.View;

import fr.welveto.app.spool.model.SpoolModel;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for actions on a spool row; longClick tells a long press apart from a plain tap.
 */
public interface SpoolActionListener {
    /**
     * Executes an action on a {@link SpoolModel}.
     *
     * @param view      the view clicked
     * @param spool     the spool clicked
     * @param position  position of the spool in the recyclerview
     * @param longClick if it is a long click
     */
    void onSpoolAction(@NotNull View view, @NotNull SpoolModel spool, int position, boolean longClick);
}
