/*
 * Checks the printer form's validation: each bad input must produce its own error dialog and leave
 * the activity open. The helper fills the form through PrintersViewGroupTest.fill, presses
 * validate, and returns the message of the latest dialog.
 */
package fr.welveto.app.printer.view;

import static app.ScreenDriver.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestBase;
import fr.welveto.app.base.intent.IntentFactory;

/** The printer form refuses an empty name, an empty manufacturer, and a spool amount that is no number above 0. */
public class EditPrinterActivityTest extends AppTestBase {

    @Test
    public void formRefusesEmptyFieldsAndBadSpoolAmount() {
        // Null arguments open the form with no printer to edit.
        EditPrinterActivity editor = Robolectric.buildActivity(EditPrinterActivity.class,
                IntentFactory.createEditPrinterIntent(app, null, null)).setup().get();

        assertEquals(editor.getString(R.string.edit_printer_error_name), validate(editor, "", "Prusa", "1"));
        assertEquals(editor.getString(R.string.edit_printer_error_manufacturer), validate(editor, "Mk3", "", "1"));
        assertEquals(editor.getString(R.string.edit_printer_error_spool_amount), validate(editor, "Mk3", "Prusa", ""));
        // An empty amount and a non-numeric amount such as "two" both map to the same spool amount
        // message.
        assertEquals(editor.getString(R.string.edit_printer_error_spool_amount), validate(editor, "Mk3", "Prusa", "two"));
        // No refused input closed the form.
        assertFalse(editor.isFinishing());
    }

    private static String validate(EditPrinterActivity editor, String name, String manufacturer, String spoolAmount) {
        PrintersViewGroupTest.fill(editor, name, manufacturer, spoolAmount);
        editor.findViewById(R.id.btn_validate).performClick();
        // The idle runs the validation posted by the click, so the error dialog exists before its
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogMessage();
    }
}
