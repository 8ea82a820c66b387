/*
 * Routes social-feature calls (sharing, invites, game requests, Facebook gifting, game sign-in,
 * achievements, groups and rankings) to whichever platform component the factory returns for a
 * platform name under the module key "SOC". Each method looks the component up again on every call
 * and forwards its arguments, so this class keeps no state and needs no call order. When the
 * lookup returns null, methods differ: most report code 400 to a non-null callback, some also or
 * only log under one tag, and the int and boolean queries return 400 or false. The Facebook
 * methods fix the platform to "FACEBOOK", while getCurrChannel and entryShareInit walk every
 * registered "SOC" component instead of taking a platform name.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * All members are static and there are no fields, so every method is independent: whether a
 * feature works is decided only by what WAComponentFactory returns at the moment of the call.
 */
public class WASocialProxy {

    /**
     * True only when the factory yields a component for this platform under "SOC", so a missing
     * platform gives false rather than an exception.
     */
    public static boolean isAvailable(String platform) {
        return WAComponentFactory.<WAISocial>createComponent(platform, "SOC") != null;
    }

    // Returns the first social platform that is not WINGA, or the last one found
    public static String getCurrChannel(){
        // Starts empty and is overwritten on each pass, so with no "SOC" components registered the
        // loop never runs and this initial value is returned as is.
        String plf="";
        // Order follows the iteration order of the map returned for "SOC"; with components WINGA
        // then FACEBOOK the loop stops on FACEBOOK, but with only WINGA it ends holding WINGA.
        for (WAComponent socialSDK : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            plf=socialSDK.getPlaf();
            if(!plf.equals("WINGA")){
                break;
            }
        }
        return plf;
    }

    /**
     * Looks up the platform's social component and, if present, hands it all five remaining
     * arguments unchanged; the Activity is needed because the component receives it directly.
     */
    public static void share(Activity activity, String platform, WAShareContent sharedContent, boolean isSnap, String hashTag, WACallback<WAShareResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        // A null component means the factory has nothing registered for this platform under "SOC";
        // the else branch turns that into a callback error instead of a NullPointerException.
        if (socialSDK != null) {
            socialSDK.share(activity, sharedContent, isSnap, hashTag, callback);
        } else {
            // A null callback is allowed: the missing-platform case is then silently dropped with
            // no log line in this method.
            if (callback != null) {
                // Code 400 and a formatted message, e.g. platform "GOOGLE" gives: Platform
                // "GOOGLE" not found module named "SOC"; the last two onError arguments are always
                // null on this path.
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Convenience overload that fixes isSnap to false and reuses the full share path, so lookup
     * and error handling stay in one place.
     */
    public static void share(Activity activity, String platform, WAShareContent sharedContent, String hashTag, WACallback<WAShareResult> callback) {
        share(activity, platform, sharedContent, false, hashTag, callback);
    }

    /**
     * Forwards both URLs untouched to the platform component; a missing platform is reported only
     * through the callback, not logged.
     */
    public static void appInvite(Activity activity, String platform, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.appInvite(activity, appLinkUrl, previewImageUrl, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * The limit is passed straight through, so any meaning of zero or negative values is decided
     * by the platform component.
     */
    public static void queryInvitableFriends(Activity activity, String platform, long limit, WACallback<WAFriendsResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryInvitableFriends(activity, limit, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Forwards every argument in the same order to the component's long sendRequest, including
     * filters, exclude_ids and suggestions, which this method does not inspect or default.
     */
    public static void sendRequest(Activity activity, String platform, String title, String message,
                                   String filters, String exclude_ids,
                                   List<String> suggestions, WACallback<WARequestSendResult> callback,
                                   String gameRequestActionType) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.sendRequest(activity, title, message, filters, exclude_ids, suggestions, callback, gameRequestActionType);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Calls the component's shorter sendRequest overload rather than the long one with nulls, so
     * defaults for filters and suggestions come from the component.
     */
    public static void sendRequest(Activity activity, String platform, String title, String message,
                                   WACallback<WARequestSendResult> callback, String gameRequestActionType) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.sendRequest(activity, title, message, callback, gameRequestActionType);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Forwards the title, message and selected ids list as given; a null or empty list reaches the
     * component unchanged.
     */
    public static void gameInvite(Activity activity, String platform, String msg_title, String msg, List<String> select_ids, WACallback<WAInviteResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.gameInvite(activity, msg_title, msg, select_ids, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * The Context is accepted but not passed on; the component receives only refer, fbIds and
     * callback, so this overload behaves exactly like the one without a Context.
     */
    public static void createInviteRecord(Context context, String platform, String refer, Collection<String> fbIds, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.createInviteRecord(refer, fbIds, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Context-free variant: same lookup, same forwarded arguments and same 400 error as the
     * overload above.
     */
    public static void createInviteRecord(String platform, String refer, Collection<String> fbIds, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.createInviteRecord(refer, fbIds, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Only the Activity and callback reach the component; failure to find the platform is reported
     * via the callback without logging.
     */
    public static void inviteInstallReward(Activity activity, String platform, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.inviteInstallReward(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * The Activity is ignored and only the event name and callback are forwarded, so this matches
     * the overload that takes no Activity.
     */
    public static void inviteEventReward(Activity activity, String platform, String inviteEventName, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.inviteEventReward(inviteEventName, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Same behaviour as the Activity overload above, for callers without an Activity.
     */
    public static void inviteEventReward(String platform, String inviteEventName, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.inviteEventReward(inviteEventName, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Forwards to the component's friend query; the result type matches queryInvitableFriends but
     * no limit is passed here.
     */
    public static void queryFriends(Activity activity, String platform, WACallback<WAFriendsResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryFriends(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Platform is hard-wired to "FACEBOOK", so callers cannot pick another platform and the error
     * message always names FACEBOOK when that component is absent.
     */
    public static void queryFBGraphObjects(Activity activity, String query, WACallback<WAFBGraphObjectResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.queryFBGraphObjects(activity, query, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Same fixed "FACEBOOK" lookup as queryFBGraphObjects; query, titles, message and selected ids
     * are forwarded in the same order.
     */
    public static void fbSendGift(Activity activity, String query, String msg_title, String msg, List<String> select_ids, WACallback<WAGiftingResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.fbSendGift(activity, query, msg_title, msg, select_ids, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Mirrors fbSendGift argument for argument but calls fbAskForGift on the component.
     */
    public static void fbAskForGift(Activity activity, String query, String msg_title, String msg, List<String> select_ids, WACallback<WAGiftingResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.fbAskForGift(activity, query, msg_title, msg, select_ids, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Takes no platform or query; the Facebook component alone decides what counts as a received
     * gift.
     */
    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.fbQueryReceivedGifts(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * Same shape as fbQueryReceivedGifts, reaching the component's ask-for-gift request query
     * instead.
     */
    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.fbQueryAskForGiftRequests(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * The query string is forwarded as given to the Facebook component's delete call; the result
     * is a plain WAResult.
     */
    public static void fbDeleteRequest(Activity activity, String query, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent("FACEBOOK", "SOC");

        if (socialSDK != null) {
            socialSDK.fbDeleteRequest(activity, query, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", "FACEBOOK", "SOC"),
                        null, null);
            }
        }
    }

    /**
     * From here on, most methods on a missing platform both notify the callback (when non-null)
     * and write an error log, so the failure is visible even with no callback.
     */
    public static void signInGame(Activity activity, String platform, final WACallback<WAPlayer> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.signInGame(activity, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }


            // The log line is written whether or not a callback was supplied.
            LogUtil.e("WA_INTERFACE_3.9.4", "Sign in game service failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Has no callback, so a missing platform can only surface through the error log.
     */
    public static void signOutGame(String platform) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.signOutGame();
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Sign out game service failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Context, id and callback are forwarded; a missing platform gives a 400 callback error and a
     * log entry.
     */
    public static void unlockAchievement(Context context, String platform, String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.unlockAchievement(context, achievementId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Unlock achievement failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * The step count is forwarded unchanged, so validation of zero or negative steps is left to
     * the component.
     */
    public static void increaseAchievement(Context context, String platform, String achievementId, int step, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.increaseAchievement(context, achievementId, step, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Increase achievement failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Returns whatever int the component returns; a missing platform yields 400, the same code the
     * callback paths report for this case.
     */
    public static int displayAchievement(Activity activity, String platform) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            return socialSDK.displayAchievement(activity);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Display achievement failed: Platform " + "\"" + platform + "\" not found");

            return 400;
        }
    }

    /**
     * Unlike the methods above, the callback is never invoked when the platform is missing; the
     * caller must read the returned 400 instead.
     */
    public static int displayAchievement(Activity activity, String platform, final WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            return socialSDK.displayAchievement(activity, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Display achievement failed: Platform " + "\"" + platform + "\" not found");
            return 400;
        }
    }

    /**
     * Returns false for a missing platform, so "not signed in" and "platform not available" look
     * the same to the caller; the log entry is the only way to tell them apart.
     */
    public static boolean isGameSignedIn(Context context, String platform) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            return socialSDK.isGameSignedIn(context);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Display achievement failed: Platform " + "\"" + platform + "\" not found");
            return false;
        }
    }

    /**
     * Forwards the steps value as given, leaving its meaning to the component; failure path
     * matches increaseAchievement.
     */
    public static void setStepsAchievement(Context context, String platform, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.setStepsAchievement(context, achievementId, steps, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Set achievement steps failed: Platform " + "\"" + platform + "\" not found");
        }

    }

    /**
     * Same lookup, callback error and logging as unlockAchievement, calling reveal on the
     * component.
     */
    public static void revealAchievement(Context context, String platform, String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.revealAchievement(context, achievementId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Reveal achievement failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * forceReload is passed through, so whether cached achievements are reused is the component's
     * choice.
     */
    public static void loadAchievements(Context context, String platform, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.loadAchievements(context, forceReload, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Load achievements failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * The groupIds array is forwarded as is; a null or empty array reaches the component
     * unchanged.
     */
    public static void getGroupByGid(Activity activity, String platform, String[] groupIds, String msg, WACallback<WAGroupResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.getGroupByGid(activity, groupIds, msg, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Get group by id failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Forwards only the Activity, message and callback; which group is linked to the app is
     * resolved by the component.
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String platform, String msg, WACallback<WAGroupResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.getCurrentAppLinkedGroup(activity, msg, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Get Current app linked group failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Same shape as getCurrentAppLinkedGroup, calling the component's current-user group query.
     */
    public static void getCurrentUserGroup(Activity activity, String platform, String msg, WACallback<WAGroupResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.getCurrentUserGroup(activity, msg, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Get current user group failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * The callback carries a Boolean; on a missing platform it gets onError rather than a false
     * value.
     */
    public static void isCurrentUserGroupMember(Activity activity, String platform, String groupId, String memberUserId, WACallback<Boolean> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.isCurrentUserGroupMember(activity, groupId, memberUserId, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Get current user if member of group failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Both ids and message are passed through; failure handling matches the other group methods.
     */
    public static void joinGroup(Activity activity, String platform, String groupId, String msg, WACallback<WAResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.joinGroup(activity, groupId, msg, callback);
        } else {
            if (callback != null) {
                callback.onError(400,
                        String.format("Platform \"%s\" not found module named \"%s\"", platform, "SOC"),
                        null, null);
            }

            LogUtil.e("WA_INTERFACE_3.9.4", "Join group failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * No callback here, so a missing platform is only logged and the caller gets no signal.
     */
    public static void openGroupPage(Activity activity, String platform, String groupId, String msg) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.openGroupPage(activity, groupId, msg);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Open group page failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * From here on a missing platform is only logged: the callback is never invoked, so a caller
     * waiting on it gets no response.
     */
    public static void queryInitInfoIntent(Activity activity, String platform, WACallback<String> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryInitInfoIntent(activity, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Query Init Info Intent failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * The userId is forwarded unchanged; the String result comes straight from the component.
     */
    public static void queryUserDetail(Activity activity, String platform, String userId, WACallback<String> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryUserDetail(activity, userId, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Query User Detail failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Forwards the message and callback; on a missing platform the callback is not called.
     */
    public static void inviteFriendUI(Activity activity, String platform, String msg, WACallback<WARequestSendResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.inviteFriendUI(activity, msg, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Invite Friend UI failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Score and rank are passed through as given; the Integer result comes from the component.
     */
    public static void uploadScore(Activity activity, String platform, int score, String rank, WACallback<Integer> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.uploadScore(activity, score, rank, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Upload Score failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * timeSpan and socialScope are forwarded unchanged; their accepted values are defined by the
     * component.
     */
    public static void queryRankFriend(Activity activity, String platform, int timeSpan, boolean socialScope, WACallback<WARankResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryRankFriend(activity, timeSpan, socialScope, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Query Rank Friend failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Same arguments as queryRankFriend but routed to the global rank list call.
     */
    public static void queryGlobalRankList(Activity activity, String platform, int timeSpan, boolean socialScope, WACallback<WARankResult> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryGlobalRankList(activity, timeSpan, socialScope, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Query Global Rank List failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Takes no socialScope; the callback's Integer result is set by the component.
     */
    public static void queryGlobalRankListUI(Activity activity, String platform, int timeSpan, WACallback<Integer> callback) {
        WAISocial socialSDK = WAComponentFactory.createComponent(platform, "SOC");

        if (socialSDK != null) {
            socialSDK.queryGlobalRankListUI(activity, timeSpan, callback);
        } else {
            LogUtil.e("WA_INTERFACE_3.9.4", "Query Global Rank List UI failed: Platform " + "\"" + platform + "\" not found");
        }
    }

    /**
     * Broadcasts the same Activity and Intent to every registered "SOC" component, unlike the
     * other methods that target one platform.
     */
    public static void entryShareInit(Activity activity,Intent intent) {
        for (WAComponent socialSDK : WASdkProperties.getInstance().getComponentsByModule("SOC").values()) {
            // Each entry is re-created through the factory from its own platform and module, and
            // any entry for which the factory returns null is skipped without logging.
            WAISocial socialSocialSDK=WAComponentFactory.createComponent(socialSDK.getPlaf(),socialSDK.getModule());
            if(socialSocialSDK!=null)
                socialSocialSDK.entryShareInit(activity,intent);

        }
    }

}
