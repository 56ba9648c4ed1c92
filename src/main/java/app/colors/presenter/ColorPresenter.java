/*
 * Carries out ColorActions by looking up the color DAO from the current activity's LocalDatabase
 * on every call and forwarding the list to it. When no activity or database is available, the call
 * does nothing.
 */
package app.colors.presenter;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseService;
import app.colors.dao.ColorDao;
import app.message.MessageApplication;

import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.colors.model.ColorModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorPresenter extends BaseService implements ColorActions {

    @Nullable
    private ColorDao getDao() {
        // Returns null instead of throwing when there is no current activity or the database
        // cannot be obtained.
        AppCompatActivity instance = MessageApplication.Companion.getActivity();
        if (instance == null) return null;
        @Nullable LocalDatabase database = LocalDatabase.Companion.getDatabase(instance);
        return (database != null)? database.getColorDao() :null;
    }

    @Override
    public void deleteColors(@NotNull List<ColorModel> colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        @Nullable ColorDao dao = getDao();
        if (dao != null) {
            dao.deleteColors(colors);
        }
    }

    @Override
    public void saveColors(@NotNull List<ColorModel> colors) {
        Intrinsics.checkNotNullParameter(colors, "colors");
        @Nullable ColorDao dao = getDao();
        // The returned row ids are discarded, so nothing is reported back to the caller.
        if (dao != null)
            dao.insertColors(colors);

    }

}
