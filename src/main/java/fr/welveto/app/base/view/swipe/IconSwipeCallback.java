/*
 * Base ItemTouchHelper callback for rows that can only be swiped one way, never dragged, painting
 * a background and an icon behind the moving row. The constructor loads both drawables once.
 * onChildDraw sizes them on each frame from the row's bounds and the swipe offset, then hands a
 * damped offset to the default drawing. Subclasses still supply onSwiped.
 */
package fr.welveto.app.base.view.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class IconSwipeCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Only LEFT anchors drawing to the row's right edge; any other value draws from the left edge.
     */
    private final int swipeDirection;
    private int iconRes;
    private int backgroundRes;
    /**
     * Null if the resource cannot be loaded, in which case drawing skips it; the background works
     * the same way.
     */
    @Nullable private final Drawable icon;
    @Nullable private final Drawable background;

    @Override
    public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(@NotNull Canvas canvas, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getBottom() - itemView.getTop();
        // Background runs from the anchored edge to that edge plus dX. On a left swipe dX is
        // negative, e.g. dX -400 on a row ending at 1080 covers 680 to 1080.
        if (this.swipeDirection == ItemTouchHelper.LEFT) {
            if (this.background != null) {
                this.background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            }
        } else if (this.background != null) {
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int)dX, itemView.getBottom());
        }

        if (this.background != null) {
            this.background.draw(canvas);
        }

        int iconTop;
        // The icon is a vertically centred square, side itemHeight minus two margins, set 0.8
        // margin in from the anchored edge, ignoring dX. Example: width 500, height 200 gives
        // margin 50, a 100 px icon and a 40 px inset.
        int iconMargin = viewHolder.itemView.getWidth() / 10;
        int iconLeft;
        int iconRight;
        int iconBottom;
        if (this.swipeDirection == ItemTouchHelper.LEFT) {
            iconTop = itemView.getTop() + iconMargin;
            int doubleMargin = iconMargin * 2;
            iconBottom = iconTop + itemHeight - doubleMargin;
            iconRight = itemView.getRight() - iconMargin * 8 / 10;
            iconLeft = iconRight - itemHeight + doubleMargin;
        } else {
            iconTop = itemView.getTop() + iconMargin;
            int doubleMargin = iconMargin * 2;
            iconBottom = iconTop + itemHeight - doubleMargin;
            iconLeft = itemView.getLeft() + iconMargin * 8 / 10;
            iconRight = itemHeight + iconLeft - doubleMargin;
        }

        if (this.icon != null) {
            this.icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
        }

        if (this.icon != null) {
            this.icon.draw(canvas);
        }

        // The row moves only a quarter of dX while the background uses the full dX, e.g. dX -400
        // slides the row 100 px.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX / (float)4, dY, actionState, isCurrentlyActive);
    }

    public IconSwipeCallback(@NotNull Context context, int iconRes, int backgroundRes, int swipeDirection) {
        // Drag directions are 0, so only the given swipe direction is enabled.
        super(0, swipeDirection);
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.swipeDirection = swipeDirection;
        this.icon = ContextCompat.getDrawable(context, this.iconRes);
        this.background = ContextCompat.getDrawable(context, this.backgroundRes);
    }
}
