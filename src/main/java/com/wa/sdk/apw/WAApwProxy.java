package com.wa.sdk.apw;

import android.app.Activity;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

/**
 * Static entry point for the app wall module. Each call looks the component up again and keeps no
 * reference, so a missing module only logs an error and the call does nothing.
 */
public final class WAApwProxy {

    /**
     * Show app wall icon in a certain activity.
     *
     * @param activity The current context.
     */
    public static void showEntryFlowIcon (Activity activity) {
        // A null result means no "APW" component is available for "WAAPW", which is treated as
        // unsupported.
        WAIApw apwUI = WAComponentFactory.createComponent("WAAPW",
                "APW");
        if (apwUI == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", "App wall module dose not supported");
            return;
        }
        apwUI.showEntryFlowIcon(activity);
    }

    /**
     * Hide app wall icon in a certain activity.
     *
     * @param activity The current context.
     */
    public static void hideEntryFlowIcon (Activity activity) {
        WAIApw apwUI = WAComponentFactory.createComponent("WAAPW",
                "APW");
        if (apwUI == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", "App wall module dose not supported");
            return;
        }
        apwUI.hideEntryFlowIcon(activity);
    }
}
