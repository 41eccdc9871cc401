package com.lordavia.ad.core;

/**
 * If ad can be prestrain, implements this
 */

public interface AdPrestrainable {
    /**
     * Can this Ad be prestrain
     */
    boolean isPrestrain();
}
