/*
 * Holds the three text views of a note row: label, content and date. bindViews looks each view up
 * by id in itemView, checks that it is not null and stores it through its setter. The getters then
 * return those views, but throw an UninitializedPropertyAccessException naming the field when
 * bindViews has not run. So bindViews has to be called after the constructor and before any
 * getter. The fields are also public, and reading them directly skips that check and may give
 * null.
 */
package fr.welveto.app.notes.view.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.core.view.holder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NoteViewHolder extends BaseViewHolder {

    /**
     * Public and null until bindViews assigns them, so direct reads bypass the getter's check.
     */
    public AppCompatTextView tvLabel;
    public AppCompatTextView tvContent;
    public AppCompatTextView tvDate;

    /**
     * Default constructor
     *
     * @param itemView Item view
     */
    public NoteViewHolder(@NotNull View itemView) {
        // Only hands itemView to the base holder; the text views stay unset until bindViews is
        // chained after construction.
        super(itemView);
    }

    @NotNull
    public NoteViewHolder bindViews() {
        // Runs the base holder's setup before the note-specific lookups.
        super.initViews();
        View tvLabelView = itemView.findViewById(R.id.tv_note_label);
        // findViewById gives null when the layout lacks this id; the check fails right here with
        // the lookup expression in its message, rather than later at first use.
        Intrinsics.checkNotNullExpressionValue(tvLabelView, "itemView.findViewById(R.id.tv_note_label)");
        // The cast throws ClassCastException if the id resolves to a view that is not an
        // AppCompatTextView.
        setTvLabel((AppCompatTextView) tvLabelView);
        View tvContentView = itemView.findViewById(R.id.tv_note_content);
        Intrinsics.checkNotNullExpressionValue(tvContentView, "itemView.findViewById(R.id.tv_note_content)");
        setTvContent((AppCompatTextView) tvContentView);
        View tvDateView = itemView.findViewById(R.id.tv_note_date);
        Intrinsics.checkNotNullExpressionValue(tvDateView, "itemView.findViewById(R.id.tv_note_date)");
        setTvDate((AppCompatTextView) tvDateView);
        // Returns this so creation and binding chain in one expression.
        return this;
    }

    @NotNull
    public final AppCompatTextView getTvContent() {
        AppCompatTextView appCompatTextView = this.tvContent;
        if (appCompatTextView != null) {
            return appCompatTextView;
        }
        // Reached only when the field is still null; the helper throws, naming the property.
        Intrinsics.throwUninitializedPropertyAccessException("tvContent");
        throw null;
    }

    @NotNull
    public final AppCompatTextView getTvDate() {
        AppCompatTextView appCompatTextView = this.tvDate;
        if (appCompatTextView != null) {
            return appCompatTextView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvDate");
        throw null;
    }

    @NotNull
    public final AppCompatTextView getTvLabel() {
        AppCompatTextView appCompatTextView = this.tvLabel;
        if (appCompatTextView != null) {
            return appCompatTextView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvLabel");
        throw null;
    }

    public final void setTvContent(@NotNull AppCompatTextView appCompatTextView) {
        // Null is rejected so the getters' null check keeps meaning the view was never set.
        Intrinsics.checkNotNullParameter(appCompatTextView, "<set-?>");
        this.tvContent = appCompatTextView;
    }

    public final void setTvDate(@NotNull AppCompatTextView appCompatTextView) {
        Intrinsics.checkNotNullParameter(appCompatTextView, "<set-?>");
        this.tvDate = appCompatTextView;
    }

    public final void setTvLabel(@NotNull AppCompatTextView appCompatTextView) {
        Intrinsics.checkNotNullParameter(appCompatTextView, "<set-?>");
        this.tvLabel = appCompatTextView;
    }
}
