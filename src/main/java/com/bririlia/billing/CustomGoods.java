/*
 * Ties a store product id to the Unity host activity: a successful purchase is forwarded to the
 * activity by its sku. Verify packs one purchase's fields into a single '#'-joined string and
 * sends it to the Unity object "Platform".
 */
package com.bririlia.billing;

import com.android.billingclient.api.Purchase;
import com.dm.doodlestorelibrary.Goods;
import com.bririlia.platform.AbsUnityActivity;
import com.unity3d.player.UnityPlayer;

public class CustomGoods extends Goods
{
	private AbsUnityActivity mainActivity;
	private int increment;
	public CustomGoods(String sku, int money, AbsUnityActivity activity)
	{
		super(sku);
		mainActivity = activity;
		increment = money;
	}
	@Override
	public final void onPurchaseSuccess(Purchase purchase)
	{
		mainActivity.onPurchaseSuccessNew(this.sku);
	}
	
	public static void Verify(Purchase purchase)
    {
    	// Fields are sent in the order sku, package name, token, payload, account id, profile id,
    	// so the Unity side must split on '#' in that order; only the first sku of the purchase is
    	// included.
    	UnityPlayer.UnitySendMessage("Platform", "Callback_CertifyPurchase", 
    			purchase.getSkus().get(0)
    			+ "#" + purchase.getPackageName() 
    			+ "#" + purchase.getPurchaseToken() 
    			+ "#" + purchase.getDeveloperPayload()
    			+ "#" + purchase.getAccountIdentifiers().getObfuscatedAccountId()
    			+ "#" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
    }
}
