package com.lordavia.ad.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner ad's view; the activity that holds it drives it through its own lifecycle.
 */
public abstract class AdController extends FrameLayout {

    public AdController(Context context) {
        super(context);
    }

    /**
     * Starts fetching the ad; the other three follow the holding activity's resume, pause and
     * destroy.
     */
    public abstract void load();

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();
}
