/*
 * Declares the material storage operations: batch insert, update and delete that return ids or
 * counts, full and by-uid reads, a live observed read, and a wipe of every row.
 */
package app.material.dao;

import androidx.lifecycle.LiveData;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MaterialDao {

    @NotNull
    List<Long> insert(@NotNull List<MaterialModel> list);

    @NotNull
    List<MaterialModel> getAll();

    int delete(@NotNull List<MaterialModel> list);

    void clear();

    @NotNull
    LiveData<List<MaterialModel>> observeAll();

    int update(@NotNull List<MaterialModel> list);
    
    @NotNull
    MaterialModel getByUid(long uid);
}
