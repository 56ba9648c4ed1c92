package app.services;

import app.analytics.ContentSelectionListener;
import app.colors.presenter.ColorActions;
import app.database.listeners.api.ListenerBinding;
import app.login.service.LoginService;
import app.material.datasource.MaterialDataSource;
import app.nfc.dispatch.NfcDispatcher;
import app.notes.service.NoteService;
import app.settings.preferences.AppSettings;
import app.sync.service.SyncCallback;
import filament.presenter.FilamentLoader;
import printer.repository.PrinterRepository;
import spool.service.SpoolService;

import org.jetbrains.annotations.NotNull;

/**
 * Service lookup reached through the application; every accessor is declared non-null. Accessor
 * names differ from the returned types, e.g. getAnalytics yields a FilamentLoader, so pick by
 * return type.
 */
public interface ComponentProvider {

    @NotNull
    FilamentLoader getAnalytics();

    @NotNull
    ListenerBinding getDatabase();

    @NotNull
    NfcDispatcher getNetworkMonitor();

    @NotNull
    LoginService getSensors();

    @NotNull
    NoteService getMedia();

    @NotNull
    AppSettings getStorage();

    @NotNull
    SpoolService getImageLoader();

    @NotNull
    ContentSelectionListener getSession();

    @NotNull
    MaterialDataSource getPermissions();

    @NotNull
    ExecutorRouter getExecutor();

    @NotNull
    ColorActions getColorActions();

    @NotNull
    PrinterRepository getPreferences();

    @NotNull
    SyncCallback getApiClient();
}
