/*
 * Stand-in for the SDK maker's app wall (ad) service (the app wall component, module "APW",
 * registered for WAAPW): there is no wall to show, so the entry icon is only noted.
 */
package standin.sdk;

import android.app.Activity;

import com.wa.sdk.apw.WAIApw;
import com.wa.sdk.common.utils.LogUtil;

public class StandInAppWall extends WAIApw {
    private static final String TAG = "StandInAppWall";

    @Override
    public void showEntryFlowIcon(Activity activity) {
        LogUtil.d(TAG, "showEntryFlowIcon " + activity.getLocalClassName());
    }

    @Override
    public void hideEntryFlowIcon(Activity activity) {
        LogUtil.d(TAG, "hideEntryFlowIcon " + activity.getLocalClassName());
    }
}
