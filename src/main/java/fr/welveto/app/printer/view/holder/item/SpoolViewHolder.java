/*
 * Shows one spool as a SpoolView widget plus its name. bindViews looks both views up by id once.
 * bindSpool then hands the whole spool to the widget and its name to the text view. It throws
 * UninitializedPropertyAccessException if bindViews has not run first.
 */
package fr.welveto.app.printer.view.holder.item;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.spool.model.SpoolModel;
import fr.welveto.app.spool.view.widget.spool.SpoolView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Spool ViewHolder
 */
public final class SpoolViewHolder extends BaseViewHolder {

    // Widget
    private SpoolView spoolView;

    // TextView
    private AppCompatTextView tvName;

    /**
     * Default constructor
     *
     * @param itemView Item view
     */
    public SpoolViewHolder(@NotNull View itemView) {
        super(itemView);
    }

    @NotNull
    public SpoolViewHolder bindViews() {
        super.initViews();
        View spoolViewView = itemView.findViewById(R.id.spool_view);
        Intrinsics.checkNotNullExpressionValue(spoolViewView, "itemView.findViewById(R.id.spool_view)");
        // The cast throws ClassCastException if this id resolves to a view of another type in the
        // row layout.
        this.spoolView = (SpoolView) spoolViewView;
        View tvNameView = itemView.findViewById(R.id.tv_spool_name);
        Intrinsics.checkNotNullExpressionValue(tvNameView, "itemView.findViewById(R.id.tv_spool_name)");
        this.tvName = (AppCompatTextView) tvNameView;
        return this;
    }

    /**
     * Bind spool to this view
     *
     * @param spool Spool to bind
     */
    public final void bindSpool(@NotNull SpoolModel spool) {
        // A null spool fails here, before either view is touched.
        Intrinsics.checkNotNullParameter(spool, "spool");

        // Views
        final SpoolView spoolView = this.spoolView;
        if (spoolView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spoolView");
            throw null;
        }
        // The widget gets the whole model, so what it draws is decided inside SpoolView, not in
        // this holder.
        spoolView.bindSpool(spool);
        final TextView tvName = this.tvName;
        if (tvName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvName");
            throw null;
        }
        // Only the name is set as text here; a null name shows as empty text.
        tvName.setText(spool.getName());
    }
}
