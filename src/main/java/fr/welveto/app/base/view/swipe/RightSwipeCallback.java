package fr.welveto.app.base.view.swipe;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public abstract class RightSwipeCallback extends IconSwipeCallback {
    private int iconResource;
    private int backgroundResource;

    public RightSwipeCallback(@NotNull Context context, int iconResource, int backgroundResource) {
        // 8 is ItemTouchHelper.RIGHT, so background and icon are anchored to the item's left edge.
        super(context, iconResource, backgroundResource, 8);
        this.iconResource = iconResource;
        this.backgroundResource = backgroundResource;
    }
}
