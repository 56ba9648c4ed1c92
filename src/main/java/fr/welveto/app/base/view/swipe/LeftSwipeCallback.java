package fr.welveto.app.base.view.swipe;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

import org.jetbrains.annotations.NotNull;

public abstract class LeftSwipeCallback extends IconSwipeCallback {
    private int iconResource;
    private int backgroundResource;

    public LeftSwipeCallback(@NotNull Context context, int iconResource, int backgroundResource) {
        // A left swipe: background and icon are anchored to the item's right edge.
        super(context, iconResource, backgroundResource, ItemTouchHelper.LEFT);
        this.iconResource = iconResource;
        this.backgroundResource = backgroundResource;
    }
}
