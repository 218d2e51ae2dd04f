// Stand-in for the ad mediation service: banner sizes.
package com.doodlemobile.helper;

public enum BannerSize {
    BANNER
}
