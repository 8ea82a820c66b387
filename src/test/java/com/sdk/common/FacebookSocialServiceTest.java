/*
 * Drives MainActivity under Robolectric to check how the static FacebookSocialService calls become
 * started activities and then game callbacks. Each test calls a service method and reads the
 * intent that the activity started for a result. It then feeds a result back through deliver,
 * which calls receiveResult and idles the main looper so that posted work runs. What the game
 * receives is read from log lines under the NativeGame tag, and graph calls are read from the
 * GraphRequest tag. The deep-link test builds a second activity from a VIEW intent and reads the
 * query that the service kept.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.peldenia.ddtank.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Job 15: Facebook login, game requests, sharing and the deep-link query, as MainActivity wires them. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialServiceTest {
    /**
     * Built fresh before every test. The service's started intents are looked for on this
     * activity's shadow.
     */
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any work the activity posted while starting, so later checks see only what the test
        // itself caused.
        idle();
    }

    @Test
    public void loginReachesGameWithTokenAndUserId() {
        FacebookSocialService.getAccessTokenAndUserId();
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("standin.facebook.LOGIN", login.intent.getAction());
        // The list comparison is ordered, so the login must ask for exactly these three
        // permissions in this order.
        assertEquals(Arrays.asList("public_profile", "user_friends", "email"),
                login.intent.getStringArrayListExtra("permissions"));

        deliver(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-1").putExtra("user_id", "1001"));
        // The token and user id from the result reach the game as one call, and that is the only
        // line under the tag.
        assertEquals(Arrays.asList("nativeGetAccessTokenAndUserId(tok-1, 1001)"), gameLog());
    }

    @Test
    public void gameRequestReachesGameWithIdAndRecipients() {
        FacebookSocialService.sendRequest("u1,u2", "Come play", "Invite", "gift=1");
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("standin.facebook.GAME_REQUEST", request.intent.getAction());
        assertEquals("Invite", request.intent.getStringExtra("title"));
        assertEquals("Come play", request.intent.getStringExtra("message"));
        assertEquals("gift=1", request.intent.getStringExtra("data"));

        deliver(request, Activity.RESULT_OK, new Intent().putExtra("request_id", "req-9").putExtra("to", "u1,u2"));
        // The result's "to" value u1,u2 is split at the comma into indexed entries [0] and [1]
        // after the request id, and each entry ends with a comma.
        assertEquals(Arrays.asList("nativeSendRequestCallback(request_id='req-9',[0]='u1',[1]='u2',)"), gameLog());
    }

    @Test
    public void emptyTitleAndMessageFallBackToDefaultText() {
        // An empty message and a null title both fall back to the default text, while null data
        // becomes an empty string rather than being left out.
        FacebookSocialService.sendRequest("u1", "", null, null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Gunny", request.getStringExtra("title"));
        assertEquals("Gunny", request.getStringExtra("message"));
        assertEquals("", request.getStringExtra("data"));
    }

    @Test
    public void deleteRequestSendsGraphDeleteAsLoggedInUser() {
        FacebookSocialService.getAccessTokenAndUserId();
        deliver(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tok-3").putExtra("user_id", "1003"));
        // A login comes first because the graph delete is sent as user 1003, taken from the
        // delivered login result.
        FacebookSocialService.deleteRequest("req-9_1003");
        // The delete runs through the main looper, so it must be idled before the GraphRequest log
        // is read.
        idle();
        assertEquals("DELETE req-9_1003 as user 1003", ShadowLog.getLogsForTag("GraphRequest").get(0).msg);
    }

    @Test
    public void sharingStartsShareIntentWithLink() {
        MainActivity.doSdkSharing("https://game.example/p", "Title", "caption", "Desc", "https://game.example/p.png");
        // The share intent is only started once the looper has run.
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://game.example/p", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void deepLinkQueryOfLaunchIntentIsKeptOnResume() {
        // With no deep link yet, the kept query is an empty string, not null.
        assertEquals("", FacebookSocialService.getAnalysicSoruceURL());
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("ddtank://open?source=fb&campaign=spring"));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Each query parameter is written as name='value' followed by a comma, in the order it
        // appears in the URI.
        assertEquals("source='fb',campaign='spring',", FacebookSocialService.getAnalysicSoruceURL());
    }

    private void deliver(IntentForResult started, int resultCode, Intent result) {
        // Hands the result to the activity as if the started activity had returned it, then idles
        // so the callback chain completes before the test asserts.
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        idle();
    }

    private static List<String> gameLog() {
        // Only the message texts under NativeGame are kept, in the order they were logged.
        return ShadowLog.getLogsForTag("NativeGame").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
