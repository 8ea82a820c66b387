/*
 * Stand-in for the SDK maker's social service (the social component, module "SOC", registered for
 * FACEBOOK): there is no social network behind it, so every call is noted and answered with an
 * empty success.
 */
package standin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.social.WAISocial;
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

public class StandInSocial extends WAISocial {
    private static final String TAG = "StandInSocial";

    private boolean signedIn = false;

    @Override
    public void share(Activity activity, WAShareContent shareContent, boolean isSnap, String hashTag, WACallback<WAShareResult> callback) {
        answer("share", callback, new WAShareResult());
    }

    @Override
    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        answer("appInvite", callback, new WAResult());
    }

    @Override
    public void queryInvitableFriends(Activity activity, long limit, WACallback<WAFriendsResult> callback) {
        answer("queryInvitableFriends", callback, new WAFriendsResult());
    }

    @Override
    public void sendRequest(Activity activity, String title, String message, String filters, String excludeIds,
                            List<String> suggestions, WACallback<WARequestSendResult> callback,
                            String gameRequestActionType) {
        answer("sendRequest", callback, new WARequestSendResult());
    }

    @Override
    public void sendRequest(Activity activity, String title, String message,
                            WACallback<WARequestSendResult> callback, String gameRequestActionType) {
        answer("sendRequest", callback, new WARequestSendResult());
    }

    @Override
    public void gameInvite(Activity activity, String msgTitle, String msg, List<String> selectIds, WACallback<WAInviteResult> callback) {
        answer("gameInvite", callback, new WAInviteResult());
    }

    @Override
    public void createInviteRecord(String refer, Collection<String> fbIds, WACallback<WAResult> callback) {
        answer("createInviteRecord", callback, new WAResult());
    }

    @Override
    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
        answer("inviteInstallReward", callback, new WAResult());
    }

    @Override
    public void inviteEventReward(String inviteEventName, WACallback<WAResult> callback) {
        answer("inviteEventReward", callback, new WAResult());
    }

    @Override
    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
        answer("queryFriends", callback, new WAFriendsResult());
    }

    @Override
    public void queryFBGraphObjects(Activity activity, String query, WACallback<WAFBGraphObjectResult> callback) {
        answer("queryFBGraphObjects", callback, new WAFBGraphObjectResult());
    }

    @Override
    public void fbSendGift(Activity activity, String query, String msgTitle, String msg, List<String> selectIds, WACallback<WAGiftingResult> callback) {
        answer("fbSendGift", callback, new WAGiftingResult());
    }

    @Override
    public void fbAskForGift(Activity activity, String query, String msgTitle, String msg, List<String> selectIds, WACallback<WAGiftingResult> callback) {
        answer("fbAskForGift", callback, new WAGiftingResult());
    }

    @Override
    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        answer("fbQueryReceivedGifts", callback, new WAFBGameRequestResult());
    }

    @Override
    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        answer("fbQueryAskForGiftRequests", callback, new WAFBGameRequestResult());
    }

    @Override
    public void fbDeleteRequest(Activity activity, String query, WACallback<WAResult> callback) {
        answer("fbDeleteRequest", callback, new WAResult());
    }

    @Override
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        signedIn = true;
        answer("signInGame", callback, new WAPlayer());
    }

    @Override
    public void signOutGame() {
        signedIn = false;
    }

    @Override
    public void unlockAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        answer("unlockAchievement", callback, new WAUpdateAchievementResult());
    }

    @Override
    public void increaseAchievement(Context context, String achievementId, int step, WACallback<WAUpdateAchievementResult> callback) {
        answer("increaseAchievement", callback, new WAUpdateAchievementResult());
    }

    @Override
    public int displayAchievement(Activity activity) {
        LogUtil.d(TAG, "displayAchievement");
        return 200;
    }

    @Override
    public int displayAchievement(Activity activity, WACallback<WAResult> callback) {
        answer("displayAchievement", callback, new WAResult());
        return 200;
    }

    @Override
    public boolean isGameSignedIn(Context context) {
        return signedIn;
    }

    @Override
    public void setStepsAchievement(Context context, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        answer("setStepsAchievement", callback, new WAUpdateAchievementResult());
    }

    @Override
    public void revealAchievement(Context context, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        answer("revealAchievement", callback, new WAUpdateAchievementResult());
    }

    @Override
    public void loadAchievements(Context context, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        answer("loadAchievements", callback, new WALoadAchievementResult());
    }

    @Override
    public void getGroupByGid(Activity activity, String[] groupIds, String msg, WACallback<WAGroupResult> callback) {
        answer("getGroupByGid", callback, new WAGroupResult());
    }

    @Override
    public void getCurrentAppLinkedGroup(Activity activity, String msg, WACallback<WAGroupResult> callback) {
        answer("getCurrentAppLinkedGroup", callback, new WAGroupResult());
    }

    @Override
    public void getCurrentUserGroup(Activity activity, String msg, WACallback<WAGroupResult> callback) {
        answer("getCurrentUserGroup", callback, new WAGroupResult());
    }

    @Override
    public void isCurrentUserGroupMember(Activity activity, String groupId, String memberUserId, WACallback<Boolean> callback) {
        answer("isCurrentUserGroupMember", callback, Boolean.FALSE);
    }

    @Override
    public void joinGroup(Activity activity, String groupId, String msg, WACallback<WAResult> callback) {
        answer("joinGroup", callback, new WAResult());
    }

    @Override
    public void openGroupPage(Activity activity, String groupId, String msg) {
        LogUtil.d(TAG, "openGroupPage " + groupId);
    }

    @Override
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {
        answer("queryInitInfoIntent", callback, "");
    }

    @Override
    public void queryUserDetail(Activity activity, String userId, WACallback<String> callback) {
        answer("queryUserDetail", callback, "");
    }

    @Override
    public void inviteFriendUI(Activity activity, String msg, WACallback<WARequestSendResult> callback) {
        answer("inviteFriendUI", callback, new WARequestSendResult());
    }

    @Override
    public void uploadScore(Activity activity, int score, String rank, WACallback<Integer> callback) {
        answer("uploadScore", callback, score);
    }

    @Override
    public void queryRankFriend(Activity activity, int timeSpan, boolean socialScope, WACallback<WARankResult> callback) {
        answer("queryRankFriend", callback, new WARankResult());
    }

    @Override
    public void queryGlobalRankList(Activity activity, int timeSpan, boolean socialScope, WACallback<WARankResult> callback) {
        answer("queryGlobalRankList", callback, new WARankResult());
    }

    @Override
    public void queryGlobalRankListUI(Activity activity, int timeSpan, WACallback<Integer> callback) {
        answer("queryGlobalRankListUI", callback, 0);
    }

    @Override
    public void entryShareInit(Activity activity, Intent intent) {
        LogUtil.d(TAG, "entryShareInit");
    }

    private static <T> void answer(String call, WACallback<T> callback, T result) {
        LogUtil.d(TAG, call);
        if (result instanceof WAResult) {
            ((WAResult) result).setCode(200);
        }
        if (callback != null) {
            callback.onSuccess(200, "", result);
        }
    }
}
