/*
 * Backs the shop list with a libGDX Array of ShopItem. Row holds no view references, so each bind
 * looks up the name, image and price views again. Purchase state comes from LicenseManager at bind
 * time, which is why update redraws every row rather than single items.
 */
package ru.dorveto.livewallpapers.UI.Custom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.R;
import ru.dorveto.livewallpapers.Service.LicenseManager;
import ru.dorveto.livewallpapers.presentation.ui.activities.ShopActivity;
import ru.dorveto.livewallpapers.data.ShopItem;

/**
 * Список магазина в R.id.shopRV: товар, его картинка и цена (или «Бесплатно» / «Куплено»).
 * Нажатие на платный некупленный товар покупает его, на остальные закрывает магазин.
 */
public class ShopHelper extends RecyclerView.Adapter<ShopHelper.Row> {
    private final Array<ShopItem> items;
    private final LicenseManager licenseManager;
    private final PurchaseCallback callback;
    /**
     * Set only by stop, and nothing here clears it, so after stop this adapter no longer reports
     * any change.
     */
    private boolean stopped;

    public ShopHelper(Array<ShopItem> items, LicenseManager licenseManager, PurchaseCallback callback) {
        this.items = items;
        this.licenseManager = licenseManager;
        this.callback = callback;
    }

    public void show(ShopActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.shopRV)).setAdapter(this);
    }

    /** Цены или покупки изменились; остановленный экран (после onStop) уже не обновляется. */
    public void update() {
        if (!stopped) {
            notifyDataSetChanged();
        }
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Items are taken by position from the Array handed in, so it has to keep its order and
        // size while the list is shown.
        final ShopItem item = items.get(position);
        // полная версия включает все сцены
        final boolean bought = licenseManager.isBought(item.getSku()) || licenseManager.isBought(ShopItem.PRO_SKU);
        View view = row.itemView;
        ((TextView) view.findViewById(R.id.shopItemName)).setText(item.getNameId());
        ((ImageView) view.findViewById(R.id.shopItemImage)).setImageResource(view.getResources()
                .getIdentifier(item.getImageName(), "drawable", view.getContext().getPackageName()));
        TextView price = view.findViewById(R.id.shopItemPrice);
        // Price text: a free item shows shop_free even when bought, a bought paid item shows
        // shop_bought, and any other item shows the price string from getPrice.
        if (item.isFree() || bought) {
            price.setText(item.isFree() ? R.string.shop_free : R.string.shop_bought);
        } else {
            price.setText(item.getPrice());
        }
        // The listener keeps item and bought as they were at bind time. A purchase made later
        // changes what a click does only after the next bind, such as the one update triggers.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isFree() || bought) {
                    callback.closeShop();
                } else {
                    callback.buyLWP(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // size is the libGDX Array field, not a method.
        return items.size;
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(View itemView) {
            super(itemView);
        }
    }
}
