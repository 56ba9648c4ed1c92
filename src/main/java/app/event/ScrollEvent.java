/*
 * Holds a scroll target key with no getter, so receivers can only compare it through matches.
 */
package app.event;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public final class ScrollEvent {

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    private final String key;

    public ScrollEvent(@NotNull String key) {
        this.key = key;
    }

    /**
     * Compares string contents, and tolerates nulls on either side.
     */
    public boolean matches(@NotNull String key) {
        return TextUtils.equals(key, this.key);
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
