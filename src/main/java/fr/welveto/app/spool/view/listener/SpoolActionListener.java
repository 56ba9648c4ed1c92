/*
 * Callback contract for a spool list item. It reports duplicate and attach clicks and
 * checked-state and selection changes, each with the view, the SpoolModel and its position.
 */
package fr.welveto.app.spool.view.listener;

import android.view.View;

import fr.welveto.app.spool.model.SpoolModel;

import org.jetbrains.annotations.NotNull;

public interface SpoolActionListener {
    void onDuplicateClick(@NotNull View view, @NotNull SpoolModel spool, int pos);
    void onAttachClick(@NotNull View view, @NotNull SpoolModel spool, int pos);
    void onSpoolChecked(@NotNull View view, @NotNull SpoolModel spool, int pos, boolean checked);
    void onSpoolSelected(@NotNull View view, @NotNull SpoolModel spool, int pos, boolean select);
}
