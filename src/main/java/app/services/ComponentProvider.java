/*
 * Declares the accessors that screen models use to reach the application's shared services.
 * BaseScreen.getComponents obtains an implementation through
 * MessageApplication.Companion.getComponents(). Callers receive each service directly and use it
 * without a null check.
 */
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
 * Service lookup reached through the application; every accessor is declared non-null.
 */
public interface ComponentProvider {

    @NotNull
    FilamentLoader getFilamentDirectoryService();

    @NotNull
    ListenerBinding getShopService();

    @NotNull
    NfcDispatcher getNfcService();

    @NotNull
    LoginService getLoginService();

    @NotNull
    NoteService getNotesService();

    @NotNull
    AppSettings getSettingsService();

    @NotNull
    SpoolService getSpoolService();

    @NotNull
    ContentSelectionListener getAnalyticsService();

    @NotNull
    MaterialDataSource getMaterialsService();

    /**
     * Returns the router that runs Runnables on background pools. The router picks a pool by an
     * integer priority and creates each pool only on first use.
     */
    @NotNull
    ExecutorRouter getExecutor();

    @NotNull
    ColorActions getColorActions();

    @NotNull
    PrinterRepository getPrintersService();

    @NotNull
    SyncCallback getSyncService();
}
