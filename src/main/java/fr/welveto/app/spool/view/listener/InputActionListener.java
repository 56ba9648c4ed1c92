/*
 * Callback contract that a list item uses to report delete, edit and adjust clicks and selection
 * changes on an InputModel, along with the view that was touched.
 */
package fr.welveto.app.spool.view.listener;

import android.view.View;

import fr.welveto.app.spool.model.InputModel;

import org.jetbrains.annotations.NotNull;

public interface InputActionListener {
    void onDeleteClick(@NotNull View view, @NotNull InputModel input);
    void onEditClick(@NotNull View view, @NotNull InputModel input);
    void onItemSelectionChanged(@NotNull View view, @NotNull InputModel input, int pos, boolean select);
    void onAdjustClick(@NotNull View view, @NotNull InputModel input);
}
