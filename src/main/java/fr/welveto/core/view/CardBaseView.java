/*
 * Card base view that obtains a ScreenLifecycle view model scoped to the activity
 * MessageApplication reports, stored under a random key generated per view instance. It calls
 * onStart on the model when attached and onStop when detached.
 */
package fr.welveto.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.message.MessageApplication;
import app.ui.BaseScreen;
import app.ui.ScreenLifecycle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CardBaseView extends CardView {
    @Nullable
    private ScreenLifecycle viewModel;

    @Nullable
    private String viewModelKey;
    
    @Nullable
    public abstract Class<? extends BaseScreen> getCardViewModelClass();
    @Nullable
    protected final ViewModelProvider.Factory getCardViewFactory() { return null; }

    public CardBaseView(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBaseView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The key is made once per instance, so every lookup by this view uses the same entry.
        generateKey();
    }

    /**
     * Produces a text form of a random value below 10000, so separate cards normally get separate
     * model entries in the activity's store, and a newly built view gets a new entry.
     */
    private void generateKey() { viewModelKey = String.valueOf(Math.random() * 10000); }
    @Nullable
    protected final String getCardViewModelKey() { return viewModelKey; }

    @Nullable
    public final ScreenLifecycle getViewModel() {
        AppCompatActivity owner;
        // With no current activity it returns null and leaves the cache unset, so a later call can
        // still resolve the model.
        if ((owner = MessageApplication.Companion.getActivity()) == null) return null;
        if (viewModel == null && getCardViewModelClass() != null) {
            if (getCardViewFactory() == null) {
                viewModel = ViewModelProviders.of(owner).get(getCardViewModelKey(), getCardViewModelClass());
            } else {
                viewModel = ViewModelProviders.of(owner, getCardViewFactory())
                        .get(getCardViewModelKey(), getCardViewModelClass());
            }
        }
        return viewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewModel == null) viewModel = getViewModel();
        if (viewModel != null) viewModel.onStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The model may be resolved only now if it could not be at attach; with no activity or no
        // model class, onStop is skipped.
        if (getViewModel() != null) viewModel.onStop();
        super.onDetachedFromWindow();
    }
}
