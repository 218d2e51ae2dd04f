// Stand-in for the ad mediation service: the ad networks it mediates.
package com.doodlemobile.helper;

public enum AdsType {
    Facebook, Admob, UnityAds
}
