package ru.dorveto.livewallpapers.UI.Activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.StoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.LicenseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<Bastion7Service> service;
    private LicenseManager licence;

    @Before
    public void bindService() {
        StoreStandIn.clear();
        // Only create() runs here, so the LicenseManager exists before any screen opens and binds.
        service = Robolectric.buildService(Bastion7Service.class).create();
        licence = service.get().getLocationProvider();
        // With this registered, a bindService call from ShopActivity or CheckBillActivity connects
        // to this same service. As a result, licence reflects what those screens act on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Bastion7Service.class),
                service.get().onBind(new Intent(app, Bastion7Service.class)));
    }

    @After
    public void unbind() {
        service.destroy();
        // Clearing again keeps offers, started flows and grants from carrying into the next test.
        StoreStandIn.clear();
    }

    /**
     * row indexes the list's current children, so only rows already laid out can be read.
     */
    private static String price(ShopActivity shop, int row) {
        RecyclerView list = shop.findViewById(R.id.shopRV);
        return ((TextView) list.getChildAt(row).findViewById(R.id.shopItemPrice)).getText().toString();
    }

    @Test
    public void shopListsPricesAndOnlyAGrantedPurchaseLicenses() throws Exception {
        StoreStandIn.offer("dandelions", "$0.99");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals("Free", price(shop, 0));
        assertEquals("$0.99", price(shop, 1));
        assertEquals("", price(shop, 2)); // billing gave no price for it

        ((RecyclerView) shop.findViewById(R.id.shopRV)).getChildAt(1).performClick();
        assertEquals(Collections.singletonList("dandelions"), StoreStandIn.startedFlows());
        // Starting the flow for dandelions does not make a licence available; only the grant on
        // the next line does.
        assertFalse(licence.isAvailable());

        StoreStandIn.grant("dandelions");
        assertTrue(licence.isAvailable());
        assertEquals("dandelions", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.bought_lwps_name_key), ""));
    }

    @Test
    public void buyProAndPurchaseCheck() throws Exception {
        Intent buyPro = new Intent(app, ShopActivity.class).putExtra("buyPro", true);
        StoreStandIn.offer("pro", "$2.99");
        Robolectric.buildActivity(ShopActivity.class, buyPro).setup();
        assertEquals(Collections.singletonList("pro"), StoreStandIn.startedFlows());

        CheckBillActivity check = Robolectric.buildActivity(CheckBillActivity.class).setup().get();
        // The check screen finishes during setup even when nothing has been bought.
        assertTrue(check.isFinishing());
        assertFalse(licence.isAvailable());

        StoreStandIn.grant("pro");
        licence.updatePurchases(null);
        check = Robolectric.buildActivity(CheckBillActivity.class).setup().get();
        assertTrue(check.isFinishing());
        assertTrue(licence.isBought("pro"));
    }
}
