/*
 * Declares the operations for loading, querying and changing stored materials. The change
 * operations take lists, so one call can cover several records, and the two query methods may
 * return null.
 */
package app.material.datasource;

import fr.welveto.app.material.model.MaterialModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The interface of repository handling loading of {@link MaterialModel}.
 */
public interface MaterialDataSource {

	void load();

	void clear();

	void delete(@NotNull List<MaterialModel> materials);

	void add(@NotNull List<MaterialModel> materials);

	@Nullable
	List<MaterialModel> getAll();

	@Nullable
	MaterialModel findById(long uid);

	void update(@NotNull List<MaterialModel> materials);

	void insert(@NotNull List<MaterialModel> materials);
}
