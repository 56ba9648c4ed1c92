/*
 * Exposes a LiveData that observes every stored material directly through the DAO, created on the
 * first call and reused after that. The database is opened with the activity held by the message
 * application rather than the application context, so the first call needs a current activity.
 */
package app.material.viewmodel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import app.material.dao.MaterialDao;
import app.message.MessageApplication;
import app.ui.BaseScreen;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view model exposing the observed materials.
 */
public final class MaterialsLiveDataViewModel extends BaseScreen {
	@Nullable
	private LiveData<List<MaterialModel>> materialsLiveData;

	@NotNull
	public LiveData<List<MaterialModel>> getMaterialsLiveData() {
		// The first call throws if there is no current activity or no DAO; later calls return the
		// cached instance without any checks.
		if (this.materialsLiveData == null) {
			LocalDatabase.Companion databases = LocalDatabase.Companion;
			AppCompatActivity activity = MessageApplication.Companion.getActivity();
			Intrinsics.checkNotNull(activity);
			LocalDatabase database = databases.getDatabase(activity);
			MaterialDao dao = database == null ? null : database.getMaterialDao();
			this.materialsLiveData =
					dao == null ? null : dao.observeAll();
		}

		LiveData<List<MaterialModel>> liveData = this.materialsLiveData;
		Intrinsics.checkNotNull(liveData);
		return liveData;
	}
}
