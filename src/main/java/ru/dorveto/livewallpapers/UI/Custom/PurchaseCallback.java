package ru.dorveto.livewallpapers.UI.Custom;

import ru.dorveto.livewallpapers.data.ShopItem;

/**
 * Действия строк магазина, которые выполняет экран магазина.
 */
public interface PurchaseCallback {
    void closeShop();

    void buyLWP(ShopItem item);
}
