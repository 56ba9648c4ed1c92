/*
 * Holds an activity result's request code, result code and optional Intent; the codes have no
 * getters and are tested through matchesRequestCode and isOk.
 */
package app.event;

import android.app.Activity;
import android.content.Intent;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public final class ActivityResultEvent {

    private final int requestCode;
    private final int resultCode;
    @Getter
    @Nullable
    private final Intent data;

    public boolean hasData() {
        return data != null;
    }

    public boolean matchesRequestCode(int requestCode) {
        return this.requestCode == requestCode;
    }

    /**
     * True only for Activity.RESULT_OK; cancelled and custom result codes give false.
     */
    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
