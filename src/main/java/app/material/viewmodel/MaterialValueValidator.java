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
		return 0.2F <= value && value <= 10.0F;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
