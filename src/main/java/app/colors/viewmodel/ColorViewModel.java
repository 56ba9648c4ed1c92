/*
 * Screen state for the color list. It reads stored colors through a lazily cached Room LiveData.
 * Picked colors are saved, and colors deleted, by handing single-item lists to ColorActions in
 * tasks on the components executor. postColors publishes sorted copies of a list through
 * mutableColors. EventBus events arrive on the main thread and become executor tasks, so the
 * subscriber itself does no database write.
 */
package app.colors.viewmodel;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.colors.dao.ColorDao;
import app.colors.presenter.ColorActions;
import app.message.MessageApplication;
import app.ui.BaseScreen;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.colors.model.ColorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.colors.event.ColorPickedEvent;

public final class ColorViewModel extends BaseScreen {
    @Nullable
    private LiveData<List<ColorModel>> cachedColors;
    @NotNull
    private MutableLiveData<List<ColorModel>> mutableColors = new MutableLiveData<List<ColorModel>>();

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onColorPickedEvent(@NotNull ColorPickedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        String name = event.getName();
        // A null name is replaced by an empty string, because saveColor requires a non-null name.
        saveColor(name != null ? name : "", event.getColor());
    }

    public void saveColor(@NotNull String name, int color) {
        Intrinsics.checkNotNullParameter(name, "name");
        ColorModel colorModel = new ColorModel(color, name, null);
        // colorActions and list are captured before the task is queued, so the task uses the
        // ColorActions in place at call time.
        ColorActions colorActions = getComponents().getColorActions();
        List<ColorModel> list = Arrays.asList(colorModel);
        Intrinsics.checkNotNullExpressionValue(list, "asList(colorModel)");
        // Written on the executor: this is called from the main thread, where Room must not run.
        getComponents().getExecutor().execute(0, () -> colorActions.saveColors(list));
    }

    public void deleteColor(@NotNull ColorModel color) {
        Intrinsics.checkNotNullParameter(color, "color");
        ColorActions colorActions = getComponents().getColorActions();
        List<ColorModel> list = Arrays.asList(new ColorModel[]{color});
        Intrinsics.checkNotNullExpressionValue(list, "asList(color)");
        // Deletion matches on the model's uid, so color must carry a non-null uid of a stored row
        // for anything to be removed.
        getComponents().getExecutor().execute(0, () -> colorActions.deleteColors(list));
    }

    @NotNull
    public final MutableLiveData<List<ColorModel>> getMutableColors() {
        return this.mutableColors;
    }

    @NotNull
    public LiveData<List<ColorModel>> getColors() {
        // The lookup throws if there is no current activity. If the database or DAO is missing,
        // the cache stays null and the checkNotNull below throws, and the next call tries again.
        if (this.cachedColors == null) {
            LocalDatabase.Companion companion = LocalDatabase.Companion;
            AppCompatActivity activity = MessageApplication.Companion.getActivity();
            Intrinsics.checkNotNull(activity);
            LocalDatabase localDatabase = companion.getDatabase(activity);
            LiveData<List<ColorModel>> data;

            if (localDatabase != null) {
                ColorDao dao = localDatabase.getColorDao();
                data = dao != null ? dao.getAllColors() : null;
            } else {
                data = null;
            }

            this.cachedColors = data;
        }

        LiveData<List<ColorModel>> colors = this.cachedColors;
        Intrinsics.checkNotNull(colors);
        return colors;
    }

    public void postColors(@NotNull List<ColorModel> colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        // Sorting happens in a task on the executor. postValue delivers the result to observers on
        // the main thread, and if several posts land before that, only the last value is
        // delivered.
        getComponents().getExecutor().execute(0, new SortAndPostTask(colors));
    }
    private final class SortAndPostTask implements Runnable {
        @NotNull
        private final List<ColorModel> colors;


        public SortAndPostTask(@NotNull List<ColorModel> colors) {
            Intrinsics.checkNotNullParameter(colors, "colors");
            this.colors = colors;
        }

        public void run() {
            // Works on a copy, so the caller's list is never changed by CollectionsKt.sort.
            ArrayList colors = new ArrayList<>(this.colors);
            // Orders the copy by ColorModel's natural ordering.
            CollectionsKt.sort(colors);
            ColorViewModel.this.getMutableColors().postValue(colors);
        }
    }

}
