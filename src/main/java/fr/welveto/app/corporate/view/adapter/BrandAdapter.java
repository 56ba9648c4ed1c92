/*
 * Feeds a RecyclerView with one row per FDBrandModel and forwards row taps to an optional
 * BrandListener. onCreateViewHolder inflates the brand row layout and resolves its child views
 * with findViews. onBindViewHolder binds the brand and installs the click handler. A null list
 * counts as empty.
 */
package fr.welveto.app.corporate.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.corporate.model.FDBrandModel;
import fr.welveto.app.corporate.view.holder.BrandViewHolder;
import fr.welveto.app.corporate.view.listener.BrandListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BrandAdapter extends RecyclerView.Adapter<BrandViewHolder> {
    private final @NotNull
    Context context;

    private @Nullable
    List<FDBrandModel> brands;
    /**
     * Nullable; when it is null, taps are ignored.
     */
    private @Nullable
    BrandListener listener;

    public BrandAdapter(@NotNull Context context, @Nullable List<FDBrandModel> brands,
                        @Nullable BrandListener listener) {
        this.context = context;
        this.brands = brands;
        this.listener = listener;
    }

    public final void setBrands(@Nullable List<FDBrandModel> brands) {
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    private static void onBrandClick(BrandAdapter adapter, BrandViewHolder holder, FDBrandModel brand,
                                     View view) {
        // The check happens at click time, so the field's value at that moment decides whether the
        // tap is delivered.
        if (adapter.listener != null) {
            adapter.listener.onBrandClick(holder.itemView, brand);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull BrandViewHolder holder, int position) {
        FDBrandModel brand =
                brands == null
                        ? null
                        : brands.get(position);

        // A null element leaves the row without a new binding or listener.
        if (brand == null) {
            return;
        }

        holder.bindBrand(brand);

        // Captures the brand as it was at bind time, so the tap reports that brand.
        holder.itemView.setOnClickListener(view -> onBrandClick(this, holder, brand, view));
    }

    @NotNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_fd_brand_row, parent, false);

        // findViews returns the holder itself, allowing the chained return.
        return new BrandViewHolder(itemView).findViews();
    }
}
