/*
 * Start and stop callbacks for a screen model; BaseScreen uses them to register with and
 * unregister from EventBus.
 */
package app.ui;

public interface ScreenLifecycle {

    void onStart();

    void onStop();
}
