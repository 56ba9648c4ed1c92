package printer.repository;

import android.app.Application;
import android.content.Context;

import app.base.BaseService;

import app.printer.data.PrinterDao;

import fr.welveto.app.base.ApplicationImpl;
import fr.welveto.app.base.persistence.LocalDatabase;
import fr.welveto.app.printer.model.PrinterModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import printer.events.AddPrintersEvent;
import printer.events.DeletePrintersEvent;
import printer.events.GetPrintersEvent;
import printer.events.UpdatePrintersEvent;

/**
 * Reads and writes printers through the database DAO, resolving it anew on every call. Each write
 * and each load posts a matching result event on the default EventBus, and the view model listens
 * for these. The Async variants only move the synchronous call onto the shared executor, so events
 * arrive from that thread. Subscribers declared with MAIN thread mode receive them on the main
 * thread.
 */
public final class PrinterRepositoryImpl extends BaseService implements PrinterRepository {

    /**
     * Returns null when the application instance, its context or the database is missing, so every
     * caller has to handle a null DAO.
     */
    private final PrinterDao getDao() {
        Application application = ApplicationImpl.Companion.getInstance();
        Context context;
        if (application == null) {
            context = null;
        } else {
            context = application.getApplicationContext();
        }
        if (context == null) {
            return null;
        }
        LocalDatabase database = LocalDatabase.Companion.getDatabase(context);
        if (database == null) {
            return null;
        }
        return database.getPrinterDao();
    }

    @Override
    public void addPrinters(@NotNull List<PrinterModel> printers) {
        PrinterDao dao = getDao();
        List<Long> uids;
        if (dao == null) {
            uids = null;
        } else {
            uids = dao.insertAll(printers);
        }
        // Success means the DAO returned an id list; with no DAO, subscribers get success=false
        // and an empty list.
        AddPrintersEvent event = new AddPrintersEvent(uids != null, printers, uids == null ? CollectionsKt.emptyList() : uids);
        EventBus.getDefault().post(event);
    }

    @Override
    @Nullable
    public PrinterModel getPrinter(long uid) {
        PrinterDao dao = getDao();
        return dao == null ? null : dao.getByUid(uid);
    }

    @Override
    @Nullable
    public List<PrinterModel> loadPrinters() {
        // Runs the query on the calling thread; calling it directly still posts a
        // GetPrintersEvent.
        PrinterDao dao = getDao();
        List<PrinterModel> printers;
        if (dao == null) {
            printers = null;
        } else {
            printers = dao.getAll();
        }
        if (printers != null) {
            // Each printer's spools are looked up with one spool-service call per printer, and the
            // models are changed in place before being posted.
            for (PrinterModel printer : printers) {
                printer.setSpools(CollectionsKt.toMutableList(getComponents().getSpoolService().getSpoolsByPrinter(printer)));
            }
        }
        // The event carries an empty list when loading failed, but the method itself returns null.
        GetPrintersEvent event = new GetPrintersEvent(printers != null, printers == null ? CollectionsKt.emptyList() : printers);
        EventBus.getDefault().post(event);
        return printers;
    }

    @Override
    public void loadPrintersAsync() {
        getComponents().getExecutor().execute(0, () -> loadPrinters());
    }

    @Override
    public void addPrintersAsync(@NotNull List<PrinterModel> printers) {
        getComponents().getExecutor().execute(0, () -> addPrinters(printers));
    }

    @Override
    public int updatePrinters(@NotNull List<PrinterModel> printers) {
        PrinterDao dao = getDao();
        int count;
        if (dao == null) {
            count = 0;
        } else {
            count = dao.update(printers);
        }
        // Partial updates count as failure: sending 3 printers with 2 rows updated gives
        // success=false. An empty list with no DAO gives 0 == 0, so success=true.
        UpdatePrintersEvent event = new UpdatePrintersEvent(count == printers.size(), printers, count);
        EventBus.getDefault().post(event);
        return count;
    }

    @Override
    public void clearPrinters() {
        PrinterDao dao = getDao();
        if (dao != null) {
            dao.clear();
        }
    }

    @Override
    public int deletePrinters(@NotNull List<PrinterModel> printers) {
        PrinterDao dao = getDao();
        int count;
        if (dao == null) {
            count = 0;
        } else {
            count = dao.delete(printers);
        }
        // Same rule as updatePrinters: success only when every printer in the list was deleted.
        DeletePrintersEvent event = new DeletePrintersEvent(count == printers.size(), printers, count);
        EventBus.getDefault().post(event);
        return count;
    }
}
