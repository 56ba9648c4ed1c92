/*
 * Converts between filament length and weight using a round filament's diameter, its cross-section
 * area and the material density, and rescales a value by the ratio of two others; every method is
 * a stateless static.
 */
package app.spool.diff;

import org.jetbrains.annotations.NotNull;

public final class FilamentCalculator {
    @NotNull
    public static final FilamentCalculator INSTANCE = new FilamentCalculator();

    private FilamentCalculator() {
    }

    // Cross-section area of a filament with the given diameter
    private static float circleArea(float diameter) {
        return (float)(Math.PI * Math.pow(diameter / 2.0, 2.0));
    }

    private static float toThousandfold(float density) {
        return density * 1000f;
    }

    private static float multiply(float area, float length) {
        return area * length;
    }

    public static int weightFromLength(float length, float filamentDiameter, float materialDensity) {
        // Diameter is divided by 1000 before squaring, then the product is scaled by density times
        // 1000 times 1000 and truncated: diameter 2, length 1 and density 1 give about 3.14,
        // returned as 3.
        return (int)(multiply(circleArea(filamentDiameter/1000.0f), length)
                * toThousandfold(materialDensity)
                * 1000);
    }

    public static float lengthFromWeight(int weight, float filamentDiameter, float materialDensity) {
        // Inverts weightFromLength without truncating; a zero diameter or density yields Infinity,
        // or NaN when weight is also 0.
        return (weight / 1000.0f)
                / (circleArea(filamentDiameter/1000.0f) * toThousandfold(materialDensity));
    }

    public static float scaleByRatio(float newValue, float oldValue, float baseValue) {
        return baseValue * (newValue / oldValue);
    }
}
