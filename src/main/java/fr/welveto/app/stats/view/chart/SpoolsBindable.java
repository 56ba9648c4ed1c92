/*
 * Contract for views that accept a list of SpoolModel, which may be null.
 */
package fr.welveto.app.stats.view.chart;

import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface SpoolsBindable {
    void setSpools(@Nullable List<SpoolModel> values);
}
