/*
 * Holder for item rows that need no view lookups: bindViews only runs the base setup and returns
 * this, so it chains after the constructor.
 */
package fr.welveto.app.printer.view.holder.item;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Plain ViewHolder
 */
public final class PlainViewHolder extends BaseViewHolder {

    /**
     * Default constructor
     *
     * @param itemView Item view
     */
    public PlainViewHolder(@NotNull View itemView) {
        super(itemView);
    }

    @NotNull
    public PlainViewHolder bindViews() {
        super.initViews();
        return this;
    }
}
