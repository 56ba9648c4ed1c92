/*
 * Acts as a lazy service registry. Each getter builds its implementation with a no-argument
 * constructor on first call, stores it in a private nullable field, and returns that same instance
 * afterwards, so each service is a single instance per locator. The getters are independent: none
 * reads another's field or passes one service into another, so they can be called in any order.
 * The fields are plain vars with no locking, so the check-then-create step in each getter is not
 * atomic across threads.
 */
package app.services

import app.analytics.AnalyticsContentTracker
import app.analytics.ContentSelectionListener
import app.colors.presenter.ColorActions
import app.colors.presenter.ColorPresenter
import app.database.listeners.api.ListenerBinding
import app.database.listeners.api.ListenerBindingImpl
import app.login.service.LoginService
import app.login.service.LoginServiceImpl
import app.material.datasource.MaterialDataSource
import app.material.datasource.MaterialDataSourceImpl
import app.nfc.dispatch.NfcDispatcher
import app.nfc.dispatch.NfcDispatcherImpl
import app.notes.service.NoteService
import app.notes.service.NoteServiceImpl
import app.settings.preferences.AppSettings
import app.settings.preferences.AppSettingsImpl
import app.sync.service.SyncCallback
import app.sync.service.SyncService
import filament.presenter.FilamentLoader
import filament.presenter.FilamentPresenter
import printer.repository.PrinterRepository
import printer.repository.PrinterRepositoryImpl
import spool.service.SpoolService
import spool.service.SpoolServiceImpl

/**
 * ServiceLocatorImpl is the data and services provider
 */
internal class ServiceLocatorImpl : ComponentProvider {

    // FIELDS

    private var settingsService: AppSettings? = null
    private var loginService: LoginService? = null
    private var materialsService: MaterialDataSource? = null
    private var spoolService: SpoolService? = null
    private var printersService: PrinterRepository? = null
    private var colorsService: ColorActions? = null
    private var notesService: NoteService? = null
    private var shopService: ListenerBinding? = null
    private var nfcService: NfcDispatcher? = null
    private var analyticsService: ContentSelectionListener? = null
    private var syncService: SyncCallback? = null
    private var filamentDirectoryService: FilamentLoader? = null
    /**
     * Typed as the concrete ExecutorRouter class, whereas the other fields hold interface types.
     */
    private var executorServiceManager: ExecutorRouter? = null

    override fun getPrintersService(): PrinterRepository {
        // The null test decides first creation. After it, every call returns the stored instance
        // without constructing anything.
        if (printersService == null) {
            printersService = PrinterRepositoryImpl()
        }
        // The field is private and only ever assigned a freshly built instance, so the throw
        // branch is not reached in single-threaded use.
        return printersService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.printer.service.PrintersService")
    }

    override fun getColorActions(): ColorActions {
        if (colorsService == null) {
            // ColorPresenter is handed out under the ColorActions interface, and all callers share
            // this one object.
            colorsService = ColorPresenter()
        }
        return colorsService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.colors.service.ColorsService")
    }

    override fun getSyncService(): SyncCallback {
        if (syncService == null) {
            // SyncService is built with no arguments, so it holds no reference to services from
            // this locator.
            syncService = SyncService()
        }
        return syncService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.sync.service.ISyncService")
    }

    override fun getShopService(): ListenerBinding {
        if (shopService == null) {
            // getShopService and the shopService field both hand out this ListenerBindingImpl
            // instance.
            shopService = ListenerBindingImpl()
        }
        return shopService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.shop.service.IShopService")
    }

    override fun getSpoolService(): SpoolService {
        if (spoolService == null) {
            // Every call after the first returns the same SpoolServiceImpl, so any state it keeps
            // is shared by all callers.
            spoolService = SpoolServiceImpl()
        }
        return spoolService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.spool.service.SpoolService")
    }

    override fun getFilamentDirectoryService(): FilamentLoader {
        if (filamentDirectoryService == null) {
            // FilamentPresenter is exposed as FilamentLoader through getFilamentDirectoryService.
            filamentDirectoryService = FilamentPresenter()
        }
        return filamentDirectoryService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.corporate.service.IFilamentDirectoryService")
    }

    override fun getNfcService(): NfcDispatcher {
        if (nfcService == null) {
            // NfcDispatcherImpl is created without a Context, unlike NfcManager, whose constructor
            // requires one.
            nfcService = NfcDispatcherImpl()
        }
        return nfcService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.nfc.service.INfcService")
    }

    override fun getSettingsService(): AppSettings {
        if (settingsService == null) {
            // Settings are built on first request, so nothing is created until a caller asks for
            // them.
            settingsService = AppSettingsImpl()
        }
        return settingsService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.settings.service.ISettingsService")
    }

    override fun getMaterialsService(): MaterialDataSource {
        if (materialsService == null) {
            // MaterialDataSourceImpl is created once and reused by every caller of
            // getMaterialsService.
            materialsService = MaterialDataSourceImpl()
        }
        return materialsService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.material.service.IMaterialsService")
    }

    override fun getLoginService(): LoginService {
        if (loginService == null) {
            // A single LoginServiceImpl is shared, so any session state it holds is visible to all
            // callers.
            loginService = LoginServiceImpl()
        }
        return loginService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.login.service.ILoginService")
    }


    /**
     * Retrieve the analytics service
     * @return the analytics service
     */
    override fun getAnalyticsService() : ContentSelectionListener {
        if(analyticsService == null) {
            // AnalyticsContentTracker is created on the first request and then returned as
            // ContentSelectionListener on every call.
            analyticsService = AnalyticsContentTracker()
        }
        return analyticsService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.core.analytic.service.IAnalyticsService")
    }

    /**
     * Retrieve the action executor
     * @return the action executor
     */
    override fun getExecutor() : ExecutorRouter {
        if (executorServiceManager == null) {
            // The same ExecutorRouter is returned on every call, so all callers share one
            // executor.
            executorServiceManager = ExecutorRouter()
        }
        return executorServiceManager ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.core.service.manager.ExecutorServiceManager")
    }

    override fun getNotesService(): NoteService {
        if (notesService == null) {
            // NoteServiceImpl follows the same first-call creation and reuse as the other getters.
            notesService = NoteServiceImpl()
        }
        return notesService ?: throw NullPointerException("null cannot be cast to non-null type fr.welveto.app.notes.service.NotesService")
    }

}
