/*
 * Holds an ad's app id, placement id and a timeout that starts at 5000 ms.
 */
package com.lordavia.ad.core.model;

/**
 * The configuration of ad.
 */

public class AdConfig {
    private String placementId;
    private String appId;
    private long timeoutMillis = 5000;

    public AdConfig(String appId, String placementId) {
        this.appId = appId;
        this.placementId = placementId;
    }
}
