/*
 * Binds each shop to a row that shows its name and description, and forwards row taps to the
 * ShopItemListener. The list is held by reference and swapped with setShops, and the row count
 * follows whichever list is held at the moment.
 */
package fr.welveto.app.shop.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.printing3d.spoolsmanager.R;

import fr.welveto.app.shop.model.ShopModel;
import fr.welveto.app.shop.view.listener.ShopItemListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adapter for shop rows (name and description). A null list shows no rows.
 */
public final class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> {
    private final @NotNull
    Context context;

    /**
     * Null is allowed here and is treated as an empty list by both the count and the bind.
     */
    private @Nullable
    List<ShopModel> shops;
    private final @NotNull
    ShopItemListener listener;

    public ShopListAdapter(@NotNull Context context, @Nullable List<ShopModel> shops,
                           @NotNull ShopItemListener listener) {
        this.context = context;
        this.shops = shops;
        this.listener = listener;
    }

    @Nullable
    public final List<ShopModel> getShops() {
        return shops;
    }

    /**
     * Only replaces the reference. The caller notifies the adapter to refresh.
     */
    public final void setShops(@Nullable List<ShopModel> shops) {
        this.shops = shops;
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ShopViewHolder holder, int position) {
        // A null list or a null entry returns early without touching the row's views or listener.
        ShopModel shop = shops == null ? null : shops.get(position);
        if (shop == null) {
            return;
        }
        holder.name.setText(shop.getName());
        holder.description.setText(shop.getDescription());
        // The shop is captured at bind time, but the position is read at tap time. It therefore
        // reflects moves since binding, and it can be RecyclerView.NO_POSITION while the row is
        // being removed.
        holder.itemView.setOnClickListener(view -> listener.onShopClick(view, shop, holder.getAdapterPosition()));
    }

    @NotNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_shop_row, parent, false);
        return new ShopViewHolder(itemView);
    }

    /**
     * Looks up the two text views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static final class ShopViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView name;
        final AppCompatTextView description;

        ShopViewHolder(@NotNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_shop_name);
            description = itemView.findViewById(R.id.tv_shop_description);
        }
    }
}
