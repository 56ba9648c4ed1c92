/*
 * Callback for a tap on a material row with its material name.
 */
package fr.welveto.app.corporate.view.listener;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface MaterialListener {
	void onMaterialClick(@NotNull View v, @NotNull String material);
}
