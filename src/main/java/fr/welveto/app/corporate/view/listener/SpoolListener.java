package fr.welveto.app.corporate.view.listener;

import android.view.View;

import fr.welveto.app.corporate.model.FDSpoolModel;

import org.jetbrains.annotations.NotNull;

/**
 * Called for both click kinds; longClick is true for a long press and false for a plain tap.
 */
public interface SpoolListener {
	void onSpoolClick(@NotNull View v,
					  @NotNull FDSpoolModel spool,
					  boolean longClick);
}
