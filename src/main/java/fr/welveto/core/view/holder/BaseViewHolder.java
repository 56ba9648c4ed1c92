package fr.welveto.core.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the app's row holders. A holder looks up its views in its own init method, which calls
 * initViews() first and returns the holder, so creation chains into it.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NotNull View itemView) {
        super(itemView);
    }

    /**
     * Shared start of the view lookup; the base holder has no views of its own.
     */
    @NotNull
    public BaseViewHolder initViews() {
        return this;
    }
}
