// Stand-in for the ad mediation service: one ad unit of an ad network.
package com.doodlemobile.helper;

public class DAdsConfig {
    final AdsType type;

    public DAdsConfig(AdsType type, String id) {
        this.type = type;
    }

    public DAdsConfig(AdsType type, String id, String placement) {
        this(type, id);
    }
}
