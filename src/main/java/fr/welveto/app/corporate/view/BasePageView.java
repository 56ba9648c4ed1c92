/*
 * Base for pager pages that are each backed by a RecyclerView. Subclasses supply the title, the
 * list and how an action control is shown or hidden. postPageTitle broadcasts the title as an
 * FDPagerTitleEvent on the default EventBus. setupScrollListener hides the action while the list
 * scrolls forward and shows it again otherwise.
 */
package fr.welveto.app.corporate.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import filament.event.FDPagerTitleEvent;

import fr.welveto.core.view.ConstraintBaseView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePageView extends ConstraintBaseView {

  public @NotNull
  abstract String getPageTitle();

  public @NotNull
  abstract RecyclerView getRecyclerView();

  public abstract void setActionVisible(boolean visible);

  public final void postPageTitle() {
    EventBus.getDefault().post(new FDPagerTitleEvent(getPageTitle()));
  }

  /**
   * Each call adds another listener; calling it twice would toggle the action twice per scroll
   * step.
   */
  public void setupScrollListener() {
    getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Positive dy hides the action. Zero or negative dy shows it, for example dy = -12 when
        // scrolling back.
        if (dy > 0) {
          setActionVisible(false);
        } else if (dy <= 0) {
          setActionVisible(true);
        }
      }
    });
  }

  public BasePageView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Delegates with defStyleAttr 0, so no default style attribute is applied.
   */
  public BasePageView(@NotNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }
}
