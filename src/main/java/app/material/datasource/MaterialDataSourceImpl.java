/*
 * Implements the material data source on top of the Room-style DAO that is reached through the
 * local database. load, delete, add and update queue a runnable on the shared executor and return
 * at once. clear, getAll, findById and insert run on the caller's thread. Most outcomes are
 * reported as EventBus events rather than return values: add queues InsertRunnable, which calls
 * insert on the executor thread, and insert then posts the AddMaterialsEvent. When no DAO can be
 * reached, each path falls back to null, zero or a failure event instead of throwing.
 */
package app.material.datasource;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.printing3d.spoolsmanager.R;

import app.material.dao.MaterialDao;
import app.material.event.AddMaterialsEvent;
import app.material.event.DeleteMaterialsEvent;
import app.material.event.GetMaterialEvent;
import app.material.event.GetMaterialsEvent;
import app.material.event.UpdateMaterialsEvent;

import app.base.BaseService;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.material.model.MaterialModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository holding {@link MaterialModel}.
 */
public final class MaterialDataSourceImpl extends BaseService implements MaterialDataSource {

	/**
	 * Resolves the DAO on every call instead of caching it, so it returns null whenever the
	 * application instance, its context or the database is not available.
	 */
	private MaterialDao getDao() {
		Application app = ApplicationImpl.Companion.getInstance();
		Context context = app == null ? null : app.getApplicationContext();
		if (context == null) {
			return null;
		}

		LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
		return database == null ? null : database.getMaterialDao();
	}

	@Override
	public void load() {
		// Posts nothing itself; the GetMaterialsEvent comes from LoadRunnable once the executor
		// runs it.
		getComponents().getExecutor().execute(0, new LoadRunnable());
	}

	@Override
	public void clear() {
		MaterialDao dao = getDao();
		if (dao != null) {
			dao.clear();
		}
	}

	@Override
	public void delete(@NotNull List<MaterialModel> materials) {
		Intrinsics.checkNotNullParameter(materials, "materials");
		getComponents().getExecutor().execute(0, new DeleteRunnable(materials));
	}

	@Override
	public void add(@NotNull List<MaterialModel> materials) {
		Intrinsics.checkNotNullParameter(materials, "materials");
		// Runs insert on the executor, so the AddMaterialsEvent is posted from that thread and not
		// from the caller's.
		getComponents().getExecutor().execute(0, new InsertRunnable(materials));
	}

	@Nullable
	@Override
	public List<MaterialModel> getAll() {
		MaterialDao dao = getDao();
		return dao == null ? null : dao.getAll();
	}

	@Nullable
	@Override
	public MaterialModel findById(long uid) {
		MaterialDao dao = getDao();
		MaterialModel model = dao == null ? null : dao.getByUid(uid);

		// Posts on the caller's thread and also returns the model. A missing row and a missing DAO
		// both give success false, and the uid is carried so subscribers can tell which lookup
		// failed.
		EventBus.getDefault().post(new GetMaterialEvent(model != null, model, uid));

		return model;
	}

	@Override
	public void update(@NotNull List<MaterialModel> materials) {
		Intrinsics.checkNotNullParameter(materials, "materials");
		getComponents().getExecutor().execute(0, new UpdateRunnable(materials));
	}

	@Override
	public void insert(@NotNull List<MaterialModel> materials) {
		Intrinsics.checkNotNullParameter(materials, "materials");
		MaterialDao dao = getDao();
		// Success needs a non-null, non-empty list of generated ids; a missing DAO gives null ids
		// and so a failure event.
		List<Long> uids = dao == null ? null : dao.insert(materials);

		EventBus.getDefault().post(
				new AddMaterialsEvent(uids != null && !uids.isEmpty(), materials, uids));
	}

	private final class LoadRunnable implements Runnable {

		@Override
		public void run() {
			MaterialDao dao = MaterialDataSourceImpl.this.getDao();
			List<MaterialModel> materials = dao == null ? null : dao.getAll();

			// The list is replaced with an empty one when no DAO exists, so subscribers always
			// receive a non-null list and must check the success flag.
			EventBus.getDefault().post(new GetMaterialsEvent(materials != null,
					materials == null ? new ArrayList<>(0) : materials,
					false));
		}
	}

	private final class InsertRunnable implements Runnable {
		@NotNull
		private final List<MaterialModel> materials;

		InsertRunnable(@NotNull List<MaterialModel> materials) {
			Intrinsics.checkNotNullParameter(materials, "materials");
			this.materials = materials;
		}

		@Override
		public void run() {
			MaterialDataSourceImpl.this.insert(materials);
		}
	}

	private final class UpdateRunnable implements Runnable {
		@NotNull
		private final List<MaterialModel> materials;

		UpdateRunnable(@NotNull List<MaterialModel> materials) {
			Intrinsics.checkNotNullParameter(materials, "materials");
			this.materials = materials;
		}

		@Override
		public void run() {
			MaterialDao dao = MaterialDataSourceImpl.this.getDao();
			int count = dao == null ? 0 : dao.update(materials);

			// Success requires every row to be updated: three materials with two rows changed
			// posts false with a count of 2.
			EventBus.getDefault().post(new UpdateMaterialsEvent(count == materials.size(),
					materials,
					count));
		}
	}

	private final class DeleteRunnable implements Runnable {
		@NotNull
		private final List<MaterialModel> materials;

		DeleteRunnable(@NotNull List<MaterialModel> materials) {
			Intrinsics.checkNotNullParameter(materials, "materials");
			this.materials = materials;
		}

		@Override
		public void run() {
			// A constraint violation during the delete is turned into a failure event instead of
			// escaping the executor thread.
			try {
				MaterialDao dao = MaterialDataSourceImpl.this.getDao();
				int count = dao == null ? 0 : dao.delete(materials);

				EventBus.getDefault().post(
						new DeleteMaterialsEvent(count == materials.size(),
								materials,
								count,
								null));
			} catch (SQLiteConstraintException e) {
				// The message is a localized constraint error, or null when no context is
				// available; the list view model then falls back to its generic delete error.
				Context context = getContext();
				EventBus.getDefault().post(
						new DeleteMaterialsEvent(false,
								materials,
								0,
								context == null ? null
										: context.getString(R.string
												.edit_material_error_constraint_message)));
			}
		}
	}
}
