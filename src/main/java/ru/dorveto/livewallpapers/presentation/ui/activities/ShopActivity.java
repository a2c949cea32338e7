/*
 * Runs the in-app purchase screen on top of the Play Billing Library and a bound Bastion7Service.
 * onCreate builds a BillingClient with this activity as its purchase listener. The static helpers
 * act on a passed-in activity: one starts the billing connection with a BillingConnectionListener,
 * one requests SKU details for paid items through a SkuDetailsListener, and one asks ShopHelper to
 * show the shop. Purchases are bought through buyLWP, and each successful update re-reads the
 * owned purchases into LicenseManager before refreshing ShopHelper.
 */
package ru.dorveto.livewallpapers.presentation.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.Bastion7Service;
import ru.dorveto.livewallpapers.Service.LicenseManager;
import ru.dorveto.livewallpapers.UI.Activity.BillingConnectionListener;
import ru.dorveto.livewallpapers.UI.Custom.PurchaseCallback;
import ru.dorveto.livewallpapers.UI.Custom.ShopHelper;
import ru.dorveto.livewallpapers.data.ShopItem;

public class ShopActivity extends AppCompatActivity implements PurchasesUpdatedListener, PurchaseCallback {

    RecyclerView recyclerView;
    ShopHelper shopHelper;
    Context context;
    Bastion7Service service;
    /**
     * True when the launching intent carried a "buyPro" extra; set in onCreate.
     */
    public boolean buyProRequested;
    LicenseManager purchaseManager;
    BillingClient billingClient;
    /**
     * A libGDX Array; querySkuDetails reads its size field directly.
     */
    public com.badlogic.gdx.utils.Array<ShopItem> itemAdapter;
    private LinearLayoutManager layoutManager;
    private ServiceConnection serviceConnection;
    private Intent serviceIntent;

    /**
     * The separator inside the tag is a no-break space.
     */
    String logTag = "BS7\u00a0ShopActivity";

    boolean bound = false;

    public final void checkLicenses() {
        // queryPurchases returns the owned in-app purchases at once; the license manager is
        // updated only on an OK response, so other codes leave it unchanged.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        Log.d(logTag, "checkLicenses... response " + purchasesResult.getResponseCode());
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            purchaseManager.updatePurchases(purchases);
        }
    }

    static void startBillingConnection(ShopActivity activity) {
        // startConnection returns at once; the listener is told later when setup finishes or the
        // connection drops.
        activity.billingClient.startConnection(new BillingConnectionListener(activity));
    }

    public static void showShop(ShopActivity activity) {
        activity.shopHelper.show(activity);
    }

    // Requests SKU details for every item that is not free
    public static void querySkuDetails(ShopActivity activity) {
        List<String> skuList = new ArrayList<>();
        for (int i = 0; i < activity.itemAdapter.size; i++) {
            if (!activity.itemAdapter.get(i).isFree()) {
                skuList.add(activity.itemAdapter.get(i).getSku());
            }
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        activity.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(activity));
    }

    @Override
    public final void closeShop() {
        finish();
    }

    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.d(logTag, "onPurchasesUpdated " + responseCode);
        // Cancellations and errors are only logged. On success, checkLicenses re-reads all owned
        // purchases instead of using the list passed in, then the shop view refreshes.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            checkLicenses();
            shopHelper.update();
        }
    }

    @Override
    public final void buyLWP(ShopItem item) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(item.getSku())
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The code returned here only says whether the flow started; the purchase result comes
        // later through onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(this, flowParams);
        Log.d(logTag, "buyLWP, start purchase response = " + responseCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        Log.d("LAUNCH", "LAUNCH ShopActivity");
        this.recyclerView = (RecyclerView) findViewById(R.id.shopRV);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Registering this activity as listener is what routes purchase results to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this).setListener(this).build();
        this.serviceIntent = new Intent(this, Bastion7Service.class);
        this.serviceConnection = new ShopServiceConnection(this);

        this.buyProRequested = getIntent().hasExtra("buyPro");

        // Sets the same scenes-tutorial preference that TutorialActivity sets.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefs.putBoolean(context.getString(R.string.tutorial_scenes_key), true);
        prefs.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // shopHelper is not assigned in onCreate, so it can still be null when the activity stops.
        if (this.shopHelper != null) {
            shopHelper.stop();
        }
        // unbindService throws for a connection that is not bound, hence the guard.
        if (!bound) return;
        unbindService(this.serviceConnection);
        bound = false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
