package app.printer.viewmodel;

import app.ui.BaseScreen;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view model of the printer form.
 */
public final class EditPrinterViewModel extends BaseScreen {

	public EditPrinterViewModel() {
	}

	/**
	 * Text that is not a whole number maps to null.
	 */
	@Nullable
	public Integer parseSpoolAmount(@NotNull String value) {
		Intrinsics.checkNotNullParameter(value, "value");
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
