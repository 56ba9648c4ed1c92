/*
 * Base for screen models that ties a ViewModel to explicit start and stop calls. onStart registers
 * the model with the default EventBus. onStop runs the same teardown as ViewModel clearing: it
 * drops pending Handler work and unregisters. The current Activity and the service provider both
 * come from MessageApplication.Companion. Error and success messages appear in a MessageBar
 * attached to the view with id vg_root in that activity's window.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.ViewModel;

import app.error.BaseError;
import app.message.MessageApplication;
import app.services.ComponentProvider;

import com.printing3d.spoolsmanager.R;

import fr.welveto.core.view.MessageBar;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseScreen extends ViewModel implements ScreenLifecycle {

    @NotNull
    private final Handler handler = new Handler();

    @Override
    public void onStart() {
        registerEventBus();
    }

    @Override
    public void onStop() {
        // Reuses onCleared so that a stop drops queued handler callbacks and unregisters from
        // EventBus. A later onStart registers the model again.
        onCleared();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null token removes every pending callback and message posted through getHandler, so
        // none of them runs after the screen stops.
        handler.removeCallbacksAndMessages(null);
        unregisterEventBus();
    }

    @Nullable
    public final Context getCurrentContext() {
        // Returns null when no activity is current, so callers must check the result.
        return MessageApplication.Companion.getActivity();
    }

    @NotNull
    protected final Handler getHandler() {
        return handler;
    }

    @NotNull
    public final ComponentProvider getComponents() {
        return MessageApplication.Companion.getComponents();
    }

    /**
     * Shows the error's message, or the default error string when the error or its message is
     * null. Nothing is shown when there is no activity or no vg_root view.
     */
    public final void showErrorSnackbar(@Nullable BaseError error) {
        Activity owner = MessageApplication.Companion.getActivity();
        String message = null;
        View rootView;
        Window window;
        View decorView;
        if (owner != null && (window = owner.getWindow()) != null && (decorView = window.getDecorView()) != null) {
            rootView = decorView.findViewById(R.id.vg_root);
        } else {
            rootView = null;
        }
        if (rootView != null) {
            if (error != null) {
                message = error.getMessage();
            }
            if (message == null) {
                message = owner.getString(R.string.error_executing_default);
            }
            // The third argument 0 matches what handleSuccess passes when longDuration is not
            // TRUE. The fourth argument is -1, a value handleSuccess never passes.
            MessageBar.INSTANCE.make(rootView, message, 0, -1).show();
        }
    }

    /**
     * Resolves the string resource through the current activity, then delegates to the String
     * overload. Returns without showing anything when no activity is present.
     */
    public final void handleSuccess(int messageRes, boolean keepVisible, @Nullable Boolean longDuration) {
        Activity owner = MessageApplication.Companion.getActivity();
        if (owner == null) {
            return;
        }
        handleSuccess(owner.getString(messageRes), keepVisible, longDuration);
    }

    public final void handleSuccess(@NotNull String message, boolean keepVisible, @Nullable Boolean longDuration) {
        Activity owner = MessageApplication.Companion.getActivity();
        View rootView = null;
        if (owner != null) {
            Window window = owner.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    rootView = decorView.findViewById(R.id.vg_root);
                }
            }
        }
        if (rootView != null) {
            // For example, longDuration TRUE with keepVisible false gives a third argument of -1
            // and a fourth of 1. A null longDuration counts as false.
            MessageBar.INSTANCE.make(
                    rootView, message, Boolean.TRUE.equals(longDuration) ? -1 : 0, !keepVisible ? 1 : 0
            ).show();
        }
    }

    private void registerEventBus() {
        // Checking first keeps repeated onStart calls from registering the same model twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public final void getEvent(@NotNull NoEvent event) {
    }

    // Never posted: gives EventBus one subscriber method in every screen model.
    private static final class NoEvent {
    }
}
