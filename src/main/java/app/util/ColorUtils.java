/*
 * Lightens or darkens colors by converting to HSL, shifting the lightness, clamping it to 0..1 and
 * converting back. Hue, saturation and lightness are each held as fractions from 0 to 1 in a
 * three-element array passed between toHsl and toColor. Color.rgb builds an opaque color, so any
 * alpha in the input is not kept.
 */
package app.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ColorUtils {

    @NotNull
    public static final ColorUtils INSTANCE = new ColorUtils();

    private ColorUtils() {}

    private float[] toHsl(int rgb, float[] hsl) {
        float r = Color.red(rgb) / 255f;
        float g = Color.green(rgb) / 255f;
        float b = Color.blue(rgb) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float c = max + min;
        float l = c / 2;

        hsl[2] = l;
        if (max == min) {
            hsl[1] = 0f;
            hsl[0] = hsl[1];
        } else {
            float d = max - min;
            // Saturation divides the range by 2 - max - min when lightness is above one half, and
            // by max + min otherwise. For example, r=1, g=0.5, b=0 gives l=0.5, d=1 and s=1/1=1.
            hsl[1] = d / (hsl[2] > 0.5f ? 2 - max - min : c);
            // h
            if (max == r) {
                // The hue sector depends on the largest channel, in sixths of a turn. For r=1,
                // g=0.5, b=0, the hue is (0.5-0)/1 + 0 = 0.5, and dividing by 6 below gives 1/12,
                // which is 30 degrees.
                hsl[0] = (g - b) / d + (g < b ? 6 : 0);
            } else if (max == g) {
                hsl[0] = (b - r) / d + 2;
            } else if (max == b) {
                hsl[0] = (r - g) / d + 4;
            }
            hsl[0] /= 6;
        }
        return hsl;
    }

    /**
     * q and p bound the channel range, and each channel samples the hue ramp offset by a third of
     * a turn. Zero saturation leaves the gray l, l, l.
     */
    private int toColor(float[] hsl) {

        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];

        float r = l;
        float g = l;
        float b = l;

        if (s != 0f) {

            float q = l < 0.5f ? (1 + s) * l : l + s - s * l;
            float p = 2 * l - q;

            r = hueToRgb(p, q, h + 1f / 3f);
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 1f / 3f);
        }

        // Truncates rather than rounds, so a channel of 0.5 becomes 127, not 128.
        return Color.rgb((int) (r * 0xff), (int) (g * 0xff), (int) (b * 0xff));
    }

    /**
     * steps is in lightness units: darken(c, 0.1f) lowers lightness by 0.1. The clamp keeps a
     * result such as -0.05 at 0, which is black.
     */
    public final int darken(int color, float steps) {
        float[] hsl = toHsl(color, new float[3]);
        hsl[2] = hsl[2] - steps;
        hsl[2] = Math.max(0f, Math.min(hsl[2], 1f));
        return toColor(hsl);
    }

    @NotNull
    public final List<Integer> darkenAll(@NotNull List<Integer> colorList, float steps) {
        ArrayList<Integer> result = new ArrayList<>(colorList.size());
        for (Integer color : colorList) {
            result.add(INSTANCE.darken(color, steps));
        }
        return result;
    }

    public final int lighten(int color, float steps) {
        float[] hsl = toHsl(color, new float[3]);
        hsl[2] = hsl[2] + steps;
        hsl[2] = Math.max(0f, Math.min(hsl[2], 1f));
        return toColor(hsl);
    }

    @NotNull
    public final List<Integer> lightenAll(@NotNull List<Integer> colorList, float steps) {
        ArrayList<Integer> result = new ArrayList<>(colorList.size());
        for (Integer color : colorList) {
            result.add(INSTANCE.lighten(color, steps));
        }
        return result;
    }

    /**
     * Wraps t into 0..1, then reads a piecewise ramp. The ramp rises from p to q over the first
     * sixth, stays at q until one half, falls back to p by two thirds and stays at p after that.
     */
    private float hueToRgb(float p, float q, float t) {
        float tTemp = t;
        if (tTemp < 0f) {
            tTemp += 1f;
        }
        if (tTemp > 1f) {
            tTemp -= 1f;
        }
        if (tTemp < 1f / 6f) {
            return p + (q - p) * 6f * tTemp;
        }
        if (tTemp < 1f / 2f) {
            return q;
        }
        return tTemp < 2f / 3f ? p + (q - p) * (2f / 3f - tTemp) * 6f : p;
    }
}
