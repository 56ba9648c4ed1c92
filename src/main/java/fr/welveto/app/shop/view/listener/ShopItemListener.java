package fr.welveto.app.shop.view.listener;

import android.view.View;

import fr.welveto.app.shop.model.ShopModel;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a shop row is tapped.
 */
public interface ShopItemListener {
    void onShopClick(@NotNull View view, @NotNull ShopModel shop, int position);
}
