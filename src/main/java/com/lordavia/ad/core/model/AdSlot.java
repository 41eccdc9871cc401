/*
 * Describes one ad slot and defines when two slots count as the same. The fields that equals
 * compares depend on this slot's type: AdMob and GDT slots compare id, width, height and position,
 * Xiaomi types compare id, type and position, and every other type also compares count.
 */
package com.lordavia.ad.core.model;

import android.text.TextUtils;

/**
 * The configuration of ad.
 */

public class AdSlot {

    /**
     * ad type
     */
    public enum AdSlotType {
        TYPE_XIAOMI_BIG_PIC,
        TYPE_XIAOMI_SMALL_PIC,
        TYPE_XIAOMI_VIDEO,
        TYPE_XIAOMI_GROUP_PIC,
        TYPE_FACEBOOK_ALL,
        TYPE_FACEBOOK_SMALL,
        TYPE_FACEBOOK_TEMPLATE_50,
        TYPE_FACEBOOK_TEMPLATE_100,
        TYPE_FACEBOOK_TEMPLATE_120,

        TYPE_ADMOB,
        TYPE_OPPO_SMALL,
        TYPE_OPPO_BIG,
        TYPE_GDTUnion,
        TYPE_BAIDU_SMAIL,
        TYPE_BAIDU_BIG,
        TYPE_ADHUB,
        TYPE_TUIA
    }

    private String adId;
    private int width;
    private int height;
    private int position;
    private AdSlotType slotType;
    private int count;

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdSlot) {
            AdSlot mAd = (AdSlot) o;
            // The branch is picked from this slot's type, not from o's, so the fields compared
            // depend on which slot equals is called on.
            if (slotType == AdSlotType.TYPE_ADMOB) {
                return TextUtils.equals(adId, mAd.adId) && width == mAd.width && height == mAd.height&&position==mAd.position;
            } else if (slotType == AdSlotType.TYPE_GDTUnion) {
                return TextUtils.equals(adId, mAd.adId) && width == mAd.width && height== mAd.height&&position==mAd.position;
            } else if (slotType == AdSlotType.TYPE_XIAOMI_BIG_PIC ||
                    slotType == AdSlotType.TYPE_XIAOMI_GROUP_PIC ||
                    slotType == AdSlotType.TYPE_XIAOMI_SMALL_PIC ||
                    slotType == AdSlotType.TYPE_XIAOMI_VIDEO) {
                return TextUtils.equals(adId, mAd.adId) && slotType == mAd.getSlotType()&&position==mAd.position;
            } else {
                // Example: two TYPE_TUIA slots with the same id and position but counts 1 and 3
                // are not equal.
                return TextUtils.equals(adId, mAd.adId) && slotType == mAd.getSlotType() && count == mAd.getCount()&&position==mAd.position;
            }
        } else {
            return false;
        }
    }

    /**
     * Every type compares id and position, so equal slots share this hash.
     */
    @Override
    public int hashCode() {
        // Example: a null adId with position 2 hashes to 0 * 31 + 2 = 2; slots that differ only in
        // size, type or count share a hash, and equals then tells them apart.
        return (adId == null ? 0 : adId.hashCode()) * 31 + position;
    }

    public AdSlotType getSlotType() {
        return slotType;
    }

    public int getCount() {
        return count;
    }
}
