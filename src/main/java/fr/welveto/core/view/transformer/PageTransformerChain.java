package fr.welveto.core.view.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Parallax for a ViewPager: each added transform moves one view of the page by its own factor of
 * the page's scroll offset, the first factor while the page leaves to the left, the second while
 * it comes from the right.
 */
public final class PageTransformerChain implements ViewPager.PageTransformer {
    private final List<PageTransform> transforms = new ArrayList<>();

    public void add(@NotNull PageTransform transform) {
        transforms.add(transform);
    }

    @Override
    public void transformPage(@NotNull View page, float position) {
        for (PageTransform transform : transforms) {
            View view = page.findViewById(transform.viewId);
            if (view == null) continue;
            float factor = position < 0 ? transform.leftFactor : transform.rightFactor;
            view.setTranslationX(position * page.getWidth() * factor);
        }
    }

    public static final class PageTransform {
        private final int viewId;
        private final float leftFactor;
        private final float rightFactor;

        public PageTransform(int viewId, float leftFactor, float rightFactor) {
            this.viewId = viewId;
            this.leftFactor = leftFactor;
            this.rightFactor = rightFactor;
        }
    }
}
