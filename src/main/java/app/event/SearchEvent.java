/*
 * Carries the search text, which may be null, and a submitted flag; the generated constructor
 * takes them in that order.
 */
package app.event;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public final class SearchEvent {

    @Getter
    @Nullable
    private final String text;
    private final boolean submitted;
}
