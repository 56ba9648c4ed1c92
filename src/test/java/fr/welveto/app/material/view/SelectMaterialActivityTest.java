/*
 * Opens the material picker from the intent IntentFactory builds for it. One test taps the first
 * row and checks for RESULT_OK. It also checks that the returned material has the row's name and
 * equals the stored material with the same uid. The other test checks that the view model's
 * materials LiveData loses its observers when the screen stops and gets them back on restart.
 */
package fr.welveto.app.material.view;

import static app.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.AppTestBase;
import app.material.viewmodel.MaterialsLiveDataViewModel;
import fr.welveto.app.base.intent.IntentFactory;
import fr.welveto.app.material.model.MaterialModel;

/** Picking a material for a spool returns it as extra.material. */
public class SelectMaterialActivityTest extends AppTestBase {

    @Test
    public void tapOnMaterialReturnsIt() {
        SelectMaterialActivity activity = Robolectric.buildActivity(SelectMaterialActivity.class,
                IntentFactory.createSelectMaterialIntent(app)).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_materials);
        waitFor(() -> rows.getChildCount() > 0);
        // The name is read from the row before the tap so the result can be compared with it.
        String name = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_material_name)).getText().toString();

        rows.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MaterialModel picked = shadowOf(activity).getResultIntent().getParcelableExtra("extra.material");
        assertEquals(name, picked.getName());
        // The picked material must equal the database row with the same uid; get throws if no row
        // matches.
        assertEquals(picked, db.getMaterialDao().getAll().stream().filter(m -> m.getUid().equals(picked.getUid())).findFirst().get());
    }

    @Test
    public void stoppedScreenStopsObservingMaterialsUntilStartedAgain() {
        ActivityController<SelectMaterialActivity> controller = Robolectric.buildActivity(SelectMaterialActivity.class,
                IntentFactory.createSelectMaterialIntent(app)).setup();
        // The view model is cast to its concrete type to reach its LiveData.
        MaterialsLiveDataViewModel model = (MaterialsLiveDataViewModel) controller.get().getViewModel();
        RecyclerView rows = controller.get().findViewById(R.id.rcv_materials);
        waitFor(() -> rows.getChildCount() > 0);

        controller.pause().stop();
        // After stop, no observer remains on the materials LiveData.
        assertFalse(model.getMaterialsLiveData().hasObservers());
        controller.restart().resume();
        // Restarting and resuming brings an observer back.
        assertTrue(model.getMaterialsLiveData().hasObservers());
    }
}
