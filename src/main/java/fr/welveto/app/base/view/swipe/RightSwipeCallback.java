package fr.welveto.app.base.view.swipe;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

import org.jetbrains.annotations.NotNull;

public abstract class RightSwipeCallback extends IconSwipeCallback {
    private int iconResource;
    private int backgroundResource;

    public RightSwipeCallback(@NotNull Context context, int iconResource, int backgroundResource) {
        // A right swipe: background and icon are anchored to the item's left edge.
        super(context, iconResource, backgroundResource, ItemTouchHelper.RIGHT);
        this.iconResource = iconResource;
        this.backgroundResource = backgroundResource;
    }
}
