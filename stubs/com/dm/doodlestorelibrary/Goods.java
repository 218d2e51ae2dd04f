// Stand-in for the store (billing) service: a product that can be bought by its sku.
package com.dm.doodlestorelibrary;

import com.android.billingclient.api.Purchase;

public class Goods {
    protected String sku;

    public Goods(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void onPurchaseSuccess(Purchase purchase) {
    }
}
