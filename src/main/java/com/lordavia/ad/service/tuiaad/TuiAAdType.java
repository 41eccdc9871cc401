/*
 * Lists the display forms an ad takes: splash, floating or plain image.
 */
package com.lordavia.ad.service.tuiaad;

/**
 * 推啊广告的展示形式：开屏、悬浮，以及普通图片广告
 */
public enum TuiAAdType {
    SPLASH,
    FLOAT,
    BANNER
}
