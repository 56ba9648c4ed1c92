/*
 * Opens SelectColorActivity with the intent from IntentFactory and checks its list against the
 * colors table, counted with raw SQL. Stored colours show sorted by hue, a tap returns one as the
 * result, the plus button's picker dialog adds one, and a confirmed long press removes one. open
 * waits until rows are laid out, rows looks the list up again on each call, and storedCount counts
 * table rows.
 */
package fr.welveto.app.colors.view;

import static app.MainLooperWait.waitFor;
import static app.ScreenDriver.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.AppTestBase;
import fr.welveto.app.base.intent.IntentFactory;
import fr.welveto.app.colors.model.ColorModel;
import fr.welveto.app.colors.view.adapter.ColorAdapter;

/** The colour picker of the spool editor: stored colours by hue, pick, create and delete. */
public class SelectColorActivityTest extends AppTestBase {

    private SelectColorActivity activity;

    @Test
    public void storedColoursShowSortedByHueAndTapReturnsOne() {
        open();
        List<ColorModel> shown = ((ColorAdapter) rows().getAdapter()).getColors();
        assertEquals(storedCount(), shown.size());
        for (int i = 1; i < shown.size(); i++) {
            // Hues only need to be non-decreasing, so colours with equal hue pass in either order.
            assertTrue(hue(shown.get(i - 1)) <= hue(shown.get(i)));
        }

        rows().getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A tap returns RESULT_OK with the tapped ColorModel under "extra.color", and the first
        // row is the first colour shown.
        assertEquals(shown.get(0), shadowOf(activity).getResultIntent().getParcelableExtra("extra.color"));
    }

    @Test
    public void neighbouringGreysSortByLightness() {
        // Both greys have hue 0 and differ only in lightness, so the order rests on lightness and
        // the darker comes first.
        List<ColorModel> greys = new ArrayList<>(Arrays.asList(new ColorModel(0xFF818181, "light", null),
                new ColorModel(0xFF808080, "dark", null)));
        Collections.sort(greys);
        assertEquals("dark", greys.get(0).getName());
    }

    @Test
    public void plusButtonCreatesColour() {
        open();
        int count = storedCount();
        activity.findViewById(R.id.fab_plus_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog.pick_color");
        // The colour is set straight on the picker view, skipping any gesture.
        dialog.getView().<ColorPickerView>findViewById(R.id.color_picker_view).setColor(0xFF123456);
        dialog.getView().findViewById(R.id.btn_validate).performClick();

        // The insert is asynchronous: the table count is polled first, then the adapter, which
        // updates after it.
        waitFor(() -> storedCount() == count + 1);
        waitFor(() -> rows().getAdapter().getItemCount() == count + 1);
    }

    @Test
    public void longPressDeletesColourAfterConfirmation() {
        open();
        int count = storedCount();
        rows().getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press only asks; the colour is removed after confirm accepts the dialog.
        confirm();

        waitFor(() -> storedCount() == count - 1);
        waitFor(() -> rows().getAdapter().getItemCount() == count - 1);
    }

    private void open() {
        activity = Robolectric.buildActivity(SelectColorActivity.class, IntentFactory.createSelectColorIntent(app)).setup().get();
        waitFor(() -> rows().getChildCount() > 0);
    }

    private RecyclerView rows() {
        return activity.findViewById(R.id.rcv_colors);
    }

    private int storedCount() {
        // try-with-resources closes the cursor after counting.
        try (Cursor cursor = db.query("SELECT * FROM colors", null)) {
            return cursor.getCount();
        }
    }

    private static float hue(ColorModel color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color.getColor(), hsl);
        // hsl[0] is the hue in degrees, from 0 to 360.
        return hsl[0];
    }
}
