package ru.dorveto.livewallpapers.Service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import ru.dorveto.livewallpapers.R;

/**
 * Лицензия: покупки, которые сообщил биллинг (экраны магазина и проверки покупок). Живая погода
 * места доступна на обоях без экрана подробностей только при хотя бы одной покупке. Купленные
 * SKU хранятся в настройке bought_lwps_name_key, через запятую.
 */
public class LicenseManager {
    private final Context context;
    private final List<String> boughtSkus = new ArrayList<>();

    public LicenseManager(Context context) {
        this.context = context.getApplicationContext();
        check();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Перечитывает сохранённые покупки (их могла записать другая копия менеджера). */
    public synchronized void check() {
        boughtSkus.clear();
        String stored = prefs().getString(context.getString(R.string.bought_lwps_name_key), "");
        for (String sku : stored.split(",")) {
            if (!sku.isEmpty()) {
                boughtSkus.add(sku);
            }
        }
    }

    /** Покупки, которые вернул биллинг, заменяют сохранённые. */
    public synchronized void updatePurchases(List<Purchase> purchases) {
        boughtSkus.clear();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                boughtSkus.add(purchase.getSku());
            }
        }
        prefs().edit().putString(context.getString(R.string.bought_lwps_name_key), TextUtils.join(",", boughtSkus)).commit();
    }

    /** Лицензия на живую погоду места; сама знает, доступна ли. */
    public LicenseManager getLocation() {
        return this;
    }

    public synchronized boolean isBought(String sku) {
        return boughtSkus.contains(sku);
    }

    public synchronized boolean isAvailable() {
        return !boughtSkus.isEmpty();
    }
}
