/*
 * Abstract contract for a platform's social features: sharing, invites and game requests, friend
 * and graph queries, gifts, game sign-in and achievements, groups, ranks, and share intents.
 * Almost every method returns void and delivers its outcome later through a WACallback typed to a
 * result model. The exceptions return a value directly: both displayAchievement overloads return
 * an int and isGameSignedIn returns a boolean. signOutGame, openGroupPage and entryShareInit take
 * no callback at all.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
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
 * Social component of a platform (module "SOC"), called through WASocialProxy.
 */
public abstract class WAISocial {

    /**
     * isSnap and hashTag are passed straight to the platform implementation, next to the content
     * being shared.
     */
    public abstract void share(Activity activity, WAShareContent shareContent, boolean isSnap, String hashTag, WACallback<WAShareResult> callback);

    public abstract void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback);

    public abstract void queryInvitableFriends(Activity activity, long limit, WACallback<WAFriendsResult> callback);

    /**
     * The full form of a game request, with filters, excludeIds and suggestions.
     * gameRequestActionType comes last, after the callback.
     */
    public abstract void sendRequest(Activity activity, String title, String message, String filters, String excludeIds,
                                     List<String> suggestions, WACallback<WARequestSendResult> callback,
                                     String gameRequestActionType);

    /**
     * Shorter overload without filters, exclusions or suggestions. It keeps the same trailing
     * gameRequestActionType.
     */
    public abstract void sendRequest(Activity activity, String title, String message,
                                     WACallback<WARequestSendResult> callback, String gameRequestActionType);

    public abstract void gameInvite(Activity activity, String msgTitle, String msg, List<String> selectIds, WACallback<WAInviteResult> callback);

    /**
     * Takes the invited ids as a Collection, while the gift and invite methods take a List.
     */
    public abstract void createInviteRecord(String refer, Collection<String> fbIds, WACallback<WAResult> callback);

    public abstract void inviteInstallReward(Activity activity, WACallback<WAResult> callback);

    public abstract void inviteEventReward(String inviteEventName, WACallback<WAResult> callback);

    public abstract void queryFriends(Activity activity, WACallback<WAFriendsResult> callback);

    public abstract void queryFBGraphObjects(Activity activity, String query, WACallback<WAFBGraphObjectResult> callback);

    /**
     * Sending and asking for gifts share one signature; the two differ only in the action the
     * implementation performs.
     */
    public abstract void fbSendGift(Activity activity, String query, String msgTitle, String msg, List<String> selectIds, WACallback<WAGiftingResult> callback);

    public abstract void fbAskForGift(Activity activity, String query, String msgTitle, String msg, List<String> selectIds, WACallback<WAGiftingResult> callback);

    public abstract void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback);

    public abstract void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback);

    /**
     * Takes only a query string naming what to delete and reports a plain WAResult.
     */
    public abstract void fbDeleteRequest(Activity activity, String query, WACallback<WAResult> callback);

    public abstract void signInGame(Activity activity, WACallback<WAPlayer> callback);

    public abstract void signOutGame();

    /**
     * The achievement calls take a Context rather than an Activity, except displayAchievement,
     * which shows UI.
     */
    public abstract void unlockAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    /**
     * step is the amount to add to the achievement's progress, while setStepsAchievement sets the
     * progress to steps.
     */
    public abstract void increaseAchievement(Context context, String achievementId, int step, WACallback<WAUpdateAchievementResult> callback);

    /**
     * Returns an int straight away instead of calling back. The second overload also takes a
     * callback for the later outcome.
     */
    public abstract int displayAchievement(Activity activity);

    public abstract int displayAchievement(Activity activity, WACallback<WAResult> callback);

    public abstract boolean isGameSignedIn(Context context);

    public abstract void setStepsAchievement(Context context, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback);

    public abstract void revealAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback);

    /**
     * forceReload is passed through to the implementation to decide whether cached achievements
     * may be reused.
     */
    public abstract void loadAchievements(Context context, boolean forceReload, WACallback<WALoadAchievementResult> callback);

    /**
     * Accepts several group ids in one call.
     */
    public abstract void getGroupByGid(Activity activity, String[] groupIds, String msg, WACallback<WAGroupResult> callback);

    public abstract void getCurrentAppLinkedGroup(Activity activity, String msg, WACallback<WAGroupResult> callback);

    public abstract void getCurrentUserGroup(Activity activity, String msg, WACallback<WAGroupResult> callback);

    /**
     * The membership answer comes back as a Boolean through the callback, not as a return value.
     */
    public abstract void isCurrentUserGroupMember(Activity activity, String groupId, String memberUserId, WACallback<Boolean> callback);

    public abstract void joinGroup(Activity activity, String groupId, String msg, WACallback<WAResult> callback);

    public abstract void openGroupPage(Activity activity, String groupId, String msg);

    public abstract void queryInitInfoIntent(Activity activity, WACallback<String> callback);

    public abstract void queryUserDetail(Activity activity, String userId, WACallback<String> callback);

    public abstract void inviteFriendUI(Activity activity, String msg, WACallback<WARequestSendResult> callback);

    /**
     * The callback carries an Integer, as do queryGlobalRankListUI's.
     */
    public abstract void uploadScore(Activity activity, int score, String rank, WACallback<Integer> callback);

    /**
     * timeSpan and socialScope pick which ranking is returned. The UI variant takes only timeSpan.
     */
    public abstract void queryRankFriend(Activity activity, int timeSpan, boolean socialScope, WACallback<WARankResult> callback);

    public abstract void queryGlobalRankList(Activity activity, int timeSpan, boolean socialScope, WACallback<WARankResult> callback);

    public abstract void queryGlobalRankListUI(Activity activity, int timeSpan, WACallback<Integer> callback);

    /**
     * Hands the Intent the activity was opened with to the social component; there is no callback.
     */
    public abstract void entryShareInit(Activity activity, Intent intent);
}
