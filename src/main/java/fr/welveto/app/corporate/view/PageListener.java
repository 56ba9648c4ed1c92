/*
 * Callback reporting which page was selected and its position.
 */
package fr.welveto.app.corporate.view;

import org.jetbrains.annotations.NotNull;

public interface PageListener {

  public void onPageSelected(int position, @NotNull BasePageView page);

}
