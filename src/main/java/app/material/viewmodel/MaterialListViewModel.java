/*
 * Drives the material list screen. Results from the edit screen arrive as an ActivityResultEvent,
 * and handleIntent routes them to add, update or delete on the materials service. The service
 * answers with events that these main-thread subscribers turn into success messages or error
 * snackbars. loadMaterials sets loading to true, and the matching GetMaterialsEvent clears it and
 * publishes the list. A separate, lazily created LiveData observes the DAO directly and does not
 * go through the service.
 */
package app.material.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.printing3d.spoolsmanager.R;

import app.error.BaseError;
import app.event.ActionEvent;
import app.event.ActivityResultEvent;
import app.event.ScrollEvent;
import app.material.dao.MaterialDao;
import app.material.event.AddMaterialsEvent;
import app.material.event.DeleteMaterialsEvent;
import app.material.event.GetMaterialsEvent;
import app.material.event.UpdateMaterialsEvent;
import app.ui.BaseScreen;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The view model of the material list.
 */
public final class MaterialListViewModel extends BaseScreen {
	/**
	 * Set only by a successful GetMaterialsEvent, so it stays empty until the first load succeeds.
	 */
	@NotNull
	private final MutableLiveData<List<MaterialModel>> materials;
	@NotNull
	private final MutableLiveData<Boolean> loading;
	@NotNull
	private final MutableLiveData<View> fabView;
	/**
	 * Created on the first call to getMaterialsLiveData and reused after that.
	 */
	@Nullable
	private LiveData<List<MaterialModel>> materialsLiveData;

	public MaterialListViewModel() {
		materials = new MutableLiveData<>();
		loading = new MutableLiveData<>();
		fabView = new MutableLiveData<>();
	}

	/**
	 * Resetting to null right away makes this a one-shot signal: an observer that attaches later
	 * sees null rather than the old view, so observers must ignore null.
	 */
	private void emitView(View view) {
		fabView.setValue(view);
		fabView.setValue(null);
	}

	private void handleIntent(@NotNull Intent intent) {
		MaterialModel material = intent.getParcelableExtra("extra.material");
		if (material == null) {
			return;
		}

		// The delete flag is checked first: index 2 with delete true deletes, index 2 without it
		// updates, and a missing index (-1) adds.
		int index = intent.getIntExtra("extra.index", -1);
		if (intent.getBooleanExtra("extra.delete", false)) {
			deleteMaterial(material);
		} else if (index >= 0) {
			updateMaterial(material);
		} else {
			addMaterial(material);
		}
	}

	private void addMaterial(MaterialModel material) {
		getComponents().getMaterialsService().add(CollectionsKt.listOf(material));
		// Only additions are reported to analytics; updates and deletes are not.
		getComponents().getAnalyticsService().onMaterialSelected(material);
	}

	private void deleteMaterial(MaterialModel material) {
		getComponents().getMaterialsService().delete(CollectionsKt.listOf(material));
	}

	private void updateMaterial(MaterialModel material) {
		getComponents().getMaterialsService().update(CollectionsKt.listOf(material));
	}

	@Nullable
	public List<MaterialModel> reversedMaterials(@Nullable List<MaterialModel> original) {
		if (original == null) {
			return null;
		}
		// Reverses a copy so the caller's list keeps its order; a null list passes through as
		// null.
		List<MaterialModel> copy = new ArrayList<>(original);
		CollectionsKt.reverse(copy);
		return copy;
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onActionPlusEvent(@NotNull ActionEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		if (event.matchesKey("add")) {
			emitView(event.getView());
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onResultActionDeleteEvent(@NotNull DeleteMaterialsEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		if (event.getSuccess()) {
			Context context = getCurrentContext();
			String text;
			// Falls back to fixed English text when no screen context is current.
			if (context == null || (text = context.getString(R.string.material_success_delete)) == null) {
				text = "Delete: Success";
			}
			handleSuccess(text, false, null);
		} else if (!TextUtils.isEmpty(event.getMessage())) {
			BaseError.Companion errors = BaseError.Companion;
			String message = event.getMessage();
			Intrinsics.checkNotNull(message);
			showErrorSnackbar(errors.fromMessage(message));
		} else {
			showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.material_error_delete));
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onResultActionInsertEvent(@NotNull AddMaterialsEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		if (event.getSuccess()) {
			Context context = getCurrentContext();
			String text;
			if (context == null || (text = context.getString(R.string.material_success_add)) == null) {
				text = "Add: Success";
			}
			handleSuccess(text, false, null);
		} else {
			showErrorSnackbar(BaseError.Companion.fromStringResource(R.string.material_error_add));
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onResultActionUpdateEvent(@NotNull UpdateMaterialsEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		if (event.getSuccess()) {
			Context context = getCurrentContext();
			String text;
			if (context == null || (text = context.getString(R.string.material_success_update)) == null) {
				text = "Update: Success";
			}
			handleSuccess(text, false, null);
		} else {
			showErrorSnackbar(
					BaseError.Companion.fromStringResource(R.string.material_error_update));
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onResultActivityEvent(@NotNull ActivityResultEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		// Only OK results for this request code that carry data reach handleIntent, so the null
		// check on the intent holds.
		if (event.matchesRequestCode(6454) && event.isOk()
				&& event.hasData()) {
			Intent intent = event.getData();
			Intrinsics.checkNotNull(intent);
			handleIntent(intent);
		}
	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public final void onResultLoadMaterialsEvent(@NotNull GetMaterialsEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		// Loading is cleared on both success and failure, so the indicator never stays on after a
		// reply.
		loading.setValue(false);
		if (event.getSuccess()) {
			materials.setValue(event.getList());
		} else {
			showErrorSnackbar(
					BaseError.Companion.fromStringResource(R.string.materials_error_loading));
		}
	}

	public void onScrollChanged(boolean scrolledUp) {
		// The scroll direction is sent as a string key for other subscribers to match.
		EventBus.getDefault().post(new ScrollEvent(scrolledUp ? "scrolledUp" : "scrolledDown"));
	}

	@NotNull
	public final MutableLiveData<View> getFabView() {
		return fabView;
	}

	@NotNull
	public final MutableLiveData<Boolean> getLoading() {
		return loading;
	}

	@NotNull
	public final MutableLiveData<List<MaterialModel>> getMaterials() {
		return materials;
	}

	@NotNull
	public LiveData<List<MaterialModel>> getMaterialsLiveData() {
		// Built from the application context; the checks throw if there is no application instance
		// or if the DAO cannot be obtained.
		if (this.materialsLiveData == null) {
			LocalDatabase.Companion databases = LocalDatabase.Companion;
			Application application = ApplicationImpl.Companion.getInstance();
			Intrinsics.checkNotNull(application);
			Context applicationContext = application.getApplicationContext();
			Intrinsics
					.checkNotNullExpressionValue(applicationContext, "ApplicationImpl.instance!!.applicationContext");
			LocalDatabase database = databases.getDatabase(applicationContext);
			MaterialDao dao = database == null ? null : database.getMaterialDao();
			this.materialsLiveData =
					dao == null ? null : dao.observeAll();
		}

		LiveData<List<MaterialModel>> liveData = this.materialsLiveData;
		Intrinsics.checkNotNull(liveData);
		return liveData;
	}

	public void loadMaterials() {
		// The flag is set before the request is queued, so it is already on if the result event
		// arrives quickly.
		loading.setValue(true);
		getComponents().getMaterialsService().load();
	}
}
