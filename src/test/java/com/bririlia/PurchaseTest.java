/*
 * Checks what purchases send to Unity: nothing while the store does not pay, a success per
 * forwarded item once it pays, subscriptions reported as item 100, errors passed on, and the
 * verification message built from a billing Purchase.
 */
package com.bririlia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.bririlia.billing.CustomGoods;
import com.bririlia.cutthegrass.GameActivity;
import com.bririlia.platform.Release;
import com.dm.doodlestorelibrary.DoodleStore;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameActivity activity;

    @Before
    public void launch() {
        Release.isTestTime = true;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Cleared after the build so only the purchase messages are counted.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void unpaid() {
        // The paying switch is static, so it is reset for the next test.
        DoodleStore.setPays(false);
    }

    @Test
    public void buyReachesUnityOnlyWhenPaid() {
        activity.purchase(0);
        activity.purchase(99);
        assertTrue(UnityPlayer.MESSAGES.isEmpty());

        DoodleStore.setPays(true);
        // With the store paying, item 3 reaches Unity but item 7 sends nothing.
        activity.purchase(3);
        activity.purchase(7);
        // An error code goes straight through as PurchaseError.
        activity.onPurchaseError(2);
        assertEquals(List.of("UnityHandler.PurchaseSuccess(3)", "UnityHandler.PurchaseError(2)"),
                UnityPlayer.MESSAGES);
    }

    @Test
    public void subscriptionReachesUnityAs100() {
        DoodleStore.setPays(true);
        activity.purchaseSub(0);
        assertEquals(List.of("UnityHandler.PurchaseSuccess(100)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void verifySendsTheSixFields() throws Exception {
        // Of the two product ids only the first is sent; the six fields are joined by # in the
        // order shown.
        CustomGoods.Verify(new Purchase("{\"productIds\":[\"diamond4_99\",\"offer_599\"],"
                + "\"packageName\":\"com.bririlia.cut.thegrass\",\"purchaseToken\":\"tok\","
                + "\"developerPayload\":\"load\",\"obfuscatedAccountId\":\"acc\","
                + "\"obfuscatedProfileId\":\"prof\"}", ""));
        assertEquals(List.of("Platform.Callback_CertifyPurchase("
                + "diamond4_99#com.bririlia.cut.thegrass#tok#load#acc#prof)"), UnityPlayer.MESSAGES);
    }
}
