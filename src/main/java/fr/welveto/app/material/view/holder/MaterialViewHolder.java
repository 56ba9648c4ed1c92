/*
 * Holds references to one material row's icon and three text views, so the adapter can fill them
 * without repeated lookups. Creating a holder and finding its views are two steps: the constructor
 * only passes the item view to the base class, and bindViews must run before any getter is used.
 * bindViews first runs the base initViews, then resolves each view by id from itemView and returns
 * this, so it chains onto the constructor.
 */
package fr.welveto.app.material.view.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.core.view.holder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public final class MaterialViewHolder extends BaseViewHolder {

    /**
     * Creates a new holder for the given item view.
     *
     * @param itemView view item which contains the layout
     */
    public MaterialViewHolder(@NotNull View itemView) {
        super(itemView);
    }

    /**
     * These fields stay null until bindViews runs, even though the getters are marked NotNull.
     */
    public AppCompatImageView ivIcon;
    public AppCompatTextView tvName;
    public AppCompatTextView tvMaterialType;
    public AppCompatTextView tvDensity;

    @NotNull
    public MaterialViewHolder bindViews() {
        super.initViews();
        // Each id must exist in the inflated row layout, or the matching field is left null.
        this.ivIcon = itemView.findViewById(R.id.iv_icon);
        this.tvName = itemView.findViewById(R.id.tv_material_name);
        this.tvMaterialType = itemView.findViewById(R.id.tv_material_type);
        this.tvDensity = itemView.findViewById(R.id.tv_material_density);
        return this;
    }

    @NotNull
    public AppCompatImageView getIvIcon() {
        return this.ivIcon;
    }

    @NotNull
    public AppCompatTextView getTvDensity() {
        return this.tvDensity;
    }

    @NotNull
    public AppCompatTextView getTvMaterialType() {
        return this.tvMaterialType;
    }

    @NotNull
    public AppCompatTextView getTvName() {
        return this.tvName;
    }

    /**
     * The setters let a caller replace a view reference after bindViews; the adapter only reads
     * through the getters.
     */
    public void setIvIcon(AppCompatImageView appCompatImageView) {
        this.ivIcon = appCompatImageView;
    }

    public void setTvDensity(AppCompatTextView appCompatTextView) {
        this.tvDensity = appCompatTextView;
    }

    public void setTvMaterialType(AppCompatTextView appCompatTextView) {
        this.tvMaterialType = appCompatTextView;
    }

    public void setTvName(AppCompatTextView appCompatTextView) {
        this.tvName = appCompatTextView;
    }
}
