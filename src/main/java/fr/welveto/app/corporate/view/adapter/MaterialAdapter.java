/*
 * Feeds a RecyclerView with plain material name strings and forwards row taps to an optional
 * MaterialListener. onCreateViewHolder inflates the material row layout and resolves its views
 * with findViews. onBindViewHolder binds the text and installs the click handler. A null list
 * counts as empty.
 */
package fr.welveto.app.corporate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.view.holder.MaterialViewHolder;
import fr.welveto.app.corporate.view.listener.MaterialListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaterialAdapter extends RecyclerView.Adapter<MaterialViewHolder> {
    private final @NotNull
    Context context;

    private @Nullable
    List<String> materials;
    /**
     * Nullable; when it is null, taps are ignored.
     */
    private @Nullable
    MaterialListener listener;

    public MaterialAdapter(@NotNull Context context, @Nullable List<String> materials,
                           @Nullable MaterialListener listener) {
        this.context = context;
        this.materials = materials;
        this.listener = listener;
    }

    public final void setMaterials(@Nullable List<String> materials) {
        this.materials = materials;
    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();
    }

    private static void onMaterialClick(MaterialAdapter adapter, MaterialViewHolder holder, String material,
                                        View view) {
        // Checked at click time, not at bind time.
        if (adapter.listener != null) {
            adapter.listener.onMaterialClick(holder.itemView, material);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull MaterialViewHolder holder, int position) {
        // position is bounded by getItemCount, so get is only called on a non-null list with a
        // valid index.
        String material =
                materials == null
                        ? null
                        : materials.get(position);

        // Null strings in the list are skipped; empty strings are still bound.
        if (material == null) {
            return;
        }

        holder.bindMaterial(material);

        // The captured material string is the one passed to the listener.
        holder.itemView.setOnClickListener(view -> onMaterialClick(this, holder, material, view));
    }

    @NotNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_fd_material_row, parent, false);

        return new MaterialViewHolder(itemView).findViews();
    }
}
