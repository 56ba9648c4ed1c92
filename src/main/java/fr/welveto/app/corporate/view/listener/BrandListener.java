/*
 * Callback for a tap on a brand row, receiving the tapped view and its brand model.
 */
package fr.welveto.app.corporate.view.listener;

import android.view.View;

import fr.welveto.app.corporate.model.FDBrandModel;

import org.jetbrains.annotations.NotNull;

public interface BrandListener {
	void onBrandClick(@NotNull View v,
					  @NotNull FDBrandModel brand);
}
