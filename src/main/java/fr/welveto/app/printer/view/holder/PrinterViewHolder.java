/*
 * Shows one printer card: its name, its manufacturer, an edit button and a horizontal row of the
 * printer's spools. bindViews runs once per holder, looking the views up by id and giving the
 * spool RecyclerView a horizontal LinearLayoutManager. bindPrinter runs on every bind: it builds a
 * fresh SpoolAdapter for the printer, sets both texts and shows or hides the edit button.
 * bindPrinter needs bindViews to have run first, otherwise each view access throws
 * UninitializedPropertyAccessException. The spool click listener and the spool-view-available
 * callback pass straight through to the SpoolAdapter.
 */
package fr.welveto.app.printer.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.printer.view.adapter.SpoolAdapter;
import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Printer ViewHolder
 */
public final class PrinterViewHolder extends BaseViewHolder {

    // Recycler view
    private RecyclerView rcvSpools;
    /**
     * Holds the adapter from the latest bindPrinter call; a recycled holder gets a new one instead
     * of reusing the previous printer's.
     */
    private SpoolAdapter spoolAdapter;

    // TextView
    private AppCompatTextView tvName;
    /**
     * Both text fields stay null until bindViews assigns them.
     */
    private AppCompatTextView tvManufacturer;

    // Button
    public View btnEdit;

    /**
     * Default constructor
     *
     * @param itemView Item view
     */
    public PrinterViewHolder(@NotNull View itemView) {
        // Only stores the item view through the base class; bindViews must follow before
        // bindPrinter is called.
        super(itemView);
    }

    @NotNull
    public PrinterViewHolder bindViews() {
        // Base setup first, then the printer-specific lookups.
        super.initViews();

        // Recycler View
        View rcvSpoolsView = itemView.findViewById(R.id.rcv_spools);
        // A missing id fails here with the lookup expression in the message, instead of at first
        // use.
        Intrinsics.checkNotNullExpressionValue(rcvSpoolsView, "itemView.findViewById(R.id.rcv_spools)");
        this.rcvSpools = (RecyclerView) rcvSpoolsView;

        // TextView
        View tvNameView = itemView.findViewById(R.id.tv_printer_name);
        Intrinsics.checkNotNullExpressionValue(tvNameView, "itemView.findViewById(R.id.tv_printer_name)");
        tvName = (AppCompatTextView) tvNameView;
        View tvManufacturerView = itemView.findViewById(R.id.tv_printer_manufacturer);
        Intrinsics.checkNotNullExpressionValue(tvManufacturerView, "itemView.findViewById(R.id.tv_printer_manufacturer)");
        tvManufacturer = (AppCompatTextView) tvManufacturerView;

        // Button
        View btnEditView = itemView.findViewById(R.id.btn_edit);
        Intrinsics.checkNotNullExpressionValue(btnEditView, "itemView.findViewById(R.id.btn_edit)");
        // Stored through the setter, which rejects null, because the button is public and the
        // adapter reaches it through getBtnEdit to attach its click listener.
        setBtnEdit(btnEditView);

        // Recycler view
        RecyclerView rcvSpools = this.rcvSpools;
        if (rcvSpools == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rcvSpools");
            throw null;
        }
        // The layout manager uses the RecyclerView's own context, independent of the context later
        // passed to bindPrinter.
        Context context = rcvSpools.getContext();
        // HORIZONTAL with reverseLayout false lays the spools left to right in one row; it is set
        // once here, so each rebind only swaps the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView rcvSpools2 = this.rcvSpools;
        if (rcvSpools2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rcvSpools");
            throw null;
        }
        rcvSpools2.setLayoutManager(layoutManager);

        return this;
    }

    /**
     * Bind printer
     *
     * @param context                      Context
     * @param printer                      Printer to display
     * @param editable                     True if the printer is in edit mode
     * @param onSpoolClickedListener       On spool clicked listener
     * @param onSpoolViewAvailableCallback On spool view available callback
     */
    public final void bindPrinter(
            @NotNull Context context,
            @NotNull PrinterModel printer,
            boolean editable,
            @NotNull Function5<? super View, ? super PrinterModel, ? super SpoolModel, ? super Integer, ? super Boolean, Unit> onSpoolClickedListener,
            @NotNull Function1<? super View, Unit> onSpoolViewAvailableCallback) {
        // Each parameter is checked before any view is touched, so a null argument fails
        // immediately, naming the parameter.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(printer, "printer");
        Intrinsics.checkNotNullParameter(onSpoolClickedListener, "onSpoolClickListener");
        Intrinsics.checkNotNullParameter(onSpoolViewAvailableCallback, "onSpoolViewAvailable");
        // A new SpoolAdapter per bind carries this printer, its edit flag and both callbacks;
        // nothing from the previous adapter is reused.
        this.spoolAdapter = new SpoolAdapter(context, printer, editable, onSpoolClickedListener, onSpoolViewAvailableCallback);
        RecyclerView recyclerView = this.rcvSpools;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rcvSpools");
            throw null;
        }
        SpoolAdapter spoolAdapter = this.spoolAdapter;
        if (spoolAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Setting the adapter replaces whatever adapter the recycled RecyclerView held before.
        recyclerView.setAdapter(spoolAdapter);

        // Texts
        final TextView tvName = this.tvName;
        if (tvName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvName");
            throw null;
        }
        // Texts come straight from the model; a null name or manufacturer shows as empty text.
        tvName.setText(printer.getName());
        final TextView tvManufacturer = this.tvManufacturer;
        if (tvManufacturer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvManufacturer");
            throw null;
        }
        // After the texts, the edit button is shown only when editable is true and set to GONE
        // otherwise, so it takes no space.
        tvManufacturer.setText(printer.getManufacturer());

        // Edit button
        getBtnEdit().setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Get edit button
     *
     * @return Edit button
     */
    @NotNull
    public final View getBtnEdit() {
        // Read by bindPrinter for visibility and by the adapter for its click listener; throws if
        // bindViews never set the button.
        View view = this.btnEdit;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnEdit");
        throw null;
    }

    /**
     * Set edit button
     *
     * @param view New edit button
     */
    public final void setBtnEdit(@NotNull View view) {
        // Null is rejected, so the getter's null check keeps meaning no button was set.
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.btnEdit = view;
    }
}
