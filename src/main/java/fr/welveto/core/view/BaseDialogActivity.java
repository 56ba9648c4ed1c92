/*
 * Base activity that lazily obtains a ScreenLifecycle view model from ViewModelProviders, keyed by
 * the concrete class name. It forwards onStart and onStop to that model. On create it registers
 * its lifecycle with MessageApplication, and on resume it registers again only when the activity
 * MessageApplication tracks is finishing. It also offers OK/Cancel alert dialogs that run a
 * callback on OK, plus static helpers that supply a default for the cancel flag.
 */
package fr.welveto.core.view;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.LifecycleRegistry;

import app.message.MessageApplication;
import app.ui.BaseScreen;
import app.ui.ScreenLifecycle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseDialogActivity extends AppCompatActivity {
    /**
     * Cached model. It stays null while getViewModelClass returns null.
     */
    @Nullable
    private ScreenLifecycle viewModel;
    /**
     * Set in onCreate. getViewModel needs it, and onStart, the first caller, always follows
     * onCreate.
     */
    private String modelKey;

    @Nullable
    public abstract Class<? extends BaseScreen> getViewModelClass();
    /**
     * Always returns null, so getViewModel takes the default-provider branch.
     */
    private final ViewModelProvider.Factory getViewModelFactory() { return null; }

    private final void generateModelKey() {
        // The same on every onCreate, so a recreated activity asks the provider for the same
        // entry and gets back the view model it had.
        modelKey = getClass().getName();
    }

    private final String getModelKey() { return modelKey; }

    @Nullable
    public ScreenLifecycle getViewModel() {
        // Resolves the model on the first call that has a non-null class and returns the cached
        // instance on later calls.
        if (viewModel == null && getViewModelClass() != null) {
            if (getViewModelFactory() == null) {
                viewModel = ViewModelProviders.of(this).get(getModelKey(), getViewModelClass());
            } else {
                viewModel = ViewModelProviders.of(this, getViewModelFactory())
                        .get(getModelKey(), getViewModelClass());
            }
        }
        return viewModel;
    }

    public final void showDialog(int titleRsc, int msg,
                                 boolean cancel, @NotNull Function0<Unit> positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRsc);
        builder.setMessage(msg);
        // OK always runs positiveAction, and the dialog then closes on its own.
        builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> positiveAction.invoke());
        // With cancel set, a Cancel button with no listener is added, which only closes the
        // dialog.
        if (cancel)
            builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }
    
    /**
     * Same as showDialog, but the message is given as text rather than as a resource id.
     */
    public final void showMessageDialog(int titleRsc, @NotNull String msg,
                                 boolean cancel, @NotNull Function0<Unit> positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleRsc);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> positiveAction.invoke());
        if (cancel)
            builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens on every creation, including recreation, and comes before the key
        // is generated; nothing in onCreate needs the key yet.
        MessageApplication.Companion.observe((LifecycleRegistry) this.getLifecycle(), this);
        generateModelKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageApplication.Companion companion = MessageApplication.Companion;
        // Registers again only if the tracked activity exists and is finishing, and only when an
        // application instance is available.
        if (companion.getActivity() != null) {
            if (companion.getActivity().isFinishing()) {
                MessageApplication app = companion.getInstance();
                if (app != null) {
                    app.observe((LifecycleRegistry) this.getLifecycle(), this);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check skips the lookup once the field is set; getViewModel would return the
        // cached value anyway.
        if (viewModel == null) viewModel = getViewModel();
        if (viewModel != null) viewModel.onStart();
    }

    @Override
    protected void onStop() {
        // getViewModel assigns the field, so viewModel is non-null whenever this test passes.
        if (getViewModel() != null) viewModel.onStop();
        super.onStop();
    }

    /**
     * Applies the default for cancel. The bit value 4 in $mask marks the third argument as
     * omitted, which forces cancel to false, and other bits are ignored. For example, $mask 4 with
     * cancel true shows no Cancel button.
     */
    public static
    void showDialogDefault(BaseDialogActivity $this$showDialog,
                           int titleRsc,
                           int msg,
                           boolean cancel,
                           Function0<Unit> positiveAction,
                           int $mask,
                           Object $handler) {
        // Any non-null handler throws before a dialog is built.
        if ($handler != null) throw new UnsupportedOperationException("Super calls with default "+
                "arguments not supported in this target, function: "+
                "showDialog");
        if (($mask & 4) != 0) cancel = false;
        $this$showDialog.showDialog(titleRsc, msg, cancel, positiveAction);
    }

    public static
    void showMessageDialogDefault(BaseDialogActivity $this$showDialog,
                           int titleRsc,
                           String msg,
                           boolean cancel,
                           Function0<Unit> positiveAction,
                           int $mask,
                           Object $handler) {
        if ($handler != null) throw new UnsupportedOperationException("Super calls with default "+
                "arguments not supported in this target, function: "+
                "showDialog");
        // Same rule as above: bit value 4 set means cancel becomes false.
        if (($mask & 4) != 0) cancel = false;
        $this$showDialog.showMessageDialog(titleRsc, msg, cancel, positiveAction);
    }
}
