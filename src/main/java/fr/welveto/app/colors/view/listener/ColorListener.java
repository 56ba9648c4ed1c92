/*
 * Callback for a color row action, with longClick distinguishing long press from tap.
 */
package fr.welveto.app.colors.view.listener;

import android.view.View;

import fr.welveto.app.colors.model.ColorModel;

import org.jetbrains.annotations.NotNull;

public interface ColorListener {

  void onColorAction(@NotNull View view, @NotNull ColorModel color, int position, boolean longClick);

}
