/*
 * Shows one row per slot of a printer. Positions below the printer's actual spool count use the
 * spool slot layout and are bound to that spool, and the remaining positions use the empty slot
 * layout. The row count is the larger of the configured spool amount and the real spool count, so
 * surplus spools still get rows. In edit mode, taps and long presses report the row view, the
 * printer, the slot's spool (null for an empty slot) and the position. Every bound row view is
 * passed to the view callback.
 */
package fr.welveto.app.printer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.printer.view.holder.item.BaseViewHolder;
import fr.welveto.app.printer.view.holder.item.PlainViewHolder;
import fr.welveto.app.printer.view.holder.item.SpoolViewHolder;
import fr.welveto.app.spool.model.SpoolModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Spool slots of one printer card: one row per slot, the printer's spools first, then empty
 * slots up to its spool amount.
 */
public final class SpoolAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * getItemViewType returns these two codes, and onCreateViewHolder picks the layout from them.
     */
    private static final int TYPE_SPOOL = 0;
    private static final int TYPE_EMPTY = 1;

    // Context
    @NotNull
    private final Context context;

    // Printer whose slots are shown
    @NotNull
    private final PrinterModel printer;

    // Edit mode: slots react to taps only when true
    private final boolean editable;

    // Gets the tapped view, the printer, the slot's spool (null for an empty slot), the position
    // and the long-press flag
    @NotNull
    private final Function5<? super View, ? super PrinterModel, ? super SpoolModel, ? super Integer, ? super Boolean, Unit> onSpoolClickedListener;

    // Gets each bound slot view
    @NotNull
    private final Function1<? super View, Unit> onSpoolViewAvailableCallback;

    /**
     * Each non-null parameter is checked here, so a null fails at construction rather than at the
     * first bind.
     */
    public SpoolAdapter(
            @NotNull Context context,
            @NotNull PrinterModel printer,
            boolean editable,
            @NotNull Function5<? super View, ? super PrinterModel, ? super SpoolModel, ? super Integer, ? super Boolean, Unit> onSpoolClicked,
            @NotNull Function1<? super View, Unit> onSpoolViewAvailable) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(printer, "printer");
        Intrinsics.checkNotNullParameter(onSpoolClicked, "onSpoolClicked");
        Intrinsics.checkNotNullParameter(onSpoolViewAvailable, "onSpoolViewAvailable");
        this.context = context;
        this.printer = printer;
        this.editable = editable;
        this.onSpoolClickedListener = onSpoolClicked;
        this.onSpoolViewAvailableCallback = onSpoolViewAvailable;
    }

    /**
     * A null spool list counts as zero, so the printer then shows only empty slots.
     */
    private int getSpoolCount() {
        final List<SpoolModel> spools = printer.getSpools();
        return spools == null ? 0 : spools.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 spools and an amount of 4, positions 0 and 1 are spool rows, and 2 and 3
        // are empty rows.
        return position < getSpoolCount() ? TYPE_SPOOL : TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // Example: an amount of 3 with 5 spools gives 5 rows, and an amount of 4 with 2 spools
        // gives 4 rows.
        return Math.max(printer.getSpoolAmount(), getSpoolCount());
    }

    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SPOOL) {
            return new SpoolViewHolder(inflater.inflate(R.layout.cardview_printer_spool_slot, parent, false)).bindViews();
        }
        return new PlainViewHolder(inflater.inflate(R.layout.cardview_printer_empty_slot, parent, false)).bindViews();
    }

    @Override
    public void onBindViewHolder(@NotNull final BaseViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // This uses the same bound as getItemViewType, so spool is non-null only on spool rows.
        // The list is non-null whenever the count exceeds the position.
        final SpoolModel spool = position < getSpoolCount() ? printer.getSpools().get(position) : null;
        if (spool != null && holder instanceof SpoolViewHolder) {
            ((SpoolViewHolder) holder).bindSpool(spool);
        }

        if (editable) {
            // Position and spool are captured at bind time, so a tap reports the values from the
            // last bind.
            holder.itemView.setOnClickListener(view ->
                    onSpoolClickedListener.invoke(holder.itemView, printer, spool, position, false));
            holder.itemView.setOnLongClickListener(view -> {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                onSpoolClickedListener.invoke(holder.itemView, printer, spool, position, true);
                return true;
            });
        }

        // Runs on every bind, including rebinds of recycled views, whether or not the adapter is
        // editable.
        onSpoolViewAvailableCallback.invoke(holder.itemView);
    }
}
