/*
 * Base activity for a Unity player. It forwards each lifecycle step to UnityHandler, the ads
 * library and the store, and its public methods forward purchases, ads, vibration, bonus checks,
 * toasts and preference writes. onCreate sets up the A/B group, the install version, the vibrator,
 * the bonus state and the server time, then builds the goods list and store. onResume and
 * onDestroy rely on that store. Purchase type numbers are indexes into getSkuId, and purchase
 * results go back to UnityHandler through onPurchaseSuccess and onPurchaseError.
 */
package com.bririlia.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.dm.doodlestorelibrary.DoodleStore;
import com.dm.doodlestorelibrary.Goods;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.flurry.android.FlurryAgent;
import com.bririlia.billing.CustomGoods;
import com.bririlia.cutthegrass.AndroidVersion;
import com.bririlia.helper.DDHelper;
import com.bririlia.helper.GetServerTimeListener;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public abstract class AbsUnityActivity extends UnityPlayerActivityNew  implements DoodleAdsListener
{

	/**
	 * Lifecycle steps and ad callbacks are relayed through this handler instance.
	 */
	protected UnityHandler unityHandler = UnityHandler.getInstance();

	public static String PACKAGE_NAME = "com.bririlia.cut.thegrass";
	private SharedPreferences sp;

	/**
	 * Opens the preferences file named after PACKAGE_NAME once and caches it. The install version,
	 * A/B group and notification values live there.
	 */
	private SharedPreferences GetPref()
	{
		if (sp == null)
			sp = this.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * Only setAdFree updates this field; getAdFree reads the stored preference instead.
	 */
	protected boolean isAdFree;
	/**
	 * These are hooks for a subclass. The order of getSkuId defines the type numbers used by
	 * purchase and findIndex.
	 */
	public abstract boolean isLandscape();
	public abstract boolean isPlatform();
	public abstract boolean isFlurry();
	public abstract boolean isTestTime();
	public abstract String getPurchaseId();
	public abstract String[] getSkuId();
	public abstract String[] getSubSkuId();
	public abstract String getFlurryId();


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initABTest runs before the install version is recorded, and both depend on
		// getVersionCode.
		if(Release.isABTest)
		{
			initABTest();
		}
		// This is written only on the first launch, so it keeps the version first installed for
		// isOldVersionUser.
		if (GetPref().getInt("install_version_code", -1) == -1)
			GetPref().edit().putInt("install_version_code", getVersionCode()).commit();
		if(Release.useVibrate)
		{
			// Without Release.useVibrate the vibrator stays null, and both vibrate methods then do
			// nothing.
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		NotificationHelper.clearNotification(this);
		try {
			isPlatform();
		}
		catch (Exception e)
		{
			Log.d("purchase e",e.getMessage());
		}

		DoodleAds.onCreate(this, this);
		DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);

        // Loads the bonus streak before any bonus query reaches DDHelper.
        DDHelper.initDailyBonus(this);



		getWindow().addFlags (android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isPlatform()) {
			fetchServerTimeSec();
		}
		hideBottomUIMenu();
		// goodsArray follows getSkuId order, so goodsArray[i] is the goods for type i.
		goodsArray = new Goods[getSkuId().length];
		for (int i = 0; i < getSkuId().length; i++) {
			goodsArray[i] = new CustomGoods(getSkuId()[i], 0, this);
		}
		store = new DoodleStore(getPurchaseId(), goodsArray);
		store.onCreate(this);

	}
	private DoodleStore store;
	/**
	 * A type outside getSkuId throws here, and purchase catches it. The sku is then matched by
	 * value in goodsArray, and if nothing matches, nothing is bought.
	 */
	private void CallBilling(int index)
	{
		String sku = getSkuId()[index];
		int i = 0;
		for (;
				i < goodsArray.length; i++)
		{
			if (goodsArray[i].getSku().equals(sku))
				break;
				}

		// no goods with this sku
		if (i >= goodsArray.length)
			return;

		store.buy(goodsArray[i]);

	}


	private Goods[] goodsArray;
	/**
	 * Maps a sku back to its type number: its index in getSkuId, 100 for the first subscription
	 * sku, or -1 when unknown. With skus {'coins', 'noads'}, 'noads' gives 1.
	 */
	private int findIndex(String sku) {
		String[] skus = getSkuId();
		for (int i = 0; i < skus.length; ++i) {
			if (sku.equals(skus[i])) {
				return i;
			}
		}
		if(sku.equals(getSubSkuId()[0])){
			return 100;
		}
		return -1;
	}


	public void QueryPurchasesInApp()
	{
	}

	/**
	 * On API 19 and above this hides the navigation and status bars in sticky immersive mode.
	 * onResume and onWindowFocusChanged call it again so the flags are reapplied.
	 */
	public void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
			;
			decorView.setSystemUiVisibility(uiOptions);

		}
	}



	/**
	 * Starts from the framework's config_showNavigationBar value. The qemu.hw.mainkeys property
	 * overrides it: '1' means no navigation bar and '0' forces one. Without that resource, a
	 * device with no permanent menu key is taken to have a navigation bar.
	 */
	public static boolean hasNavBar(Context context)
	{
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0)
		{
			boolean hasNav = res.getBoolean(resourceId);
			String sNavBarOverride = getNavBarOverride();
			if ("1".equals(sNavBarOverride))
			{
				hasNav = false;
			}
			else if ("0".equals(sNavBarOverride))
			{
				hasNav = true;
			}
			return hasNav;
		}
		else
		{
			// Check for keys
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}
	/**
	 * Calls the hidden SystemProperties.get by reflection. Any failure, or an API level below 19,
	 * gives null, which leaves hasNavBar's resource value unchanged.
	 */
	private static String getNavBarOverride()
	{
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			try
			{
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String)m.invoke(null, "qemu.hw.mainkeys");
			}
			catch (Throwable e)
			{
			}
		}

		return sNavBarOverride;
	}





	/**
	 * In A/B mode the version name gets an -A or -B suffix before the session starts. Exceptions
	 * from the analytics setup are ignored.
	 */
	protected void onStart() {
        super.onStart();
        unityHandler.sendMessage(UnityHandler.Message.onStart);
        try {
            if (isFlurry()) {
								if(Release.isABTest) {
									FlurryAgent.setVersionName(getVersionName()+(isTestA()?"-A":"-B"));
								}
                new FlurryAgent.Builder().build(this, getFlurryId());
				FlurryAgent.onStartSession(this);
            }
        } catch (Exception e) {
        }

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Register cancels the previous alarm first, so each resume restarts the three-minute
        // cycle from now.
        AbsAlarmReceiver.Register(this);
        NotificationHelper.clearNotification(this);
		DoodleAds.onResume();
		unityHandler.sendMessage(UnityHandler.Message.onResume);
		hideBottomUIMenu();
		store.onResume();
	}

	protected void onPause() {
        super.onPause();
		DoodleAds.onPause();
		unityHandler.sendMessage(UnityHandler.Message.onPause);
	}

    /**
     * Ends the analytics session without the isFlurry check that onStop uses, and catches no
     * exceptions.
     */
    public void liaolihoushi() {
		FlurryAgent.onEndSession(this);

		DoodleAds.onDestroy();
		getWindow().clearFlags (android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }




	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideBottomUIMenu();
	}

	/**
	 * The analytics session ends before super.onStop, and only when isFlurry is true.
	 */
	@Override
	protected void onStop()
	{
		try{
			if (isFlurry()) {
                FlurryAgent.onEndSession(this);
            }
		}catch (Exception e)
		{}
		super.onStop();
		unityHandler.sendMessage(UnityHandler.Message.onStop);
	}

    protected void onDestroy() {
        super.onDestroy();

        DoodleAds.onDestroy();
        unityHandler.sendMessage(UnityHandler.Message.onDestroy);
		getWindow().clearFlags (android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		store.onDestroy();
    }



    /**
     * This forwards only when isPlatform is true. The type is passed on as given, including -1 or
     * 100 from findIndex.
     */
    public void onPurchaseSuccess(int type) {
		try {
			if (isPlatform())
				UnityHandler.getInstance().onPurchaseSuccess(type);
		}
		catch (Exception e)
		{
			Log.d("purchase e",e.getMessage());
		}
	}
	public void onPurchaseSuccessNew(String id) {
		int type = findIndex(id);
		onPurchaseSuccess(type);
	}
	/**
	 * type indexes getSkuId. Any exception is logged and dropped, so a bad type yields no
	 * callback.
	 */
	public void purchase(final int type) {
		try
		{
		if (isPlatform())
			CallBilling(type);
		}
		catch (Exception e)
		{
			Log.d("purchase e",e.getMessage());
		}
	}

	public void onPurchaseError(int type) {
		try
		{
		if (isPlatform())
			UnityHandler.getInstance().onPurchaseError(type);
		}
		catch (Exception e)
		{
			Log.d("purchase e",e.getMessage());
		}
	}

	public int GetSubActive()
	{return 0;}

	/**
	 * Builds a fresh goods object for the subscription sku rather than reusing goodsArray.
	 */
	public void purchaseSub(final int type) {
        try
        {
            if (isPlatform()) store.buy(new CustomGoods(getSubSkuId()[type], 0, this));
        }
        catch (Exception e)
        {
            Log.d("purchase e",e.getMessage());
        }
    }


    private Vibrator vibrator;

    /**
     ads function ****************************************************************************************
     */

    public void setBanner(boolean isShow) {
		DoodleAds.showBanner(isShow);
	}

	public void ShowBanner() {
		DoodleAds.showBanner(true);
	}
	public void CloseBanner() {
		DoodleAds.showBanner(false);
	}

    public void showInterstitial() {
	    	DoodleAds.showInterstitial();
	}

    public void showInterstitial(long delay) {
	    	DoodleAds.showInterstitial(delay);
	}

    public void showInterstitialOnLoaded(long delay) {
	    	DoodleAds.showInterstitialOnLoaded(delay);
	}

	public void showInterstitialOnLoaded(long delay, long maxWaitTime) {
	    	DoodleAds.showInterstitialOnLoaded(delay, maxWaitTime);
	}

	public void cancelInterstitialOnLoaded()
	{
		DoodleAds.cancelInterstitialOnLoaded();
	}

	public void showVideoAds() {
		DoodleAds.showVideoAds();
	}

	public boolean isVideoAdsReady() {
		return DoodleAds.isVideoAdsReady();
	}

	public boolean hasInterstitialAdsReady() {
		return DoodleAds.hasInterstitialAdsReady();
	}

	/**
	 * The ads listener callbacks here are relayed unchanged to UnityHandler.
	 */
	public void onVideoAdsReady(AdsType type) {
		unityHandler.onVideoReady(type);
	}

	public void onVideoShowStart(AdsType type) {
		unityHandler.onVideoAdsStart(type);
	}

	public void onVideoAdsClosed(AdsType type) {
		unityHandler.onVideoClosed(type);
	}

	public void onVideoAdsSkipped(AdsType type) {
		unityHandler.onVideoSkipped(type);
	}

	public void onInterstitialAdClosed() {
		unityHandler.onInterstitialAdClosed();
	}

	public void onInterstitialAdLoaded() {
		unityHandler.onInterstitialAdReady();
	}

	/**
     * Passes the current utc time in seconds to Unity.
     */
    public void fetchServerTimeSec() {
            if (isTestTime())
                unityHandler.onGetServerTime(System.currentTimeMillis() / 1000);
            else
                DDHelper.fetchServerTime(true, new GetServerTimeListener() {
                    @Override
                    public void onServerTimeRecived(long time) {
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time * 1000);
                        System.out.println("get server time: " + sDateFormat.format(calendar.getTime()));
                        unityHandler.onGetServerTime(time);
                    }
                });
    }


    /**
     * type is 1-based: it is decremented, then clamped into virateTime. So 1 gives 15 ms, 3 gives
     * 90 ms, 0 clamps to 15 ms, and 9 clamps to index 6, which is 2000 ms.
     */
    public void vibrate(int type)
	{
		type--;
		if(vibrator != null && vibrator.hasVibrator())
		{
			if(type < 0) type = 0;
			if(type >= virateTime.length)
			{
				type = virateTime.length - 1;
			}
			vibrator.vibrate(virateTime[type]);
		}
	}
	/**
	 * Durations in milliseconds; every type from 4 upward vibrates for 2000 ms.
	 */
	long[] virateTime = new long[]{15, 40, 90, 2000, 2000, 2000, 2000};
	public void vibrateWithTime(int millisecond)
	{
		if(vibrator != null && vibrator.hasVibrator())
		{
			vibrator.vibrate(millisecond);
		}
	}

    public int getBonusAlreadyGet() {
        return DDHelper.GetBonusAlreadyGet();
    }

    public int getBonusDayCount(long curTime) {
		return DDHelper.GetBonusDayCount(curTime);
    }

	public void setBonusDay(long curTime) {
		DDHelper.SetBonusDay(this, curTime);
	}

	public boolean isNetworkAvailable() {
		return DDHelper.isNetworkAvailable(this);
	}

	public void openNetwork() {
		DDHelper.openNetwork(this);
	}

	public void logEvent(String eventName)
	{
		try {
			if (isFlurry())
				FlurryAgent.logEvent(eventName);
		} catch (Exception e) {
		}
	}
	/**
	 * Picks the group once per version code from the parity of the current epoch second, 0 or 1,
	 * and stores it under keyABTest. The once-only marker is keyed by version code, while the
	 * group key uses the version name.
	 */
	public void initABTest()
	{
		if(GetPref().getInt("first_in_version"+getVersionCode(),-1)==-1)
		{
						GetPref().edit().putInt(keyABTest(),(int)((System.currentTimeMillis()/1000)%2)).commit();
			GetPref().edit().putInt("first_in_version"+getVersionCode(),1).commit();
		}
	}
	/**
	 * A fresh install records the running version, so this is false until a later version runs.
	 */
	public boolean isOldVersionUser()
	{
		int old = GetPref().getInt("install_version_code", -1);
		return old != -1 && old < getVersionCode();
	}

	/**
	 * A stored 0 means group A; 1 or no value (-1) does not.
	 */
	public boolean isTestA()
	{
		return GetPref().getInt(keyABTest(),-1)==0;
	}
	public void logEvent(String eventName, Map<String, String> params)
	{
		try {
			if (isFlurry())
				FlurryAgent.logEvent(eventName, params);
		} catch (Exception e) {
		}
	}

	public int getAndroidVersion() {
		return AndroidVersion.getVersion();
	}

	/**
	 * Reads the stored int on each call, with 1 meaning ad-free. A missing value or an exception
	 * gives false.
	 */
	public boolean getAdFree() {
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
			int isAdFree = sharedPreferences.getInt("adFree", 0);
			return isAdFree == 1;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Uses apply, so the write finishes asynchronously, unlike the commit calls elsewhere in this
	 * class.
	 */
	public void setAdFree(boolean isFree) {
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt("adFree", isFree ? 1 : 0).apply();
			isAdFree = isFree;
		} catch (Exception e) {
		}
	}

	/**
	 * The key depends on the version name, so each new version name has no group until initABTest
	 * stores one.
	 */
	public String keyABTest(){return getVersionName()+"abTest";}

	public void showToast(final String msg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (msg != null) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.d("purchase e",e.getMessage());
				}
			}
		});
	}

	
	/**
	 * Falls back to 1 when the package lookup fails.
	 */
	public int getVersionCode() {
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;		
	}
	
	public String getVersionName() {
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the external storage root when it is mounted, otherwise the download cache
	 * directory.
	 */
	public String getStorageRoot() {
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);

		File sdDir = null;
		
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = Environment.getDownloadCacheDirectory();
		}

		return sdDir.toString();
	}

    public void clearNotification() {
        NotificationHelper.clearNotification(this);
    }

	public void rate() {
		DDHelper.rating(this);
	}

	public void setEnsureNotifies() {
		NotificationHelper.setEnsureNotifies(this);
	}

	/**
	 * The switch is stored as a boolean and the flush stamp as epoch milliseconds. Both go through
	 * synchronous commits that swallow exceptions.
	 */
	public static String KEY_NOTIFI_SWITCH = "NOTIFI_SWITCH";
	public static String KEY_LAST_NOTICE_TIME_19 = "KEY_LAST_NOTICE_TIME_19";
	public static String KEY_FLUSH_NOTICE_TIME_STAMP = "KEY_FLUSH_NOTICE_TIME_STAMP";

	public  void setNotifiSwitch(boolean isOn){
		setPrefBoolean(KEY_NOTIFI_SWITCH, isOn);
	}
	public void setFlushNoticeTimeStamp() {
		setPrefLong(KEY_FLUSH_NOTICE_TIME_STAMP, System.currentTimeMillis());
	}

	public void setPrefBoolean(String key, boolean value) {
		try{
		GetPref().edit().putBoolean(key, value).commit();}catch (Exception e){}
	}

	public void onExitGame() {
		try {
			if (isFlurry()) {
				FlurryAgent.onEndSession(this);
			}
		}catch (Exception e)
		{}
	}

	public void setPrefLong(String key, long value) {
		try{
		GetPref().edit().putLong(key, value).commit();}catch (Exception e){}
	}

	public boolean isGoogleBillingReady() {
		return true;
	}
	
	
	

}
