package fr.welveto.app.printer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.printer.view.holder.PrinterViewHolder;
import fr.welveto.app.spool.model.SpoolModel;

import app.showcase.ShowcaseHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Printer adapter
 */
public final class PrinterAdapter extends RecyclerView.Adapter<PrinterViewHolder> {

    // Context
    @NotNull
    private final Context context;

    // Printer list
    @Nullable
    private List<PrinterModel> printers;

    // Click listeners
    @NotNull
    private Function3<? super View, ? super PrinterModel, ? super Integer, Unit> onPrinterClickedListener;
    /**
     * Gets the tapped view, printer, spool, an integer and a boolean. The adapter never calls it
     * and only passes it on to each holder when binding.
     */
    @NotNull
    private Function5<? super View, ? super PrinterModel, ? super SpoolModel, ? super Integer, ? super Boolean, Unit> onSpoolClickedListener;

    // Edit mode
    private boolean editable;

    /**
     * Default constructor
     *
     * @param context               Context
     * @param printers              The list of printers to display
     * @param onPrinterClicked      The on printer click listener
     * @param onSpoolClicked        The on spool click listener
     * @param printerAddEnabled     True if the edit mode is enabled
     */
    public PrinterAdapter(
            @NotNull Context context,
            @Nullable List<PrinterModel> printers,
            @NotNull Function3<? super View, ? super PrinterModel, ? super Integer, Unit> onPrinterClicked,
            @NotNull Function5<? super View, ? super PrinterModel, ? super SpoolModel, ? super Integer, ? super Boolean, Unit> onSpoolClicked,
            boolean printerAddEnabled) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onPrinterClicked, "onPrinterClicked");
        Intrinsics.checkNotNullParameter(onSpoolClicked, "onSpoolClicked");
        this.context = context;
        this.printers = printers;
        this.onPrinterClickedListener = onPrinterClicked;
        this.onSpoolClickedListener = onSpoolClicked;
        this.editable = printerAddEnabled;
    }

    /**
     * Constructor with default values: the edit mode is true when bit 0x10 of the mask is set
     *
     * @param context               Context
     * @param printers              The list of printers to display
     * @param onPrinterClicked      The on printer click listener
     * @param onSpoolClicked        The on spool click listener
     * @param printerAddEnabled     True if the edit mode is enabled
     * @param mask                  Mask of the arguments to replace by their default value
     * @param marker                Unused marker
     */
    public PrinterAdapter(Context context, List printers, Function3 onPrinterClicked, Function5 onSpoolClicked,
            boolean printerAddEnabled, int mask, DefaultConstructorMarker marker) {
        // For example, mask 0x10 or 0x30 turns edit mode on even when printerAddEnabled is false,
        // while mask 0 or 0x0F keeps the flag that was passed. Other bits do not matter here.
        this(context, printers, onPrinterClicked, onSpoolClicked, (mask & 0x10) != 0 ? true : printerAddEnabled);
    }

    @Override
    public void onBindViewHolder(@NotNull final PrinterViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A null list or a null element at this position returns early. The recycled holder then
        // keeps whatever the previous bind set on it.
        final PrinterModel printer = printers == null ? null : printers.get(position);
        if (printer == null) {
            return;
        }
        // Each bind builds the spool list again with the current editable flag. The callback shows
        // the printers showcase on the view it is given.
        holder.bindPrinter(context, printer, editable, onSpoolClickedListener, view -> {
            ShowcaseHelper.INSTANCE.showPrintersShowcase(view);
            return Unit.INSTANCE;
        });

        // Click on item
        holder.itemView.setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            Intrinsics.checkNotNullParameter(printer, "$printer");
            // The listener is read when the click happens. Position is the value captured at bind
            // time.
            Function3 onPrinterClicked = onPrinterClickedListener;
            View itemView = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
            onPrinterClicked.invoke(itemView, printer, position);
        });

        // Click on edit button
        holder.getBtnEdit().setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            Intrinsics.checkNotNullParameter(printer, "$printer");
            // This passes the row's item view, not the button, so both click paths reach the
            // listener with the same arguments.
            Function3 onPrinterClicked = onPrinterClickedListener;
            View itemView = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
            onPrinterClicked.invoke(itemView, printer, position);
        });
    }

    @NotNull
    @Override
    public PrinterViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so its layout params apply.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_printer_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        return new PrinterViewHolder(itemView).bindViews();
    }

    /**
     * Set printers
     *
     * @param printers New printers to set
     */
    public final void setPrinters(@Nullable List<PrinterModel> printers) {
        // This only swaps the reference and sends no notify call, so the caller must notify the
        // adapter before the list redraws.
        this.printers = printers;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches the null check in onBindViewHolder.
        return printers == null ? 0 : printers.size();
    }

    /**
     * Get list of printers
     *
     * @return List of printers
     */
    @Nullable
    public final List<PrinterModel> getPrinters() {
        return printers;
    }
}
