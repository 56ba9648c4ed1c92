/*
 * Shows one-time guided overlays over target views using the MaterialShowcaseView library. Each
 * public method passes its own title, message and button string ids plus a distinct id to
 * showShowcase. showShowcase builds the overlay on the current activity with shared colours and
 * font.
 */
package app.showcase;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.printing3d.spoolsmanager.R;

import app.message.MessageApplication;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Helper for managing application showcase.
 */
public final class ShowcaseHelper {

    @NotNull
    public static final ShowcaseHelper INSTANCE = new ShowcaseHelper();

    private ShowcaseHelper() {
    }

    /**
     * All text arguments are string resource ids; the title id goes to the builder directly, while
     * the message and button ids are resolved through the activity first.
     */
    private void showShowcase(final View view, final int titleRes, final int messageRes, final int buttonRes, final String showcaseId) {
        final Activity activity = MessageApplication.Companion.getActivity();
        // Without a current activity there is nothing to attach to, so the request is dropped
        // silently.
        if (activity == null) return;

        final int background = ContextCompat.getColor(activity, R.color.colorOuterSpace_alphaCC);
        final int textColor = ContextCompat.getColor(activity, R.color.colorWhite);
        final int button = ContextCompat.getColor(activity, R.color.colorOuterSpace);
        final Typeface font = ResourcesCompat.getFont(activity, R.font.nexa_font_family);
        // Touching anywhere or on the target dismisses the overlay, which appears after a 500 ms
        // delay. singleUse makes the library record the id and show each id only once.
        new MaterialShowcaseView.Builder(activity)
                .setTarget(view)
                .setTitleText(titleRes)
                .setContentText(activity.getString(messageRes))
                .setDismissText(activity.getString(buttonRes))
                .setMaskColour(background)
                .setTitleTextColor(textColor)
                .setContentTextColor(textColor)
                .setDismissTextColor(button)
                .setDismissStyle(font)
                .setDismissOnTouch(true)
                .setDismissOnTargetTouch(true)
                .setDelay(500)
                .singleUse(showcaseId)
                .show();
    }

    /**
     * Show the colors showcase.
     *
     * @param view the target view
     */
    public void showColorsShowcase(@NotNull final View view) {
        // The id passed here decides whether the library treats this showcase as already seen; two
        // methods sharing an id would show only the first.
        showShowcase(view, R.string.colors_showcase_title, R.string.colors_showcase_message, R.string.colors_showcase_button, "colors/color_row");
    }

    /**
     * Show the inputs showcase.
     *
     * @param view the target view
     */
    public void showInputsShowcase(@NotNull final View view) {
        // Its own id keeps it tracked apart from the other showcases.
        showShowcase(view, R.string.input_showcase_title, R.string.input_showcase_message, R.string.input_showcase_button, "inputs/input_row");
    }

    /**
     * Show the NFC showcase.
     *
     * @param view the target view
     */
    public void showNfcShowcase(@NotNull final View view) {
        // The seen state is keyed by nfc/helper.
        showShowcase(view, R.string.nfc_showcase_title, R.string.nfc_showcase_message, R.string.nfc_showcase_button, "nfc/helper");
    }

    /**
     * Show the notes showcase.
     *
     * @param view the target view
     */
    public void showNotesShowcase(@NotNull final View view) {
        // The seen state is keyed by notes/note_row.
        showShowcase(view, R.string.note_showcase_title, R.string.note_showcase_message, R.string.note_showcase_button, "notes/note_row");
    }

    /**
     * Show the printers showcase.
     *
     * @param view the target view
     */
    public void showPrintersShowcase(@NotNull final View view) {
        // The seen state is keyed by printers/printer_row.
        showShowcase(view, R.string.printers_showcase_title, R.string.printers_showcase_message, R.string.printers_showcase_button, "printers/printer_row");
    }

    /**
     * Show the spools dashboard Showcase.
     *
     * @param view the target view
     */
    public void showDashboardShowcase(@NotNull final View view) {
        // The seen state is keyed by dashboard/spool_row.
        showShowcase(view, R.string.dashboard_showcase_title, R.string.dashboard_showcase_message, R.string.dashboard_showcase_button, "dashboard/spool_row");
    }

    /**
     * Show the spools Showcase.
     *
     * @param view the target view
     */
    public void showSpoolsShowcase(@NotNull final View view) {
        // A new id here makes the library treat this as an unseen showcase, even for users who
        // dismissed one under another id.
        showShowcase(view, R.string.spool_showcase_title, R.string.spool_showcase_message, R.string.spool_showcase_button, "spools/spool_row_v3");
    }
}
