/*
 * Hosts the Cocos2dx game and connects it to a game SDK, local notifications, Facebook sharing and
 * an image picker. Static entry points store their arguments in static fields and post a message
 * code to staticHandler, which runs on the main thread and calls the matching GameSdkActivity
 * method with those stored values. Lifecycle and activity-result callbacks are passed on to the
 * same services. Native libraries are loaded from a stored path list or from the bundled
 * libraries; updateCLib copies replacement libraries and restarts the process so the next launch
 * loads them. A second handler shows or hides the loading dialog and runs the exit path.
 */
package com.peldenia.ddtank;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.peldenia.ddtank.common.FileUtils;
import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.fenvotix.gamesdk.GameSdkActivity;
import com.proficientcity.bombme.R;
import com.sdk.common.FacebookSocialService;
import com.sdk.common.ImagePicker;
import com.sdk.common.SDKSharingVO;
import com.wa.sdk.common.WACommonProxy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

import utils.common.ApkUtils;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.IApp;

public class MainActivity extends Cocos2dxActivity implements IApp {
    private static final String TAG = MainActivity.class.getName();

    Context         mContext;
    public Cocos2dxGLSurfaceView mGLView;
    /**
     * Static and created in onCreate, so the static methods that use it directly
     * (sendMessageShowFloatButton, doSdkTrackEvent) need onCreate to have run first.
     */
    private static GameSdkActivity mGameSdkActivity;

    private boolean isAppForeground = true;
    private static Activity mainActivity = null;
    private static boolean mToolBarVisible = false;
    private static final int MSG_EXIT_GAME = 999;

    /**
     * These static fields carry arguments from a send method to staticHandler; the handler reads
     * whatever was stored last, so a second call made before the first message is handled
     * overwrites the first call's arguments.
     */
    private static String mProductID = "";
    private static String mPayExtInfo = "";
    private static String mConstomInfo = "";
    private static String mLoginType = "Guest";
    private static String mProductIDs = "";
    private static String mBindingToPlatformExtInfo = "";
    private static String mBindingToPlatForamType = "";
    private static String mUnbindedAccount = "";
    private static String mUnBindedPlatformType = "";
    private static String mJsonDataString = "";
    /**
     * One shared instance that doSdkSharing fills in place and the handler passes on as is.
     */
    private static SDKSharingVO mSdkSharingVO = new SDKSharingVO();

    /**
     * Null until onCreate assigns it, so every send method below needs onCreate to have run first
     * or the sendEmptyMessage call throws a NullPointerException.
     */
    private static Handler staticHandler = null;
    private static final int SDK_INIT = 0;
    private static final int SDK_LOGIN = 1;
    private static final int SDK_CREATE_FLOAT_BUTTON = 2;
    private static final int SDK_SHOW_FLOAT_BUTTON = 3;
    private static final int SDK_PAY = 4;
    private static final int SDK_ENTER_PLATFORM= 5;
    private static final int SDK_LOGOUT = 6;
    private static final int SDK_GOTO_GAME = 7;
    private static final int SDK_REQUEST_PRODUCT_DETAILS = 8;
    private static final int SDK_BINDING_TO_PLATFORM= 9;
    private static final int SDK_QUERY_BINDEDACCOUNT = 10;
    private static final int SDK_UNBIND_ACCOUNT = 11;
    private static final int SDK_SHARING = 10001;
    private static final int SDK_SHOW_NOTICE_DIALOG = 10002;
    private static final int SDK_OPEN_AIHELP = 10003;

    /**
     * The product and extra info are stored before the message is posted, so the handler sees both
     * when it calls pay.
     */
    public static void sendMessageAsynPay(String productId, String extInfo){
        mPayExtInfo = extInfo;
        mProductID = productId;
        staticHandler.sendEmptyMessage(SDK_PAY);
    }

    public static void sendMessageInitSdk(){
        staticHandler.sendEmptyMessage(SDK_INIT);
    }

    public static void sendMessageLogin(String loginType){
        mLoginType = loginType;
        staticHandler.sendEmptyMessage(SDK_LOGIN);
    }

    public static void requestProductDetails(String productIDs){
        mProductIDs = productIDs;
        staticHandler.sendEmptyMessage(SDK_REQUEST_PRODUCT_DETAILS);
    }

    /**
     * The role, server and level strings are written to the SDK object right away on the caller's
     * thread, while only the visibility change waits for the handler.
     */
    public static void sendMessageShowFloatButton(boolean visible, String roleId, String serverId, String roleLevel){
        mToolBarVisible = visible;
        mGameSdkActivity.m_roleIdString = roleId;
        mGameSdkActivity.m_serverIdString = serverId;
        mGameSdkActivity.m_roleLevelString = roleLevel;
        staticHandler.sendEmptyMessage(SDK_SHOW_FLOAT_BUTTON);
    }

    public static void sendMessageCreateFloatButton(){
        staticHandler.sendEmptyMessage(SDK_CREATE_FLOAT_BUTTON);
    }

    public static void sendMessageEnterPlatform() {
        staticHandler.sendEmptyMessage(SDK_ENTER_PLATFORM);
    }

    public static void sendMessageLogout(){
        staticHandler.sendEmptyMessage(SDK_LOGOUT);
    }

    public static void sendMessageGotoGame(String jsonDataString){
        mJsonDataString = jsonDataString;
        staticHandler.sendEmptyMessage(SDK_GOTO_GAME);
    }

    public static boolean sendMessageIsDebug(){
        return false;
    }

    public static void bindingToPlatform(String platform, String extinfo){
        mBindingToPlatForamType = platform;
        mBindingToPlatformExtInfo = extinfo;
        staticHandler.sendEmptyMessage(SDK_BINDING_TO_PLATFORM);
    }

    public static void queryBindedAccount(){
        staticHandler.sendEmptyMessage(SDK_QUERY_BINDEDACCOUNT);
    }

    public static void unBindAccount(String platform, String type){
        mUnbindedAccount = platform;
        mUnBindedPlatformType = type;
        staticHandler.sendEmptyMessage(SDK_UNBIND_ACCOUNT);
    }

    /**
     * Unlike the other entry points, this calls the SDK directly on the caller's thread without
     * going through staticHandler.
     */
    public static void doSdkTrackEvent(String eventName, String category, String action) {
        mGameSdkActivity.doSdkTrackEvent(eventName, category, action);
    }

    /**
     * Fills the shared sharing object field by field, then asks the handler to pass it to the SDK.
     */
    public static void doSdkSharing(String link, String name,
            String caption, String description, String picture) {
        mSdkSharingVO._link = link;
        mSdkSharingVO._name = name;
        mSdkSharingVO._caption = caption;
        mSdkSharingVO._description = description;
        mSdkSharingVO._picture = picture;
        staticHandler.sendEmptyMessage(SDK_SHARING);
    }

    public static void showUserCenterNoticeUI() {
        staticHandler.sendEmptyMessage(SDK_SHOW_NOTICE_DIALOG);
    }

    public static void openAiHelp() {
        staticHandler.sendEmptyMessage(SDK_OPEN_AIHELP);
    }

    public static void doLoadedComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        editDialogStyle = R.style.CocosEditDialog;
        //dim the system bars and hide the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Native libraries are loaded before AppJniHelper.init and the Cocos2dx base onCreate run,
        // so native code is present when they start.
        loadCLib();
        AppJniHelper.init(this);
        // The flags set above only dim the bars; onWindowFocusChanged later switches to full
        // immersive mode.
        super.onCreate(savedInstanceState);

        mContext = this;
        mainActivity = this;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The SDK and notification helpers get this activity before mGameSdkActivity.init runs.
        GameSdkActivity.setCurrentActivity(this);
        mGameSdkActivity = new GameSdkActivity();
        LocalNotificationHelper.setCurrentActivity(this);
        LocalNotificationHelper.setIsEnterForeground(true);
        mGameSdkActivity.init();

        FacebookSocialService.init(this);
        ImagePicker.getInstance().init(this);

        // Created without a Looper argument, so it binds to the looper of the thread running
        // onCreate, the main thread; every SDK call below therefore runs on that thread, whatever
        // thread posted the message.
        staticHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // If the handling thread is interrupted, the message is dropped without calling
                // the SDK.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                switch (msg.what)
                {
                case SDK_INIT:
                    mGameSdkActivity.initSDK();
                    break;
                case SDK_LOGIN:
                    mGameSdkActivity.Login(mLoginType);
                    break;
                case SDK_CREATE_FLOAT_BUTTON:
                    break;
                case SDK_SHOW_FLOAT_BUTTON:
                    mGameSdkActivity.setShowFloatButton(mToolBarVisible);
                    break;
                case SDK_PAY:
                    mGameSdkActivity.pay(mProductID, mPayExtInfo);
                    break;
                case SDK_ENTER_PLATFORM:
                    GameSdkActivity.openAccountManager();
                    break;
                case SDK_LOGOUT:
                    mGameSdkActivity.logout();
                    break;
                case SDK_GOTO_GAME:
                    mGameSdkActivity.gotoGame(mJsonDataString);
                    break;
                case SDK_REQUEST_PRODUCT_DETAILS:
                    mGameSdkActivity.requestProductDetails(mProductIDs);
                    break;
                case SDK_BINDING_TO_PLATFORM:
                    mGameSdkActivity.bindingToPlatform(mBindingToPlatForamType, mBindingToPlatformExtInfo);
                    break;
                case SDK_QUERY_BINDEDACCOUNT:
                    mGameSdkActivity.queryBindedAccount();
                    break;
                case SDK_UNBIND_ACCOUNT:
                    mGameSdkActivity.unBindAccount(mUnbindedAccount, mUnBindedPlatformType);
                    break;
                case SDK_SHARING:
                    mGameSdkActivity.sharing(mSdkSharingVO);
                    break;
                case SDK_SHOW_NOTICE_DIALOG:
                    GameSdkActivity.showUserCenterNoticeUI();
                    break;
                case SDK_OPEN_AIHELP:
                    GameSdkActivity.openAiHelp();
                    break;
                default:
                    break;
                }

                super.handleMessage(msg);
            }
        };

        // Shows the loading dialog through the instance handler as soon as setup is done;
        // hideLoading removes it.
        showLoading();

    }

    @Override
    public void onStart() {
        super.onStart();
        mGameSdkActivity.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission proxy gets the result first; if it returns true, the base class never
        // sees it.
        if (WACommonProxy.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onDestroy() {
        // Clears keep-screen-on and starts the local notifications before the base teardown.
        // System.exit then ends the whole process, so this path also serves as the game's exit.
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LocalNotificationHelper.startLocalNotifications();
        LocalNotificationHelper.setIsEnterForeground(false);

        super.onDestroy();
        mGameSdkActivity.onDestroy();

        System.gc();
        System.exit(0);
    }

    /**
     * The stored value is a semicolon-separated list of library paths, loaded in order with
     * System.load. For example, "/d/liba1.so;/d/libb1.so" loads liba1 and then libb1. An empty
     * value falls back to the bundled ddtank and game libraries, in that order.
     */
    private void loadCLib(){
        String libs = AppHelper.getInstance().getClibPath(this);
        if(!libs.equals("")){
            String[] all_libs = libs.split(";");
            for(String alib : all_libs) {
                System.load(alib);
            }
        }else {
            System.loadLibrary("ddtank");
            System.loadLibrary("game");
        }
    }

    /**
     * Returns true only if the running process list has an entry whose name equals this package
     * and whose importance is IMPORTANCE_FOREGROUND; a null list counts as not in the foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls onDestroy directly, so it runs the same teardown and System.exit as a normal destroy.
     */
    public void ConfirmExit() {
        onDestroy();
    }

    public void exit_game() {
        onDestroy();
    }

    /**
     * Each path in the semicolon list that names an existing regular file is copied into the
     * writable path plus the clib subdirectory. The new name is the file name with ".so" removed,
     * then the version, then ".so". For example, "/tmp/libgame.so" with version "3" becomes
     * "libgame3.so" there. The source is deleted only after its copy succeeds. The new paths are
     * saved and the app restarts only when at least one file was copied. An IOException stops the
     * loop; no path is saved and there is no restart.
     */
    @Override
    public void updateCLib(String clibPath, String version) {
        try {
            String[] libs = clibPath.split(";");
            StringBuffer newClib = new StringBuffer();
            for(String alib : libs){
                File file = new File(alib);
                if(file.exists() && file.isFile()) {
                    String clibaddir = AppHelper.getInstance().getClibAdddir();
                    String newdir = Cocos2dxHelper.getCocos2dxWritablePath() +
                                    clibaddir;
                    new File(newdir).mkdirs();
                    // replace removes every ".so" in the name, not only the suffix.
                    String lib_name = file.getName().replace(".so", "");
                    String newname = newdir + lib_name +
                            version + ".so";
                    FileUtils.copyFile(file, newname);

                    file.delete();
                    newClib.append(newname);
                    newClib.append(";");
                }
            }


            if(newClib.length() > 0) {
                String tmpStr = newClib.toString();
                // Drops the trailing semicolon that the loop appends after the last path.
                String path = tmpStr.substring(0, tmpStr.length()-1);
                AppHelper.getInstance().setClibPath(this, path);
                Log.d(TAG, "update clib " + path);
                // A restart is needed because libraries already loaded stay loaded; loadCLib picks
                // up the saved paths on the next launch.
                restartApp();
            }
        }catch(IOException e){
            Log.e(TAG, "update clib copy file fail", e);
        }
    }

    /**
     * Schedules this activity to be launched again about one second from now with an RTC alarm,
     * then finishes and kills the process so the relaunch starts a fresh process.
     */
    public void restartApp(){
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, PendingIntent.getActivity(this,
                0, new Intent(this, getClass()), 0));
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void installApk(String apkPath){
        ApkUtils.install(apkPath, this);
    }

    /**
     * Posts the exit so ConfirmExit runs later from this handler's looper, not inside the caller.
     */
    public void exitGame(){
        Message message = new Message();
        message.what = MSG_EXIT_GAME;
        handler.sendMessage(message);
    }

    /**
     * Created when the instance is built, so it binds to the constructing thread's looper. Code
     * 99999 shows the loading dialog, using the app name and the loading string; code 100000 hides
     * it.
     */
    private final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == MSG_EXIT_GAME){
                ConfirmExit();
            }else if(msg.what == 99999){
                String msgStr = mContext.getResources().getString(R.string.loading);
                AppHelper.getInstance().showLoading(mContext, R.string.app_name, msgStr);
            }else if(msg.what == 100000){
                AppHelper.getInstance().hideLoading();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The printed exception puts a Java stack trace in the log before the crash screen opens.
     * CrashActivity gets the log upload URL under the "url" extra.
     */
    public void onNativeCrashed(){
        new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
        Intent it = new Intent(this, CrashActivity.class);
        it.putExtra("url", AppJniHelper.getLogUploadUrl());
        startActivity(it);
    }

    /**
     * Every result goes to all three receivers in this order, whatever its request code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameSdkActivity.activityResult(requestCode, resultCode, data);
        FacebookSocialService.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Marks the app as being in the foreground again for the notification helper.
     */
    protected void onRestart() {
        super.onRestart();
        LocalNotificationHelper.setIsEnterForeground(true);
        if(mGameSdkActivity != null){
            mGameSdkActivity.onRestart();
        }
    }

    protected void onResume() {
        super.onResume();
        if(mGameSdkActivity != null){
            mGameSdkActivity.onResume();
            // The float button is shown on each resume and hidden on each pause, before the SDK's
            // own onPause.
            mGameSdkActivity.setShowFloatButton(true);
        }
        // Passes the data URI of the launching intent to the Facebook service on each resume.
        FacebookSocialService.setAnalysicSoruceURL(getIntent().getData());
    }

    protected void onPause() {
        super.onPause();
        if(mGameSdkActivity != null){
            mGameSdkActivity.setShowFloatButton(false);
            mGameSdkActivity.onPause();
        }
    }

    protected void onStop() {
        super.onStop();
        // Flags the background state only when no foreground process for this package remains, so
        // a stop caused by another activity of the same app in front leaves the flag set.
        if (!isAppOnForeground()){
            isAppForeground = false;
            LocalNotificationHelper.setIsEnterForeground(false);
        }
        if(mGameSdkActivity != null){
            mGameSdkActivity.onStop();
        }
    }

    public void showLoading(){
        handler.sendEmptyMessage(99999);
    }

    public void hideLoading(){
        handler.sendEmptyMessage(100000);
    }

    /**
     * Each time the window gets focus back, immersive sticky mode is applied again, hiding both
     * the navigation bar and the status bar and laying out behind them.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                   | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
    }

    public void payCallback(final boolean success){

    }
}
