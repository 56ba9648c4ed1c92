package app.material.viewmodel;

import app.ui.BaseScreen;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link MaterialModel} value validator.
 */
public final class MaterialValueValidator extends BaseScreen {
	@NotNull
	public static final Companion companion = new Companion();

	// Inclusive density bounds, in g/cm³; the edit screen shows them in its error message.
	public static final float BOUND_MIN_DENSITY = 0.2F;
	public static final float BOUND_MAX_DENSITY = 10.0F;

	public MaterialValueValidator() {
	}

	/**
	 * Unparseable text maps to 0, which isValid rejects.
	 */
	public float parseValue(@NotNull String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0.0F;
		}
	}

	public boolean isValid(float value) {
		// Both bounds are inclusive: 0.2 and 10 pass, 0.19 fails.
		return BOUND_MIN_DENSITY <= value && value <= BOUND_MAX_DENSITY;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
