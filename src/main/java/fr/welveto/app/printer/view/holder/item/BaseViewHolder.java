package fr.welveto.app.printer.view.holder.item;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Base ViewHolder for item views
 */
public abstract class BaseViewHolder extends fr.welveto.core.view.holder.BaseViewHolder {

    /**
     * Default constructor
     *
     * @param itemView Item view
     */
    public BaseViewHolder(@NotNull View itemView) {
        // Adds nothing to the core holder; it gives item holders a shared supertype.
        super(itemView);
    }
}
