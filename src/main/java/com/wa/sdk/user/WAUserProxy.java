/*
 * Static entry point that routes user and account operations to `WAIUser` components, which
 * `WAComponentFactory` builds from a platform key and the "USR" module. Most methods resolve one
 * component, either from the caller's platform or the fixed "WINGA" key, and forward the call to
 * it. When that component can't be created, they report it through the callback, the log, or both.
 * `logout` and `entryLoginInit` instead go over every "USR" component registered in the shared
 * `WASdkProperties` instance. `switchAccount` combines `logout` and `login` for most platforms.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no fields; every member is static and asks the factory for a component again on each call,
 * so nothing is cached between calls.
 */
public final class WAUserProxy {

    /**
     * True only when the factory yields a component for this platform under "USR"; the component
     * is built and then discarded.
     */
    public static boolean isAvailable(String platform) {
        return WAComponentFactory.<WAIUser>createComponent(platform, "USR") != null;
    }

    public static String getCurrChannel() {
        // Registered "USR" components keyed by platform; the keys are the candidate channel names.
        Map<String, WAComponent> userComponents = WASdkProperties.getInstance().getComponentsByModule("USR");
        // An empty map returns "" at once, so the manifest mark below is read only when at least
        // one component is registered and every key is excluded by the loop.
        if (userComponents.isEmpty()) {
            return "";
        }

        // Returns the first key that is none of WINGA, WECHAT or QQ, in the iteration order of the
        // returned map. For example, keys {WINGA, QQ, HUAWEI} give "HUAWEI". With two such keys,
        // which one wins depends on that map's ordering.
        Iterator<String> iterator = userComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals("WINGA")
                    && !key.equals("WECHAT")
                    && !key.equals("QQ")) {
                return key;
            }
        }

        // Fallback for the case where every registered key is excluded: the manifest meta-data
        // entry "com.wa.sdk.CHANNEL_CONFIG_MARK", or "" when it is absent or empty.
        String cppMark = WAUtil.getMataDataFromManifest(WASdkProperties.getInstance().getApplicationContext(), "com.wa.sdk.CHANNEL_CONFIG_MARK");
        if (!StringUtil.isEmpty(cppMark)) {
            return cppMark;
        }
        return "";
    }

    /**
     * 设置登录交互流程类型
     *
     * @param flowType 流程类型
     */
    public static void setLoginFlowType(int flowType) {
        // Kept only in the shared `WASdkProperties` instance; nothing in this class reads it back.
        WASdkProperties.getInstance().setLoginFlowType(flowType);
    }

    public static void login(final Activity activity, final String platform, final WACallback<WALoginResult> callback, final String extInfo) {
        // A missing component is reported as error -102, and the login isn't attempted.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            }
            return;
        }

        // Builds the extra data only for platforms whose key starts with "YSDK"; for other
        // platforms the buffer stays empty.
        StringBuffer data = new StringBuffer();
        if (platform.startsWith("YSDK")) {
            data.append("{");
            data.append("\"platform\":\"" + platform + "\"");
            // `extInfo` is inserted as-is, so it must itself be a JSON value. For example,
            // platform "YSDK_QQ" with extInfo {"a":1} gives
            // {"platform":"YSDK_QQ","realExtInfo":{"a":1}}. A null or empty extInfo gives
            // "realExtInfo":"" instead.
            data.append(",\"realExtInfo\":" + (StringUtil.isEmpty(extInfo) ? "\"\"" : extInfo));
            data.append("}");
        }
        // A non-empty buffer means the YSDK wrapper was built; otherwise `extInfo` passes through
        // unchanged, null included. The boolean argument is always false on this path.
        user.login(activity, false, callback, data.length() > 0 ? data.toString() : extInfo);
    }

    public static void loginUI(final Activity activity, final boolean cache, final WACallback<WALoginResult> callback) {
        // UI login always goes to the WINGA component whatever the current channel, and the cache
        // flag is forwarded untouched.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported ui login : load api failed", null, null);
            }
            return;
        }

        user.loginUI(activity, cache, callback);
    }

    public static void clearLoginCache() {
        // Does nothing, and reports nothing, when no WINGA component can be created.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            return;
        }

        user.clearLoginCache();
    }

    public static void logout() {
        // Broadcast: each registered "USR" component is rebuilt from its own platform and module
        // and told to log out. Entries the factory can't build are skipped without any error.
        Map<String, WAComponent> userComponents = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> comps = userComponents.values();
        for (WAComponent comp : comps) {
            WAIUser user = WAComponentFactory.<WAIUser>createComponent(comp.getPlaf(), comp.getModule());
            if (user == null) {
                continue;
            }
            user.logout();
        }
    }

    public static void logout(final Activity activity) {
        // Same broadcast as `logout()`, but passes the activity through to each component's
        // `logout`.
        Map<String, WAComponent> userComponents = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> comps = userComponents.values();
        for (WAComponent comp : comps) {
            WAIUser user = WAComponentFactory.<WAIUser>createComponent(comp.getPlaf(), comp.getModule());
            if (user == null) {
                continue;
            }
            user.logout(activity);
        }
    }

    /**
     * 绑定帐号
     *
     * @param activity     上下文
     * @param accountId    帐号Id
     * @param platTypeName 所绑定账号的平台
     * @param callback     回调
     */
    public static void bindingAccount(Activity activity, String accountId, String platTypeName, WABindCallback callback) {
        // If no WINGA component exists, nothing is sent to the callback. An error is logged, and
        // only when a callback was given; the same pattern holds for `queryBoundAccount`,
        // `unBindAccount`, `createNewAccount` and `openAccountManager`.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA account manager not supported");
            }
            return;
        }
        user.bindingAccount(activity, accountId, platTypeName, callback);
    }

    /**
     * 查询已经绑定的帐号
     *
     * @param callback 回调
     */
    public static void queryBoundAccount(WACallback<WAAccountResult> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA account manager not supported");
            }
            return;
        }
        // The first argument is fixed to true for every query made through this method.
        user.queryBoundAccount(true, callback);
    }

    /**
     * 解绑帐号
     *
     * @param platTypeName 所绑定账号的平台
     * @param accountId    帐号Id
     * @param callback     回调
     */
    public static void unBindAccount(String platTypeName, String accountId, WACallback<WAResult> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA account manager not supported");
            }
            return;
        }
        user.unBindAccount(platTypeName, accountId, callback);
    }

    public static void switchAccount(final Activity activity, final String platform, final WACallback<WALoginResult> callback) {
        // QIHU360 uses the component's own switch flow; a missing component there gives error -102
        // and a log entry.
        if ("QIHU360".equals(platform)) {
            WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
            if (user == null) {
                LogUtil.e("WA_INTERFACE_3.9.4", "Login platform QIHU360 not supported!");
                if (callback != null) {
                    callback.onError(-102, "Login platform QIHU360 not supported!", null, null);
                }
                return;
            }
            user.switchAccount(activity, callback);
        } else {
            // All registered components are logged out before the new login is started, so the
            // login that follows runs after that broadcast rather than being undone by it.
            logout();
            // Reuses `login`, so a missing component still yields -102. The null extInfo becomes
            // "realExtInfo":"" for YSDK platforms.
            login(activity, platform, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int code, String message, WALoginResult data) {
                    if (callback != null) {
                        callback.onSuccess(code, message, data);
                    }
                }

                // A cancelled login is turned into error -203, so a `switchAccount` caller never
                // gets `onCancel` from this path.
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                // Errors pass through with their original code, message, data and throwable.
                @Override
                public void onError(int code, String message, WALoginResult data, Throwable e) {
                    if (callback != null) {
                        callback.onError(code, message, data, e);
                    }
                }
            }, null);
        }
    }

    /**
     * 创建新帐号
     *
     * @param callback 回调
     */
    public static void createNewAccount(WACallback<WALoginResult> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA account manager not supported");
            }
            return;
        }
        user.createNewAccount(callback);
    }

    public static void openAccountManager(Activity activity, WAAccountCallback callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA account manager not supported");
            }
            return;
        }
        user.openAccountManager(activity, callback);
    }

    /**
     * 检测当前账号是否已绑定平台账号
     *
     * @return true代表已绑定，false代表未绑定
     */
    public static boolean isBoundPlatformAccount() {
        // Returns false both when no WINGA component exists and when the component says the
        // account is unbound; the caller can't tell these cases apart.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            return false;
        }
        return user.isBoundPlatformAccount();
    }

    /**
     * 获取帐号信息
     *
     * @param activity 上下文
     * @param platform 对应帐号类型
     * @param callback 回调
     */
    public static void getAccountInfo(Activity activity, String platform, WACallback<WAUser> callback) {
        // Unlike `login`, a missing platform here is error 400, and the failure is logged even
        // when no callback was given. The same holds for the next three platform-keyed methods.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", "Get account info failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.getAccountInfo(activity, callback);
    }

    /**
     * 查询登录账号的认证状态
     *
     * @param activity 上下文
     * @param platform 对应帐号类型
     * @param callback 回调
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String platform, WACallback<Integer> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        // Result type is `Integer`; its meaning is defined by the component, not here.
        user.queryLoginUserAuthenticateState(activity, callback);
    }

    /**
     * 设置悬浮窗切换账户的回调
     *
     * @param activity 上下文
     * @param platform 对应帐号类型
     * @param callback 回调
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, String platform, WACallback<WALoginResult> callback) {
        // Registers a listener on the named platform's component; nothing is stored in this class.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", "Set suspend window change account listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.setSuspendWindowChangeAccountListener(activity, callback);
    }

    /**
     * 设置账户session失效的回调
     *
     * @param platform 对应帐号类型
     * @param callback 回调
     */
    public static void setSessionInvalidListener(String platform, WACallback<WAResult> callback) {
        // Only the component built for this call receives the listener.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", "Set session invalid listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.setSessionInvalidListener(callback);
    }

    /**
     * Submit role data.
     */
    public static void submitRoleData(String platform, Activity activity, Map<String, Object> dataParamsMap) {
        // Takes no callback, so a missing platform is visible only in the log.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", "Submit role data failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.submitRoleData(activity, dataParamsMap);
    }

    /**
     * 将启动数据分发给所有用户组件进行登录初始化处理
     *
     * @param context 上下文
     * @param intent  启动意图
     */
    public static void entryLoginInit(Context context, Intent intent) {
        // Broadcast like `logout`: every buildable "USR" component receives the same context and
        // intent, and unbuildable entries are skipped.
        Map<String, WAComponent> userComponents = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> comps = userComponents.values();
        for (WAComponent comp : comps) {
            WAIUser user = WAComponentFactory.<WAIUser>createComponent(comp.getPlaf(), comp.getModule());
            if (user == null) {
                continue;
            }
            user.entryLoginInit(context, intent);
        }
    }

    /**
     * 获取用户中心公告
     *
     * @param callback 回调数据
     */
    public static void getUserCenterNotice(WACallback<WAUserCenterResult> callback) {
        // Missing WINGA yields error 400 through the callback plus a log entry.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA get user center Notice not supported");
            return;
        }
        user.getUserCenterNoticeData(callback);
    }

    /**
     * 展示玩家中心 UI 界面
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> callback) {
        // Same failure handling as `getUserCenterNotice`; the component receives a `Context`, not
        // an `Activity`.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA show user center ui not supported");
            return;
        }
        user.showUserCenterNoticeUI(context, callback);
    }

    /**
     * 查询登录账户的认证信息
     *
     * @param activity 上下文
     * @param platform 对应帐号类型
     * @param callback 回调
     */
    public static void queryUserCertificationInfo(Activity activity, String platform, WACallback<WACertificationInfo> callback) {
        // Same failure pattern as `queryLoginUserAuthenticateState`, including the identical log
        // text.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_3.9.4", "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.queryUserCertificationInfo(activity, callback);
    }

    /**
     * 账户中心
     */
    public static void openAccountCenter(Activity activity, WAAccountCallback callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA AccountCenter not supported");
        }

    }

    /**
     * 实名认证
     */
    public static void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA RealNameAuth not supported");
        }
    }

    public static boolean canOpenRealNameAuth(Activity activity) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA RealNameAuth not supported");
        }
        return false;
    }
    /**
     * 账户切换
     */
    public static void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA AccountSwitch not supported");
        }
    }

    public static boolean canOpenAccountSwitch() {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA canOpenAccountSwitch not supported");
        }
        return false;
    }

    /**
     * 帐号管理入口是否开启
     */
    public static boolean canOpenAccountManager() {
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA canOpenAccountManager not supported");
        }
        return false;
    }

    public static void openReview(Activity activity, WACallback<Boolean> callback) {
        // Review is routed to the GOOGLE component. If it is missing, only a log entry is written
        // and the callback is not invoked.
        WAIUser user = WAComponentFactory.<WAIUser>createComponent("GOOGLE", "USR");
        if (user == null) {
            LogUtil.e("WA_INTERFACE_3.9.4", WAUserProxy.class.getSimpleName() + "--" + "WA openReview not supported");
            return;
        }
        user.openReview(activity,callback);
    }

}
