/*
 * Stand-in for the SDK maker's sign-in service (the user component, module "USR", registered for
 * WINGA and the login platforms): accounts are made up here and kept in memory, per component.
 */
package standin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StandInUser extends WAIUser {
    private static final String TAG = "StandInUser";
    private static final Random RANDOM = new Random();

    /** The logged in account, made up at the first login and kept until logout. */
    private WALoginResult account;
    /** Bound platform accounts by platform name. */
    private final Map<String, WAUser> boundAccounts = new LinkedHashMap<String, WAUser>();

    @Override
    public void login(Activity activity, boolean cache, WACallback<WALoginResult> callback, String extInfo) {
        if (account == null) {
            account = newAccount();
        }
        LogUtil.d(TAG, "login " + account.getPlatform() + " " + account.getUserId());
        if (callback != null) {
            callback.onSuccess(200, "Login success", account);
        }
    }

    @Override
    public void loginUI(Activity activity, boolean cache, WACallback<WALoginResult> callback) {
        if (!cache) {
            account = null;
        }
        login(activity, cache, callback, null);
    }

    @Override
    public void clearLoginCache() {
        account = null;
    }

    @Override
    public void logout() {
        account = null;
    }

    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public void bindingAccount(Activity activity, String accountId, String platTypeName, WABindCallback callback) {
        if (StringUtil.isEmpty(platTypeName) || boundAccounts.containsKey(platTypeName)) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platTypeName + "\" can not be bound", null, null);
            }
            return;
        }
        WAUser user = new WAUser();
        user.setId(StringUtil.isEmpty(accountId) ? newId() : accountId);
        user.setName(platTypeName.toLowerCase() + "_" + user.getId());
        user.setPlatform(platTypeName);
        boundAccounts.put(platTypeName, user);
        if (callback != null) {
            callback.onSuccess(200, "Bind success", user);
        }
    }

    @Override
    public void queryBoundAccount(boolean filterCurrent, WACallback<WAAccountResult> callback) {
        WAAccountResult result = new WAAccountResult();
        result.setCode(200);
        result.setAccounts(new ArrayList<WAUser>(boundAccounts.values()));
        if (callback != null) {
            callback.onSuccess(200, "", result);
        }
    }

    @Override
    public void unBindAccount(String platTypeName, String accountId, WACallback<WAResult> callback) {
        WAUser user = boundAccounts.get(platTypeName);
        if (user == null || !user.getId().equals(accountId)) {
            if (callback != null) {
                callback.onError(400, "Account " + accountId + " of \"" + platTypeName + "\" is not bound", null, null);
            }
            return;
        }
        boundAccounts.remove(platTypeName);
        if (callback != null) {
            callback.onSuccess(200, "Unbind success", new WAResult(200, "Unbind success"));
        }
    }

    @Override
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
        createNewAccount(callback);
    }

    @Override
    public void createNewAccount(WACallback<WALoginResult> callback) {
        account = newAccount();
        if (callback != null) {
            callback.onSuccess(200, "", account);
        }
    }

    /** The player picks a new account at once; the callback hears of the change. */
    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        account = newAccount();
        LogUtil.d(TAG, "account manager switched to " + account.getUserId());
        if (callback != null) {
            callback.onLoginAccountChanged(account);
        }
    }

    @Override
    public boolean isBoundPlatformAccount() {
        return !boundAccounts.isEmpty();
    }

    @Override
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        if (callback == null) {
            return;
        }
        if (account == null) {
            callback.onError(400, "Not logged in", null, null);
            return;
        }
        WAUser user = new WAUser();
        user.setId(account.getUserId());
        user.setPlatform(account.getPlatform());
        callback.onSuccess(200, "", user);
    }

    @Override
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback) {
        if (callback != null) {
            callback.onSuccess(200, "", account == null ? 0 : 1);
        }
    }

    /** There is no float window or session to lose here, so the listener is never called. */
    @Override
    public void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> callback) {
    }

    @Override
    public void setSessionInvalidListener(WACallback<WAResult> callback) {
    }

    @Override
    public void submitRoleData(Activity activity, Map<String, Object> dataParamsMap) {
        LogUtil.d(TAG, "submitRoleData " + dataParamsMap);
    }

    @Override
    public void entryLoginInit(Context context, Intent intent) {
    }

    @Override
    public void getUserCenterNoticeData(WACallback<WAUserCenterResult> callback) {
        WAUserCenterResult result = new WAUserCenterResult();
        result.setCode(200);
        result.setMessage("No notice");
        if (callback != null) {
            callback.onSuccess(200, "", result);
        }
    }

    @Override
    public void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> callback) {
        getUserCenterNoticeData(callback);
    }

    @Override
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        if (callback != null) {
            callback.onSuccess(200, "", new WACertificationInfo());
        }
    }

    @Override
    public void openReview(Activity activity, WACallback<Boolean> callback) {
        if (callback != null) {
            callback.onSuccess(200, "", Boolean.TRUE);
        }
    }

    private WALoginResult newAccount() {
        String platform = getPlatform();
        WALoginResult result = new WALoginResult(newId(), UUID.randomUUID().toString(),
                newId(), UUID.randomUUID().toString(), platform);
        result.setCode(200);
        result.setMessage("Login success");
        return result;
    }

    private static String newId() {
        return String.valueOf(100000000L + RANDOM.nextInt(900000000));
    }

    /** The platform this component is registered for: the one the factory hands this object out for. */
    private String getPlatform() {
        for (WAComponent comp : WASdkProperties.getInstance().getComponentsByModule("USR").values()) {
            if (WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule()) == this) {
                return comp.getPlaf();
            }
        }
        return "";
    }
}
