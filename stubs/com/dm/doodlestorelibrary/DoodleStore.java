// Stand-in for the store (billing) service. It answers unpaid: buy does nothing unless a test's
// own call to setPays(true) has set it to pay; then it hands the goods a billing Purchase.
package com.dm.doodlestorelibrary;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import java.util.UUID;

public class DoodleStore {
    private static boolean pays;
    private Activity activity;

    public DoodleStore(String publicKey, Goods[] goods) {
    }

    /** For tests only: whether buy completes a purchase. */
    public static void setPays(boolean paying) {
        pays = paying;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
    }

    public void onDestroy() {
        activity = null;
    }

    public void buy(Goods goods) {
        if (!pays || activity == null)
            return;
        try {
            JSONObject json = new JSONObject()
                    .put("productId", goods.getSku())
                    .put("packageName", activity.getPackageName())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 1)
                    .put("purchaseTime", System.currentTimeMillis());
            goods.onPurchaseSuccess(new Purchase(json.toString(), ""));
        } catch (Exception e) {
            Log.d("DoodleStore", "purchase failed", e);
        }
    }
}
