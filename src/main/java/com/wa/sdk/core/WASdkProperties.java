package com.wa.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * SDK settings read from the manifest meta-data (app id, app key, request base URL, component
 * registry), device values, and the login and role values of the current player.
 */
public final class WASdkProperties {

    private static final String TAG = "WASdkProperties";
    private static final String KEY_APP_ID = "com.wa.sdk.APP_ID";
    private static final String KEY_APP_KEY = "com.wa.sdk.APP_KEY";
    private static final String KEY_REQUEST_BASE_URL = "com.wa.sdk.REQUEST_BASE_URL";
    /** Registry entries are named PREFIX + "PLAF.MODULE", their value is the class name. */
    private static final String COMPONENT_PREFIX = "com.wa.sdk.component.";
    /** The channel is read from an apk entry META-INF/wachannel_CHANNEL. */
    private static final String CHANNEL_FLAG = "wachannel";
    private static final String PREFS_NAME = "wa_sdk_properties";
    private static final String PREF_CLIENT_ID = "client_id";

    private static WASdkProperties instance;

    private Context applicationContext;
    private String sdkAppId = "";
    private String sdkAppKey = "";
    private String sdkRequestBaseUrl = "";
    private String channel = "";
    /**
     * Stays null until getClientId finds a value. From then on the value is cached for the
     * process.
     */
    private String clientId;
    /** Keyed by "PLAF.MODULE", sorted so lookups by module iterate in a fixed order. */
    private final Map<String, WAComponent> components = new TreeMap<>();

    private String userId = "";
    private String serverId = "";
    private String gameUserId = "";
    private int loginFlowType;

    private WASdkProperties() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized WASdkProperties getInstance() {
        if (instance == null) {
            instance = new WASdkProperties();
        }
        return instance;
    }

    /**
     * Keeps the application context and reads the settings and the registry from the manifest.
     */
    public synchronized void init(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        applicationContext = context.getApplicationContext();
        Bundle metaData = WAUtil.getMataDatasFromManifest(applicationContext);
        // Cleared first, so a second init drops entries that are no longer in the manifest.
        components.clear();
        if (metaData != null) {
            // Missing values become "", never null.
            sdkAppId = metaValue(metaData, KEY_APP_ID);
            sdkAppKey = metaValue(metaData, KEY_APP_KEY);
            sdkRequestBaseUrl = metaValue(metaData, KEY_REQUEST_BASE_URL);
            for (String key : metaData.keySet()) {
                if (!key.startsWith(COMPONENT_PREFIX)) {
                    continue;
                }
                // Example: "com.wa.sdk.component.GOOGLE.PAY" gives plaf "GOOGLE" and module "PAY".
                // Only the first dot splits, so "A.B.C" gives module "B.C".
                String name = key.substring(COMPONENT_PREFIX.length());
                int dot = name.indexOf('.');
                // Skips names with no dot, a leading dot (".PAY") or a trailing dot ("GOOGLE.").
                if (dot <= 0 || dot == name.length() - 1) {
                    LogUtil.w(TAG, "Ignored component entry " + key);
                    continue;
                }
                String plaf = name.substring(0, dot);
                String module = name.substring(dot + 1);
                components.put(plaf + "." + module, new WAComponent(plaf, module, metaValue(metaData, key)));
            }
        } else {
            LogUtil.w(TAG, "No meta-data found in the manifest");
        }
        // The channel is read even when the manifest has no meta-data.
        channel = WAUtil.getChannelFromMetaInf(applicationContext, CHANNEL_FLAG);
    }

    private static String metaValue(Bundle metaData, String key) {
        Object value = metaData.get(key);
        // Non-string meta-data becomes text; an integer 123 gives "123".
        return value == null ? "" : String.valueOf(value);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getSdkRequestBaseUrl() {
        return sdkRequestBaseUrl;
    }

    /**
     * The distribution channel marked in the apk, or "".
     */
    public String getChannel() {
        return channel;
    }

    /**
     * "android" followed by the OS version, e.g. "android14".
     */
    public String getOS() {
        return "android" + WAUtil.getClientOsVersionName();
    }

    /**
     * A stable id of this device: the device id when enabled, else the Android id, else an id made
     * once and kept in the preferences.
     */
    public synchronized String getClientId() {
        // The first found id is cached, including one that was made and stored.
        if (clientId != null) {
            return clientId;
        }
        // Before init this answers "" without caching it, so a later call looks the id up again.
        if (applicationContext == null) {
            return "";
        }
        String id = WAUtil.getDeviceId(applicationContext);
        if (StringUtil.isEmpty(id)) {
            id = WAUtil.getAndroidId(applicationContext);
        }
        if (StringUtil.isEmpty(id)) {
            // Last fallback: a random UUID kept in the private preferences, so it survives
            // restarts until the app data is cleared.
            SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(PREF_CLIENT_ID, "");
            if (StringUtil.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // apply writes in the background. The id is cached in memory below either way.
                prefs.edit().putString(PREF_CLIENT_ID, id).apply();
            }
        }
        clientId = id;
        return clientId;
    }

    /**
     * Device information as a small JSON object.
     */
    public String getCollectionInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", WAUtil.getClientBrand());
            info.put("model", WAUtil.getClientModel());
            info.put("osVersion", WAUtil.getClientOsVersionName());
            info.put("country", WAUtil.getCurrentCountryCode());
            info.put("timeZone", WAUtil.getTimeZone());
            // The language needs a context, so it is left out before init.
            if (applicationContext != null) {
                info.put("language", WAUtil.getCurrentLanguage(applicationContext));
            }
        } catch (JSONException e) {
            // After a failed put, the JSON holds only the fields put before it.
            LogUtil.e(TAG, "Build collection info failed: " + LogUtil.getStackTrace(e));
        }
        return info.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    /**
     * Nothing in the game sets the player's nickname: "".
     */
    public String getGameUserNickname() {
        return "";
    }

    /**
     * Nothing in the game sets the platform's user name: "".
     */
    public String getPlatformUserName() {
        return "";
    }

    public void setLoginFlowType(int flowType) {
        loginFlowType = flowType;
    }

    /**
     * @return the registry entry of plaf and module, or null when none is registered
     */
    public synchronized WAComponent getComponent(String plaf, String module) {
        // An exact, case-sensitive match on "PLAF.MODULE".
        return components.get(plaf + "." + module);
    }

    /**
     * The registry entries of a module, keyed by platform.
     */
    public synchronized Map<String, WAComponent> getComponentsByModule(String module) {
        // Example: entries GOOGLE.PAY and WEBPAY.PAY with module "PAY" give {GOOGLE, WEBPAY}, in
        // the sorted key order.
        Map<String, WAComponent> result = new LinkedHashMap<>();
        for (WAComponent component : components.values()) {
            if (component.getModule().equals(module)) {
                result.put(component.getPlaf(), component);
            }
        }
        return result;
    }
}
