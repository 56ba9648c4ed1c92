/*
 * Feeds a RecyclerView with the inputs of one spool. Each row is inflated from the input card
 * layout and bound to its InputModel, together with the shared context, spool and currency. Taps,
 * long presses and the delete, edit and adjust buttons are forwarded to the InputActionListener. A
 * null model list is treated as an empty list.
 */
package fr.welveto.app.spool.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import app.showcase.ShowcaseHelper;

import fr.welveto.app.spool.model.InputModel;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.item.InputViewHolder;
import fr.welveto.app.spool.view.listener.InputActionListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InputListAdapter extends RecyclerView.Adapter<InputViewHolder> {

    @NotNull
    private final Context context;
    @NotNull
    private final SpoolModel spool;
    @NotNull
    private final String currency;
    @Nullable
    private List<InputModel> models;
    @NotNull
    private final InputActionListener listener;

    public InputListAdapter(@NotNull Context context, @NotNull SpoolModel spool, @NotNull String currency, @Nullable List<InputModel> models, @NotNull InputActionListener listener) {
        super();
        this.context = context;
        this.spool = spool;
        this.currency = currency;
        this.models = models;
        this.listener = listener;
    }

    @NotNull
    @Override
    public InputViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_input_row, viewGroup, false);
        return new InputViewHolder(inflate).findViews();
    }

    @Override
    public void onBindViewHolder(@NotNull InputViewHolder holder, int position) {
        // A null list or a null element returns early, with no binding and no listeners set on the
        // holder.
        InputModel model = models == null ? null : models.get(position);

        if (model == null)
            return;

        holder.bind(context, spool, model, currency);
        // The position is captured at bind time. A plain click reports false as the last argument
        // and a long press reports true.
        holder.itemView.setOnClickListener(v -> listener.onItemSelectionChanged(v, model, position, false));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemSelectionChanged(v,  model, position, true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        holder.getBtnDelete().setOnClickListener(v -> listener.onDeleteClick(v, model));
        holder.getBtnEdit().setOnClickListener(v -> listener.onEditClick(v, model));
        holder.getBtnAdjust().setOnClickListener(v -> listener.onAdjustClick(v, model));

        ShowcaseHelper.INSTANCE.showInputsShowcase(holder.getTvCost());
    }


    /**
     * This only swaps the reference and nothing here notifies the adapter, so a redraw depends on
     * the caller.
     */
    public final void setItems(@Nullable List<InputModel> models) {
        this.models = models;
    }

    @Nullable
    public final List<InputModel> getItems() {
        return models;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @NotNull
    public final InputActionListener getListener() {
        return listener;
    }
}
