package ru.dorveto.livewallpapers.Service;

import android.content.Context;
import android.util.Log;

import ru.dorveto.livewallpapers.AppSettings;

/**
 * Помощник рекламы: знает лицензию и показывает межстраничную рекламу только пользователю без
 * покупок. Рекламы здесь нет (заглушка): показ записывается в лог и считается.
 */
public class ServiceHelper {
    private static ServiceHelper instance;

    private final Context context;
    private final LicenseManager licenseManager;
    public int adsShown;

    private ServiceHelper(Context context, LicenseManager licenseManager) {
        this.context = context;
        this.licenseManager = licenseManager;
    }

    public static void initialize(Context context, LicenseManager licenseManager) {
        instance = new ServiceHelper(context.getApplicationContext(), licenseManager);
    }

    public static ServiceHelper getInstance() {
        return instance;
    }

    /**
     * @param showAd        показать рекламу (если нет лицензии)
     * @param settingsMayChange экран закрывается, и его изменения должны дойти до виджетов и шторки
     */
    public void trigger(boolean showAd, boolean settingsMayChange) {
        if (showAd && !licenseManager.getLocation().isAvailable()) {
            adsShown++;
            Log.d("ServiceHelper", "interstitial ad shown in " + context.getPackageName());
        }
        if (settingsMayChange) {
            AppSettings.widgetUpdateRequested = true;
        }
    }

    public void updateSettings(boolean showAd, boolean settingsMayChange) {
        trigger(showAd, settingsMayChange);
    }
}
