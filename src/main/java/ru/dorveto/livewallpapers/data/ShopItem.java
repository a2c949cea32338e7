package ru.dorveto.livewallpapers.data;

import com.badlogic.gdx.utils.Array;

import ru.dorveto.livewallpapers.R;

/**
 * Товар магазина: сцена живых обоев (бесплатная или платная) или полная версия со всеми сценами.
 * Цену платного товара сообщает биллинг (SKU details); пока её нет, цена null.
 */
public class ShopItem {
    /** SKU полной версии; его покупку просит интент магазина с "buyPro". */
    public static final String PRO_SKU = "pro";

    private final String sku;
    private final int nameId;
    private final String imageName;
    private final boolean free;
    private String price;

    public ShopItem(String sku, int nameId, String imageName, boolean free) {
        this.sku = sku;
        this.nameId = nameId;
        this.imageName = imageName;
        this.free = free;
    }

    /** Каталог магазина: те же сцены, что показывает обучение. */
    public static Array<ShopItem> catalogue() {
        Array<ShopItem> items = new Array<>();
        items.add(new ShopItem("spring", R.string.scene_spring, "spring_d", true));
        items.add(new ShopItem("dandelions", R.string.scene_dandelions, "dandelions_d", false));
        items.add(new ShopItem("autumn", R.string.scene_autumn, "autumn_d", false));
        items.add(new ShopItem("winter", R.string.scene_winter, "winter_m", false));
        items.add(new ShopItem("realistic", R.string.scene_realistic, "realistic_d", false));
        items.add(new ShopItem("art", R.string.scene_art, "art_s_m", false));
        items.add(new ShopItem(PRO_SKU, R.string.shop_pro, "realistic_d", false));
        return items;
    }

    public boolean isFree() {
        return free;
    }

    public String getSku() {
        return sku;
    }

    public int getNameId() {
        return nameId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
