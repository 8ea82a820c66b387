/*
 * Bridges calls from the game to the WA SDK on the static _gameActivity, and reports asynchronous
 * outcomes back through JniCallback natives. init must run before initSDK. Every component lookup
 * reads the registry that WASdkProperties.init loads from the manifest, and before that the
 * registry is empty. initSDK then starts the core components and the pay component. Login and
 * gotoGame store the user id, role id and server id in WASdkProperties so that later SDK requests
 * carry the current player. Constant.isGoollePackage chooses the pay platform, and with it the pay
 * component that initSDK and pay share.
 */
package com.fenvotix.gamesdk;

import android.content.Intent;

import com.sdk.common.FacebookSocialService;
import com.sdk.common.SDKSharingVO;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import utils.common.ApkUtils;

/**
 * The bridge from MainActivity to the SDK: each call runs on the game activity and answers the
 * game through the JniCallback native named in its comment. Made with new, never started.
 */
public class GameSdkActivity extends BaseActivity {
    private static final String TAG = "GameSdkActivity";
    /** The SDK's own account platform, which holds bindings, role data and the float view. */
    private static final String PLATFORM_WINGA = "WINGA";

    /**
     * Role id, server id and role level, all empty until set. gotoGame copies all three into the
     * role data it submits, so set them before calling it.
     */
    public String m_roleIdString = "";
    public String m_serverIdString = "";
    public String m_roleLevelString = "";

    /**
     * Reads the SDK settings from the manifest and tells the common components the game started.
     */
    public void init() {
        // This must come first, because the component registry is filled here from the manifest
        // meta-data. Until then, createComponent finds no entry and returns null.
        WASdkProperties.getInstance().init(_gameActivity);
        WACommonProxy.onCreate(_gameActivity, null);
    }

    /**
     * Runs the registered cores and the pay component's initialize, then nativeInitSdkCallback.
     */
    public void initSDK() {
        // These are the registry entries whose module is CORE, keyed by platform. They come from a
        // TreeMap keyed "PLAF.MODULE", so they start in alphabetical order of platform.
        Map<String, WAComponent> cores = WASdkProperties.getInstance().getComponentsByModule("CORE");
        for (WAComponent comp : cores.values()) {
            // createComponent caches by "PLAF.MODULE", so a later lookup of the same core returns
            // this same object.
            WAICore core = WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule());
            // Null means the entry is missing or its class could not be made. That core is skipped
            // and the remaining cores still start.
            if (core == null) {
                continue;
            }
            core.setDebugMode(Constant.isDebug);
            core.initialize(_gameActivity);
        }
        WAIPay pay = getPayComponent();
        if (pay != null) {
            // Success and cancel are ignored and only a failure is logged. The game is not told
            // the outcome either way.
            pay.initialize(_gameActivity, new WACallback<WAResult>() {
                @Override
                public void onSuccess(int code, String message, WAResult result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(int code, String message, WAResult result, Throwable throwable) {
                    LogUtil.e(TAG, "Pay initialize failed: " + code + " " + message);
                }
            });
        }
        // This is sent right after the pay initialize call, without waiting for that call's
        // callback.
        JniCallback.nativeInitSdkCallback(WAUserProxy.canOpenAccountSwitch());
    }

    /**
     * Logs in on the platform the game's type names (upper case, "Guest" is GUEST); answers
     * nativeLoginCallback, with empty strings when cancelled or failed.
     */
    public void Login(String type) {
        // Each branch of the callback below hides the loading view again before answering the
        // game.
        showLoading();
        // Locale.US keeps the mapping independent of the device language. Under a Turkish locale,
        // "i" would otherwise become "İ".
        String platform = type.toUpperCase(Locale.US);
        WAUserProxy.login(_gameActivity, platform, new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                hideLoading();
                // The user id is stored before the game is answered, so SDK calls the game makes
                // from its callback already see this user.
                WASdkProperties.getInstance().setUserId(result.getUserId());
                // This gives whole seconds since the epoch, so the milliseconds are truncated. For
                // example, 5999 ms becomes "5".
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                JniCallback.nativeLoginCallback(true, result.getUserId(), result.getToken(), timestamp);
            }

            @Override
            public void onCancel() {
                hideLoading();
                // The empty strings only fill the native signature. The false flag is what marks
                // the failure.
                JniCallback.nativeLoginCallback(false, "", "", "");
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable throwable) {
                hideLoading();
                LogUtil.e(TAG, "Login failed: " + code + " " + message);
                JniCallback.nativeLoginCallback(false, "", "", "");
            }
        }, "");
    }

    /** Logs out of every user component, then nativeLogoutSdkCallback(true). */
    public void logout() {
        // The SDK session is cleared first, then the stored user id, so WASdkProperties stops
        // reporting the old user.
        WAUserProxy.logout();
        WASdkProperties.getInstance().setUserId("");
        // Success is reported unconditionally, whatever happened inside the proxy.
        JniCallback.nativeLogoutSdkCallback(true);
    }

    /** Opens the account manager; a switch of account there -> nativeSwitchAccountCallback. */
    public static void openAccountManager() {
        // Only onLoginAccountChanged is handled here, so the game hears nothing unless the account
        // actually changed.
        WAUserProxy.openAccountManager(_gameActivity, new WAAccountCallback() {
            @Override
            public void onLoginAccountChanged(WALoginResult currentAccount) {
                // As in Login, the new user id is stored before the game is told.
                WASdkProperties.getInstance().setUserId(currentAccount.getUserId());
                JniCallback.nativeSwitchAccountCallback();
            }
        });
    }

    /**
     * Pays for productId on this build's pay component; answers nativePayCallback.
     */
    public void pay(String productId, String extInfo) {
        WAIPay pay = getPayComponent();
        // A missing component or an unavailable service ends the call with
        // nativePayCallback(false). The game still gets an answer even though no pay UI is shown.
        if (pay == null || !pay.isPayServiceAvailable(_gameActivity)) {
            LogUtil.e(TAG, "Pay service not available");
            JniCallback.nativePayCallback(false);
            return;
        }
        WASdkPayChannel payChannel = new WASdkPayChannel();
        payChannel.setChannelName(getPayPlatform());
        // The game's product id is used both as the SDK product id and as the channel's product
        // id.
        payChannel.setWaProductId(productId);
        payChannel.setChannelProductId(productId);
        payChannel.setExtInfo(extInfo);
        pay.payUI(_gameActivity, payChannel, new WACallback<WAPurchaseResult>() {
            @Override
            public void onSuccess(int code, String message, WAPurchaseResult result) {
                // Only a success flag reaches the game; the purchase result's details are not
                // passed on.
                JniCallback.nativePayCallback(true);
            }

            @Override
            public void onCancel() {
                JniCallback.nativePayCallback(false);
            }

            @Override
            public void onError(int code, String message, WAPurchaseResult result, Throwable throwable) {
                LogUtil.e(TAG, "Pay failed: " + code + " " + message);
                JniCallback.nativePayCallback(false);
            }
        });
    }

    /** Activity results of the game activity go to the SDK (the web pay page's among them). */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded whatever their request code, without any filtering here.
        WACommonProxy.onActivityResult(_gameActivity, requestCode, resultCode, data);
    }

    /**
     * The web pay module keeps no store catalogue, so there are no details to give:
     * nativeGetProductDetailsCallback(false, "").
     */
    public void requestProductDetails(String productIds) {
        JniCallback.nativeGetProductDetailsCallback(false, "");
    }

    /** Binds the platform account to the current one; answers nativeBindingToPlatformCallback. */
    public void bindingToPlatform(String type, String extInfo) {
        // The argument order here is extInfo and then platform. unBindAccount passes platform
        // first.
        WAUserProxy.bindingAccount(_gameActivity, extInfo, type.toUpperCase(Locale.US), new WABindCallback() {
            @Override
            public void onSuccess(int code, String message, WAUser user) {
                // The bound user is sent as {"id":…,"name":…,"platform":…}.
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("id", user.getId());
                    userInfo.put("name", user.getName());
                    userInfo.put("platform", user.getPlatform());
                } catch (JSONException e) {
                    // A failed put is only logged. The partly filled object is still sent with
                    // success true.
                    LogUtil.e(TAG, LogUtil.getStackTrace(e));
                }
                JniCallback.nativeBindingToPlatformCallback(true, userInfo.toString());
            }

            @Override
            public void onCancel() {
                JniCallback.nativeBindingToPlatformCallback(false, "");
            }

            @Override
            public void onError(int code, String message, WAUser user, Throwable throwable) {
                LogUtil.e(TAG, "Binding failed: " + code + " " + message);
                JniCallback.nativeBindingToPlatformCallback(false, "");
            }
        });
    }

    /** Answers nativeQueryBindedAccountCallback with the bound platforms, comma separated. */
    public void queryBindedAccount() {
        WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int code, String message, WAAccountResult result) {
                // For example, platforms P1 and P2 give "P1,P2". No bound accounts give ""
                // together with success true.
                StringBuilder platforms = new StringBuilder();
                for (WAUser user : result.getAccounts()) {
                    // A comma is added before every entry except the first, so there is no
                    // trailing separator.
                    if (platforms.length() > 0) {
                        platforms.append(",");
                    }
                    platforms.append(user.getPlatform());
                }
                JniCallback.nativeQueryBindedAccountCallback(true, platforms.toString());
            }

            @Override
            public void onCancel() {
                JniCallback.nativeQueryBindedAccountCallback(false, "");
            }

            @Override
            public void onError(int code, String message, WAAccountResult result, Throwable throwable) {
                LogUtil.e(TAG, "Query bound account failed: " + code + " " + message);
                JniCallback.nativeQueryBindedAccountCallback(false, "");
            }
        });
    }

    /** Unbinds the account of that platform; answers nativeUnBindAccountCallback. */
    public void unBindAccount(String account, String type) {
        // The proxy takes the platform first and the account second, which is the reverse of this
        // method's own parameter order.
        WAUserProxy.unBindAccount(type.toUpperCase(Locale.US), account, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String message, WAResult result) {
                JniCallback.nativeUnBindAccountCallback(true);
            }

            @Override
            public void onCancel() {
                JniCallback.nativeUnBindAccountCallback(false);
            }

            @Override
            public void onError(int code, String message, WAResult result, Throwable throwable) {
                LogUtil.e(TAG, "Unbind failed: " + code + " " + message);
                JniCallback.nativeUnBindAccountCallback(false);
            }
        });
    }

    public void setShowFloatButton(boolean visible) {
        // The float view is always shown or hidden for the WINGA platform, whatever platform the
        // player logged in with.
        WACommonProxy.floatView(_gameActivity, PLATFORM_WINGA, visible);
    }

    /**
     * Submits the role data: the JSON's fields plus the role fields MainActivity set; the role
     * and server ids are kept in WASdkProperties for the pay request.
     */
    public void gotoGame(String jsonDataString) {
        // The map is built from the JSON's top-level keys. Nested objects and arrays stay as
        // JSONObject or JSONArray values.
        Map<String, Object> roleData = new HashMap<String, Object>();
        try {
            // If the string is not a JSON object, this throws before any key is read. The map
            // stays empty, and only the three role fields below are submitted.
            JSONObject json = new JSONObject(jsonDataString);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                roleData.put(key, json.get(key));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Role data is not a JSON object: " + jsonDataString);
        }
        // These are put after the JSON's keys, so they win over same-named keys the game sent. For
        // example, a JSON roleId of "7" is replaced by m_roleIdString, even when that is "".
        roleData.put("roleId", m_roleIdString);
        roleData.put("serverId", m_serverIdString);
        roleData.put("roleLevel", m_roleLevelString);
        // The role id is stored as the game user id, and the server id is stored too, before the
        // role data is submitted.
        WASdkProperties.getInstance().setGameUserId(m_roleIdString);
        WASdkProperties.getInstance().setServerId(m_serverIdString);
        WAUserProxy.submitRoleData(PLATFORM_WINGA, _gameActivity, roleData);
    }

    public void doSdkTrackEvent(String eventName, String category, String action) {
        // category and action are the only values sent with the event.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("category", category);
        values.put("action", action);
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName(eventName)
                .setDefaultEventValues(values)
                .build();
        event.track(_gameActivity);
    }

    public void sharing(SDKSharingVO vo) {
        // The sharing request is handed on directly, and the game gets no answer from this method.
        FacebookSocialService.sharing(vo);
    }

    public static void showUserCenterNoticeUI() {
        // The outcome is only logged; the game gets no callback.
        WAUserProxy.showUserCenterNoticeUI(_gameActivity, new WACallback<WAUserCenterResult>() {
            @Override
            public void onSuccess(int code, String message, WAUserCenterResult result) {
                LogUtil.d(TAG, "User center notice shown: " + result);
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "User center notice closed");
            }

            @Override
            public void onError(int code, String message, WAUserCenterResult result, Throwable throwable) {
                LogUtil.e(TAG, "User center notice failed: " + code + " " + message);
            }
        });
    }

    /** Opens the customer-help page named by the manifest's com.wa.sdk.AIHELP_URL. */
    public static void openAiHelp() {
        String url = WAUtil.getMataDataFromManifest(_gameActivity, "com.wa.sdk.AIHELP_URL");
        // A missing or empty value ends here with a log entry, and no page opens.
        if (StringUtil.isEmpty(url)) {
            LogUtil.e(TAG, "No customer help page set in the manifest");
            return;
        }
        ApkUtils.viewWebPage(url, _gameActivity);
    }

    // The lifecycle of the game activity, handed to the SDK. This activity is never started, so
    // Activity's own lifecycle code is not run.

    @Override
    public void onStart() {
        // Each lifecycle method passes the game activity rather than this object, so the SDK sees
        // the activity that is actually running.
        WACommonProxy.onStart(_gameActivity);
    }

    @Override
    public void onRestart() {
        WACommonProxy.onRestart(_gameActivity);
    }

    @Override
    public void onResume() {
        WACommonProxy.onResume(_gameActivity);
    }

    @Override
    public void onPause() {
        WACommonProxy.onPause(_gameActivity);
    }

    @Override
    public void onStop() {
        WACommonProxy.onStop(_gameActivity);
    }

    @Override
    public void onDestroy() {
        WACommonProxy.onDestroy(_gameActivity);
    }

    private static String getPayPlatform() {
        // For example, true gives "GOOGLE", so the pay component is the one registered as
        // GOOGLE.PAY. Otherwise it is WEBPAY.PAY.
        return Constant.isGoollePackage ? "GOOGLE" : "WEBPAY";
    }

    private static WAIPay getPayComponent() {
        // The factory caches by "PLATFORM.PAY", so initSDK and pay get the same object, and
        // initSDK has already initialized it.
        return WAComponentFactory.createComponent(getPayPlatform(), "PAY");
    }
}
