/*
 * Feeds a RecyclerView with material rows. Each row is inflated from a card layout, and the holder
 * looks up its child views once. On bind, the holder's icon, name, type and density are filled
 * from the MaterialModel at that position. A tap on a row goes to the MaterialActionListener with
 * the model and the position captured at bind time. The list is held by reference and can be
 * swapped through setMaterials, which does not notify the RecyclerView itself.
 */
package fr.welveto.app.material.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.material.view.holder.MaterialViewHolder;
import fr.welveto.app.material.view.listener.MaterialActionListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaterialAdapter extends RecyclerView.Adapter<MaterialViewHolder> {

    @NotNull
    private final Context context;

    @Nullable
    private List<MaterialModel> materials;

    @NotNull
    private final MaterialActionListener listener;

    public MaterialAdapter(@NotNull final Context context, @Nullable final List<MaterialModel> materials,
                           @NotNull final MaterialActionListener listener) {
        this.context = context;
        this.materials = materials;
        this.listener = listener;
    }

    @NotNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_material_row, parent, false);
        // bindViews resolves the child views once per holder, so binding only reads fields; it
        // returns the same holder so the call chains onto the constructor.
        return new MaterialViewHolder(itemView).bindViews();
    }

    @Override
    public void onBindViewHolder(@NotNull final MaterialViewHolder holder, int position) {
        if (materials == null)
            return;

        @Nullable final MaterialModel current = this.materials.get(position);
        // A null element is skipped, and nothing in the row is reset, so a recycled holder keeps
        // what it showed before.
        if (current == null)
            return;

        holder.getIvIcon().setBackgroundResource(current.getMaterialByKey().getBackground());
        holder.getTvName().setText(current.getName());
        // Type and density go through format strings, so the resource decides how each value is
        // shown.
        holder.getTvMaterialType().setText(context.getString(R.string.material_type, current.getMaterial()));
        holder.getTvDensity().setText(context.getString(R.string.material_density, current.getDensity()));

        final MaterialModel material = current;
        // The position is fixed at bind time; if items move without a rebind, the callback still
        // gets the old index.
        holder.itemView.setOnClickListener(view -> listener.onMaterialAction(holder.itemView, material, position));
    }

    public void setMaterials(@Nullable List<MaterialModel> materials) {
        // Only the reference changes; the caller must call a notify method before the RecyclerView
        // shows the new list.
        this.materials = materials;
    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();
    }

    @Nullable
    public List<MaterialModel> getMaterials() {
        return materials;
    }
}
