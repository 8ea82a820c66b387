package com.wa.sdk.apw;

import android.app.Activity;

/**
 * App wall component (module "APW"), called through WAApwProxy.
 */
public abstract class WAIApw {

    /**
     * Paired with hideEntryFlowIcon on the same activity.
     */
    public abstract void showEntryFlowIcon(Activity activity);

    public abstract void hideEntryFlowIcon(Activity activity);
}
