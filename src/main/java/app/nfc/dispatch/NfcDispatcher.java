/*
 * Declares the two NFC entry points: one hands off a received intent to be read, and the other
 * writes a string payload to a tag.
 */
package app.nfc.dispatch;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NfcDispatcher {

    void dispatchIntent(@NotNull Context context, @Nullable Intent intent);

    void dispatchWrite(@NotNull Context context, @NotNull String payload, @NotNull Intent intent);
}
