/*
 * Carries one navigation key, exposed by the class-level getter; Lombok equality compares only
 * that key, so events with equal keys are equal.
 */
package app.event;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;

@Getter
@ToString
@EqualsAndHashCode
public final class NavigationEvent {

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    private final String key;

    public NavigationEvent(@NotNull String key) {
        this.key = key;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
