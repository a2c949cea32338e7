/*
 * Copies prices from a billing details response onto the shop's items by matching SKU, then
 * refreshes the shop once. A response code other than OK, or a null list, returns before any price
 * is set and before the refresh.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import ru.dorveto.livewallpapers.data.ShopItem;

/**
 * Цены от биллинга: каждая достаётся товару со своим SKU, затем список обновляется.
 */
class SkuDetailsListener implements SkuDetailsResponseListener {
    private final ShopActivity activity;

    SkuDetailsListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
            return;
        }
        // Each returned SKU is checked against every adapter item, so all items sharing that SKU
        // get the price, and items with no match keep the price they had.
        for (SkuDetails details : skuDetailsList) {
            for (int i = 0; i < activity.itemAdapter.size; i++) {
                ShopItem item = activity.itemAdapter.get(i);
                if (item.getSku().equals(details.getSku())) {
                    item.setPrice(details.getPrice());
                }
            }
        }
        // Called once after the whole batch is applied, and only when the response was usable.
        activity.shopHelper.update();
    }
}
