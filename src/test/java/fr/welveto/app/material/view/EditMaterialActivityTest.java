/*
 * Opens the material editor with no material and submits three bad forms in turn, reading the
 * error dialog's text after each. The third expected message is formatted with the limits 0.2 and
 * 10, so a density of 12 falls outside. The editor must still be open at the end.
 */
package fr.welveto.app.material.view;

import static app.ScreenDriver.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestBase;
import fr.welveto.app.base.intent.IntentFactory;

/** The material form refuses a missing name, a missing density and a density out of range. */
public class EditMaterialActivityTest extends AppTestBase {

    @Test
    public void formRefusesMissingNameMissingDensityAndDensityOutOfRange() {
        EditMaterialActivity editor = Robolectric.buildActivity(EditMaterialActivity.class,
                IntentFactory.createEditMaterialIntent(app, null, null)).setup().get();

        assertEquals(editor.getString(R.string.edit_material_error_name), validate(editor, "", "1.2"));
        assertEquals(editor.getString(R.string.edit_material_error_density), validate(editor, "PLA", ""));
        assertEquals(editor.getString(R.string.edit_material_error_density_value, 0.2f, 10f), validate(editor, "PLA", "12"));
        assertFalse(editor.isFinishing());
    }

    private static String validate(EditMaterialActivity editor, String name, String density) {
        editor.<TextView>findViewById(R.id.edt_name).setText(name);
        editor.<TextView>findViewById(R.id.edt_density).setText(density);
        editor.findViewById(R.id.btn_validate).performClick();
        // Runs the validation and lets its dialog appear before the message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogMessage();
    }
}
