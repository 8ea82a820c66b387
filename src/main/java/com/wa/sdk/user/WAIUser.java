/*
 * Abstract contract for a platform's account features: login and logout, binding and unbinding
 * platform accounts, switching and creating accounts, account info and certification, role data,
 * user center notices and a review prompt. Most methods deliver their outcome through a WACallback
 * or one of the callback interfaces. isBoundPlatformAccount is the only one that returns a value
 * directly.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import java.util.Map;

/**
 * User component of a platform (module "USR"), called through WAUserProxy.
 */
public abstract class WAIUser {

    /**
     * cache and extInfo are passed through to the implementation, unlike loginUI, which takes no
     * extInfo.
     */
    public abstract void login(Activity activity, boolean cache, WACallback<WALoginResult> callback, String extInfo);

    public abstract void loginUI(Activity activity, boolean cache, WACallback<WALoginResult> callback);

    public abstract void clearLoginCache();

    /**
     * Two logout overloads: this one needs no Activity, and the other takes one.
     */
    public abstract void logout();

    public abstract void logout(Activity activity);

    /**
     * Uses WABindCallback, so a successful bind reports the bound WAUser.
     */
    public abstract void bindingAccount(Activity activity, String accountId, String platTypeName, WABindCallback callback);

    /**
     * filterCurrent is passed through to decide whether the account currently logged in is left
     * out of the result.
     */
    public abstract void queryBoundAccount(boolean filterCurrent, WACallback<WAAccountResult> callback);

    public abstract void unBindAccount(String platTypeName, String accountId, WACallback<WAResult> callback);

    public abstract void switchAccount(Activity activity, WACallback<WALoginResult> callback);

    public abstract void createNewAccount(WACallback<WALoginResult> callback);

    public abstract void openAccountManager(Activity activity, WAAccountCallback callback);

    public abstract boolean isBoundPlatformAccount();

    public abstract void getAccountInfo(Activity activity, WACallback<WAUser> callback);

    public abstract void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback);

    /**
     * Registers a callback rather than starting an action.
     */
    public abstract void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> callback);

    public abstract void setSessionInvalidListener(WACallback<WAResult> callback);

    /**
     * The role data is passed as a key-to-value map.
     */
    public abstract void submitRoleData(Activity activity, Map<String, Object> dataParamsMap);

    /**
     * Hands over the Intent the app was started with at login time.
     */
    public abstract void entryLoginInit(Context context, Intent intent);

    public abstract void getUserCenterNoticeData(WACallback<WAUserCenterResult> callback);

    public abstract void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> callback);

    public abstract void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback);

    public abstract void openReview(Activity activity, WACallback<Boolean> callback);
}
