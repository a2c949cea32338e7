/*
 * Reports the end of billing setup to whichever screen the constructor received. The other field
 * stays null, and a non-null checkBill decides the path. Disconnects are only logged.
 */
package ru.dorveto.livewallpapers.UI.Activity;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.data.ShopItem;

/**
 * Биллинг подключён: проверка покупок сверяет покупки; магазин сверяет покупки, просит цены,
 * показывает список и, если его открыли с "buyPro", начинает покупку полной версии.
 */
public class BillingConnectionListener implements BillingClientStateListener {
    private final ShopActivity shop;
    private final CheckBillActivity checkBill;

    public BillingConnectionListener(ShopActivity shop) {
        this.shop = shop;
        this.checkBill = null;
    }

    BillingConnectionListener(CheckBillActivity checkBill) {
        this.shop = null;
        this.checkBill = checkBill;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        Log.d("BS7 Billing", "onBillingSetupFinished " + responseCode);
        boolean ok = responseCode == BillingClient.BillingResponse.OK;
        // On the purchase check path a failed setup closes the screen. The return keeps the shop
        // steps from running with a null shop.
        if (checkBill != null) {
            if (ok) {
                checkBill.checkLicenses();
            } else {
                checkBill.finish();
            }
            return;
        }
        if (ok) {
            shop.checkLicenses();
            ShopActivity.querySkuDetails(shop);
        }
        // The shop list is shown even when setup failed, just without checked purchases or
        // requested prices.
        ShopActivity.showShop(shop);
        // The full version purchase starts only after a successful setup and after the list is
        // shown. Every item whose SKU equals PRO_SKU gets its own buyLWP call.
        if (ok && shop.buyProRequested) {
            for (ShopItem item : shop.itemAdapter) {
                if (ShopItem.PRO_SKU.equals(item.getSku())) {
                    shop.buyLWP(item);
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BS7 Billing", "onBillingServiceDisconnected");
    }
}
