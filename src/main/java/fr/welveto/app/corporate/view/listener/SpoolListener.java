package fr.welveto.app.corporate.view.listener;

import android.view.View;

import fr.welveto.app.corporate.model.FDSpoolModel;

import org.jetbrains.annotations.NotNull;

/**
 * Called for both clicks on a row; openUrl is true for a tap on the link icon and false for a tap
 * on the row.
 */
public interface SpoolListener {
	void onSpoolClick(@NotNull View v,
					  @NotNull FDSpoolModel spool,
					  boolean openUrl);
}
