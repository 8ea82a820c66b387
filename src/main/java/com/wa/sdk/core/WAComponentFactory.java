package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the component registered for a platform and a module, once, and hands out that object.
 */
public final class WAComponentFactory {

    private static final String TAG = "WAComponentFactory";

    private static final Map<String, Object> components = new HashMap<>();

    /**
     * @return the component registered for plaf and module, or null (logged) when none is
     * registered or its class cannot be made
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T createComponent(String plaf, String module) {
        // The same key form the registry uses: "GOOGLE" and "PAY" give "GOOGLE.PAY".
        String key = plaf + "." + module;
        Object component = components.get(key);
        if (component != null) {
            // Unchecked cast. A caller expecting the wrong type gets a ClassCastException at its
            // own assignment.
            return (T) component;
        }
        WAComponent entry = WASdkProperties.getInstance().getComponent(plaf, module);
        if (entry == null) {
            LogUtil.w(TAG, "No component registered for " + key);
            return null;
        }
        try {
            // The class needs a no-argument constructor that is accessible from here.
            component = Class.forName(entry.getClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            // LinkageError is caught too, so a class missing its dependencies gives null instead
            // of crashing.
            LogUtil.e(TAG, "Create component " + key + " (" + entry.getClassName() + ") failed: "
                    + LogUtil.getStackTrace(e));
            // Failures are not cached, so the next call tries again.
            return null;
        }
        components.put(key, component);
        return (T) component;
    }
}
