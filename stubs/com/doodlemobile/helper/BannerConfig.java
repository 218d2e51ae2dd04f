// Stand-in for the ad mediation service: one banner unit.
package com.doodlemobile.helper;

public class BannerConfig {
    public BannerConfig(AdsType type, String id, boolean adaptive, BannerSize size) {
    }
}
