/*
 * Immutable event carrying a View and a string key; receivers read the view through its getter and
 * can only test the key through matchesKey.
 */
package app.event;

import android.text.TextUtils;
import android.view.View;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;

@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public final class ActionEvent {

    @NotNull
    public static final Companion Companion = new Companion();

    @Getter
    @NotNull
    private final View view;
    @NotNull
    private final String key;

    /**
     * TextUtils.equals accepts nulls, so a null expectedKey gives false instead of throwing.
     */
    public boolean matchesKey(String expectedKey) {
        return TextUtils.equals(expectedKey, key);
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
