/*
 * Feeds a RecyclerView with spool rows, each inflated from the spool card layout and bound to a
 * SpoolModelWrapper plus the selectable flag. Every tap target on a row sends the wrapped
 * SpoolModel, the row position and the touched view to an optional SpoolActionListener. The row
 * and its show and edit buttons report a selection, and the duplicate and attach buttons have
 * their own callbacks. The notes controls report a checked callback. With no listener, all these
 * taps do nothing.
 */
package fr.welveto.app.spool.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import app.showcase.ShowcaseHelper;

import fr.welveto.app.spool.model.SpoolModelWrapper;
import fr.welveto.app.spool.view.item.SpoolViewHolder;
import fr.welveto.app.spool.view.listener.SpoolActionListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpoolListAdapter extends RecyclerView.Adapter<SpoolViewHolder> {

    @NotNull
    private final Context context;
    @Nullable
    private List<SpoolModelWrapper> wrappers;

    /**
     * May be null. Every handler below checks it when the tap happens, not when the row is bound.
     */
    @Nullable
    private SpoolActionListener listener;
    /**
     * Handed to each holder on bind; the adapter does not read it anywhere else.
     */
    private final boolean selectable;

    public SpoolListAdapter(@NotNull Context context, @Nullable List<SpoolModelWrapper> wrappers, @Nullable SpoolActionListener listener, boolean selectable) {
        super();
        this.context = context;
        this.wrappers = wrappers;
        this.listener = listener;
        this.selectable = selectable;
    }

    @Override
    @NotNull
    public SpoolViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_spool_row, viewGroup, false);
        return new SpoolViewHolder(inflate).findViews();
    }

    @Override
    public void onBindViewHolder(@NotNull SpoolViewHolder holder, int position) {
        // A null list or element skips binding, so a recycled holder keeps its earlier content and
        // listeners.
        SpoolModelWrapper wrapper = wrappers == null ? null : wrappers.get(position);

        if (wrapper == null)
            return;

        holder.bind(context, wrapper, selectable);
        // A row tap and the show button both report a plain selection (false).
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolSelected(holder.itemView, wrapper.getSpoolModel(), position, false);
        });
        holder.getBtnShow().setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolSelected(holder.getBtnShow(), wrapper.getSpoolModel(), position, false);
        });
        // A long press reports the same selection as the edit button (true). It is consumed only
        // when a listener exists, so without one the press falls through.
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null)
                listener.onSpoolSelected(holder.itemView, wrapper.getSpoolModel(), position, true);
            return listener != null;
        });
        holder.getBtnEdit().setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolSelected(holder.getBtnEdit(), wrapper.getSpoolModel(), position, true);
        });
        holder.getBtnDuplicate().setOnClickListener(v -> {
            if (listener != null)
                listener.onDuplicateClick(holder.getBtnDuplicate(), wrapper.getSpoolModel(), position);
        });
        holder.getBtnAttach().setOnClickListener(v -> {
            if (listener != null)
                listener.onAttachClick(holder.getBtnAttach(), wrapper.getSpoolModel(), position);
        });
        // The notes icon, the notes count and the notes button all send the same checked callback
        // with false, so the three behave alike.
        holder.getIvNotesCount().setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolChecked(holder.getIvNotesCount(), wrapper.getSpoolModel(), position, false);
        });holder.getTvNotesCount().setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolChecked(holder.getTvNotesCount(), wrapper.getSpoolModel(), position, false);
        });holder.getBtnNotes().setOnClickListener(v -> {
            if (listener != null)
                listener.onSpoolChecked(holder.getBtnNotes(), wrapper.getSpoolModel(), position, false);
        });

        // Runs on every bind, with the row's spool view as the target.
        ShowcaseHelper.INSTANCE.showSpoolsShowcase(holder.getSpoolView());
    }


    public final void setWrappers(@Nullable List<SpoolModelWrapper> wrappers) {
        this.wrappers = wrappers;
    }

    @Nullable
    public final List<SpoolModelWrapper> getWrappers() {
        return wrappers;
    }

    @Override
    public int getItemCount() {
        return wrappers == null ? 0 : wrappers.size();
    }
}
