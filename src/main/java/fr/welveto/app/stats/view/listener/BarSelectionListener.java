/*
 * Callback for a bar chosen by column index, or for a cleared selection.
 */
package fr.welveto.app.stats.view.listener;

public interface BarSelectionListener {
    void onBarSelected(int colIndex);
    void onNothingSelected();
}
