package fr.welveto.app.welcome.view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ItemClickListener {
    /**
     * The position comes first and the view second, the reverse of the other listeners.
     */
    void onItemClick(int pos, @NotNull View view);
}
