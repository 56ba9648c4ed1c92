/*
 * Declares storage for spool records. It offers lookups of all spools, of one by id and of those
 * tied to a printer, live views of one spool or of all, and bulk insert returning ids. Bulk update
 * and delete return row counts, and there are also calls to clear the table and count its rows.
 */
package app.spool.dao;

import androidx.lifecycle.LiveData;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SpoolDao {

    @NotNull
    public List<SpoolModel> getAll();

    @NotNull
    public SpoolModel getById(long id);

    @NotNull LiveData<SpoolModel> observeById(long id);

    @NotNull List<SpoolModel> getAllByPrinterId(long printerId);

    @NotNull public List<Long> insertAll(@NotNull List<SpoolModel> spools);

    public int update(@NotNull List<SpoolModel> spools);

    public int delete(@NotNull List<SpoolModel> spools);

    public void clear();

    public int count();

    @NotNull public LiveData<List<SpoolModel>> observeAll();
}
