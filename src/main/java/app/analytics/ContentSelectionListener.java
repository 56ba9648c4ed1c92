/*
 * Callback contract for the user choosing a material, printer or spool; each method receives the
 * chosen model, which must not be null.
 */
package app.analytics;

import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;

import org.jetbrains.annotations.NotNull;

public interface ContentSelectionListener {
    void onMaterialSelected(@NotNull MaterialModel material);

    void onPrinterSelected(@NotNull PrinterModel printer);

    void onSpoolSelected(@NotNull SpoolModel spool);
}
