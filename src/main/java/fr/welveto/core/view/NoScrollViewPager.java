/*
 * Gates ViewPager's touch handling on one flag. While the flag is false, both touch methods return
 * false without calling ViewPager, so the pager neither intercepts touches meant for its children
 * nor drags. Setting it back to true restores ViewPager's own behaviour.
 */
package fr.welveto.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View pager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * On by default, so the pager swipes like a plain ViewPager.
     */
    private boolean scrollEnabled = true;

    public NoScrollViewPager(@NotNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getScrollEnabled() {
        return scrollEnabled;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
