/*
 * Declares storage for input records that belong to a spool. Single insert, update and delete
 * return a row id or the number of affected rows, and bulk insert returns ids. It also offers
 * plain and live lookups by spool id, a full list, and removal by spool or of every row.
 */
package app.spool.dao;

import androidx.lifecycle.LiveData;

import fr.welveto.app.spool.model.InputModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InputDao {

    public long insertInput(@NotNull InputModel input);

    public int updateInput(@NotNull InputModel input);

    public int deleteInput(@NotNull InputModel input);

    @NotNull
    public LiveData<List<InputModel>> observeBySpoolId(long spoolId);

    @NotNull
    public List<InputModel> getBySpoolId(long spoolId);

    @NotNull
    public List<InputModel> getAll();

    @NotNull
    public List<Long> insertAll(@NotNull List<InputModel> inputs);

    public int deleteBySpoolId(long spoolId);

    public void clear();
}
