package fr.welveto.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.message.MessageApplication;
import app.ui.BaseScreen;
import app.ui.ScreenLifecycle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Layout with the same view model handling as CardBaseView, plus dialogs shown on the current
 * activity.
 */
public abstract class ConstraintBaseView extends ConstraintLayout {
    @Nullable
    private ScreenLifecycle viewModel;

    private String modelKey;
    
    @Nullable
    public abstract Class<? extends BaseScreen> getConstraintModelClass();
    /**
     * A null factory makes getViewModel use the default provider.
     */
    private ViewModelProvider.Factory getConstraintViewFactory() { return null; }

    public ConstraintBaseView(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintBaseView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        generateKey();
    }

    private String getConstraintModelKey() { return modelKey; }
    /**
     * One key per instance, made in the constructor before any attach can call getViewModel.
     */
    private void generateKey() {
        modelKey = String.valueOf(Math.random() * 10000);
    }

    @Nullable
    public final ScreenLifecycle getViewModel() {
        AppCompatActivity owner;
        // The view model lives in the current activity's store and not in this view, so it can
        // outlast the view.
        if ((owner = MessageApplication.Companion.getActivity()) == null) return null;
        if (viewModel == null && getConstraintModelClass() != null) {
            if (getConstraintViewFactory() == null) {
                viewModel = ViewModelProviders.of(owner).get(getConstraintModelKey(), getConstraintModelClass());
            } else {
                viewModel = ViewModelProviders.of(owner, getConstraintViewFactory())
                        .get(getConstraintModelKey(), getConstraintModelClass());
            }
        }
        return viewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Started on attach and stopped on detach; nothing is called when no activity or model
        // class is present.
        if (viewModel == null) viewModel = getViewModel();
        if (viewModel != null) viewModel.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getViewModel() != null) viewModel.onStop();
        super.onDetachedFromWindow();
    }

    /**
     * A method to show only a message (here the dismiss button is always present,
     * a cancel button is added only when an action is given).
     * @param titleRsc resource of the title
     * @param msg resource of the message
     * @param positiveAction a nullable listener to react to the dismiss click, if null, just close
     */
    public final void showDialogFromResource(int titleRsc, int msg,
                                                   @Nullable Runnable positiveAction) {
        // The string resource is resolved through the current activity; with no activity, nothing
        // is shown.
        Activity context = MessageApplication.Companion.getActivity();
        if (context == null) return;

        showDialog(titleRsc, context.getString(msg), positiveAction);
    }

    /**
     * A method to show only a message (here the dismiss button is always present,
     * a cancel button is added only when an action is given).
     * @param titleRsc resource of the title
     * @param msg text of the message
     * @param positiveAction a nullable listener to react to the dismiss click, if null, just close
     */
    public final void showDialog(int titleRsc, @NotNull String msg,
                           @Nullable Runnable positiveAction) {
        // With no current activity the call does nothing, and the caller is not told.
        AppCompatActivity context = MessageApplication.Companion.getActivity();
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRsc);
        builder.setMessage(msg);
        // OK always closes the dialog and runs positiveAction only if it was given.
        builder.setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
            if (positiveAction != null)
                positiveAction.run();
        });
        // A given action also adds a Cancel button, whose null listener only closes the dialog.
        if (positiveAction != null)
            builder.setNegativeButton(android.R.string.cancel,null);
        builder.create().show();
    }
}
