/*
 * Forwards native-side events to the Unity scene. Each method calls UnitySendMessage on the
 * GameObject named UnityHandler with an event method name and a single string argument. Lifecycle
 * messages all go to one Handle method and carry the enum name, while purchase, server-time and ad
 * events each have their own method. A single instance is created lazily and shared.
 */
package com.bririlia.platform;

import com.doodlemobile.helper.AdsType;
import com.unity3d.player.UnityPlayer;

public class UnityHandler {

  /**
   * UnitySendMessage calls the method with this name on the GameObject, so renaming any of these
   * constants changes which Unity method is called.
   */
  private static final String HANDLE = "Handle";
  private static final String PURCHASE = "PurchaseSuccess";
  private static final String PURCHASE_ERROR = "PurchaseError";
  private static final String GET_SERVER_TIME = "GetServerTime";
  private static final String GAMEOBJECT_NAME = "UnityHandler";

  private static final String OnInterstitialAdReady = "OnInterstitialAdReady";
  private static final String OnInterstitialAdClosed = "InterstitialClosed";

  private static final String VIDEO_READY = "VideoReady";
  private static final String VIDEO_START = "VideoStart";
  private static final String VIDEO_CLOSED = "VideoClosed";
  private static final String VIDEO_SKIPPED = "VideoSkipped";

  /**
   * Sent through sendMessage as the toString of the constant, so these names are the strings the
   * Unity side receives.
   */
  public enum Message {
    onCreate,
    onStart,
    onResume,
    onPause,
    onStop,
    onDestroy
  }

  private static UnityHandler sUnityHandler;
  /**
   * Created on the first call and reused afterwards.
   */
  public static UnityHandler getInstance() {
    if (sUnityHandler == null) {
      sUnityHandler = new UnityHandler();
    }
    return sUnityHandler;
  }

  public void sendMessage(Message message) {
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, HANDLE, message.toString());
  }

  public void onPurchaseSuccess(int productId) {
    // The ID is sent as a decimal string, for example 3 becomes "3"; a server time of
    // 1700000000000 is sent the same way.
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, PURCHASE, ""+productId);
  }

  public void onPurchaseError(int productId) {
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, PURCHASE_ERROR, ""+productId);
  }

  public void onGetServerTime(long serverTime) {
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, GET_SERVER_TIME, ""+serverTime);
  }

  public void onInterstitialAdReady() {
    // These interstitial events carry no data, so the argument is an empty string.
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, OnInterstitialAdReady, "");
  }

  public void onInterstitialAdClosed() {
    UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, OnInterstitialAdClosed, "");
  }

  public void onVideoReady(AdsType adsType) {
    // Each video event sends the AdsType's toString as its argument, so the Unity side can tell
    // which ad source raised the event.
    UnityPlayer.UnitySendMessage(
      GAMEOBJECT_NAME, VIDEO_READY, adsType.toString());
  }

  public void onVideoAdsStart(AdsType adsType) {
    UnityPlayer.UnitySendMessage(
        GAMEOBJECT_NAME, VIDEO_START, adsType.toString());
  }

  public void onVideoClosed(AdsType adsType) {
    UnityPlayer.UnitySendMessage(
        GAMEOBJECT_NAME, VIDEO_CLOSED, adsType.toString());
  }

  public void onVideoSkipped(AdsType adsType) {
    UnityPlayer.UnitySendMessage(
        GAMEOBJECT_NAME, VIDEO_SKIPPED, adsType.toString());
  }
}
