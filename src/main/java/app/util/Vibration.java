/*
 * Triggers one-off haptic patterns through the system Vibrator. On API 26 and later it uses
 * VibrationEffect; before that it uses the deprecated long-array and duration overloads. Both
 * methods do nothing when the context is null or the service lookup returns null.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Vibration {

    @NotNull
    public static final Vibration INSTANCE = new Vibration();

    private Vibration() {}

    @SuppressWarnings("deprecation")
    public final void vibrateWave(@Nullable Context context) {
        // A null context leaves v null, and each branch below then skips vibrating.
        Vibrator v = (Vibrator) (context == null ? null : context.getSystemService(Context.VIBRATOR_SERVICE));
        long[] waveform1 = {0L, 150L, 50L, 150L, 50L, 150L}; // 0 - wait for, vibrate for, wait for, vibrate for ...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (v != null) {
                // The pattern has no initial delay, then three 150 ms pulses separated by 50 ms
                // pauses, 550 ms in total; -1 plays it once.
                v.vibrate(VibrationEffect.createWaveform(waveform1, -1));
            }
        } else if (v != null) {
            v.vibrate(waveform1, -1);      // -1 - don't repeat
        }
    }

    @SuppressWarnings("deprecation")
    public final void vibrateShort(@Nullable Context context) {
        Vibrator v = (Vibrator) (context == null ? null : context.getSystemService(Context.VIBRATOR_SERVICE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (v != null) {
                // A single 500 ms pulse at the strongest amplitude; the pre-26 branch gives the
                // same length at the default strength.
                v.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.MAX_AMPLITUDE));
            }
        } else if (v != null) {
            v.vibrate(500L);
        }
    }
}
