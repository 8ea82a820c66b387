/*
 * Static entry points that forward to a stored app object, to ApkUtils or to the Cocos2d-x Lua
 * bridge, and return plain strings and numbers. init must run first, because most methods use the
 * stored app without a null check. That object must also be an Activity, since the application
 * context is obtained by casting. The class also keeps the crash-log upload URL and reports free
 * external storage, system storage and memory in megabytes.
 */
package utils.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import utils.PSNetwork;

public class AppJniHelper {
	private static IApp mApp;
	
	private static final String TAG = "AppJniHelper";
	
	public static void init(IApp app) {
		mApp = app;
		
		// The cast requires the IApp implementation to be an Activity, and PSNetwork is
		// initialised with that same Activity.
		PSNetwork.init((Activity) mApp);
	}
	
	public static void updateCLib(String clibPath, String version) {
		mApp.updateCLib(clibPath, version);
	}
	
	public static void installApk(String path) {
		mApp.installApk(path);
	}
	
	public static void exitGame() {
		mApp.exitGame();
	}
	
	public static void showLoading(boolean show) {
		if (show) {
			mApp.showLoading();
		} else {
			mApp.hideLoading();
		}
	}
	
	public static void payCallback(boolean isSuccess) {
		mApp.payCallback(isSuccess);
	}
		 
	private static long openApkUrl(String url)
    {
        return ApkUtils.downloadApk(((Activity)mApp).getApplicationContext() ,url);
    }
	public static void downloadApk(String url)
	{
		openApkUrl(url);
	}
	
	/**
	 * openApkUrl always yields 1 from ApkUtils.downloadApk, so the uninstall prompt for this app
	 * follows whenever the URL launch did not throw.
	 */
	public static void downloadAndUninstall(String url)
    {
		Context ctx = ((Activity)mApp).getApplicationContext();
		long id = openApkUrl(url);
        if(id > 0){
        	ApkUtils.unInstall(ctx);
        }
    }
	
	public static void call(int id) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(id, "test javaluabridge");
    }
	
	/**
	 * The Lua call is skipped when init has not run; otherwise the named Lua global function gets
	 * one string argument.
	 */
	public static void callLua(String func, String arg1) {
		if(mApp != null) {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, arg1);
		}
	}
	
    public static String getMacID() {
    	return ApkUtils.getDeviceId(((Activity)mApp).getApplicationContext());
    }
    
    public static void viewWebPage(String path){
    	ApkUtils.viewWebPage(path, ((Activity)mApp).getApplicationContext());
    }
    
    // 上传日志
    static private String logUploadUrl;
    /**
     * The value is only stored for later reads through getLogUploadUrl, and it is null until this
     * is called.
     */
    public static void setLogUploadUrl(String url) {
    	Log.i(TAG, url);
    	logUploadUrl = url;
    }
    public static String getLogUploadUrl() {
    	return logUploadUrl;
    }
    public static void onNativeCrashed() {
		if (mApp != null) {
			mApp.onNativeCrashed();
		}
	}
    
    // APK信息相关
    public static String getPackageName() {
    	return ((Activity)mApp).getApplicationContext().getPackageName();
    }
    
    /**
     * Returns the empty string when ApkUtils.getPackageInfo could not find the package.
     */
    public static String getVersionCode() {
    	PackageInfo pi = ApkUtils.getPackageInfo(((Activity)mApp).getApplicationContext());
    	if (pi != null) {
    		return String.valueOf(pi.versionCode);
    	}
    	return "";
    }
    
    public static String getVersionName() {
    	PackageInfo pi = ApkUtils.getPackageInfo(((Activity)mApp).getApplicationContext());
    	if (pi != null) {
    		return pi.versionName;
    	}
    	return "";
    }
    
    // 存储空间信息 MB
    public static int getCardFreeSize() {
    	// Stays 0 when external storage is not mounted.
    	int retNum = 0;
    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
    		File file = Environment.getExternalStorageDirectory();
    		StatFs stat = new StatFs(file.getPath());
    		long blockSize = stat.getBlockSize();
    		long availableBlocks = stat.getAvailableBlocks();
    		// The byte count is multiplied in long before the float division. For example,
    		// 4096-byte blocks times 262144 blocks is 1073741824 bytes, which gives 1024 MB.
    		float mb = (blockSize * availableBlocks) / (1024f * 1024f);
    		retNum = Math.round(mb);
    	}
    	return retNum;
    }
    
    // 系统空间信息  MB
 	public static int getSysFreeSize() {
 		int retNum = 0;
 		// Measures the partition that holds the system root directory, using the same block
 		// arithmetic as getCardFreeSize.
 		File file = Environment.getRootDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        
        float mb = (blockSize * availableBlocks) / (1024f * 1024f);
		retNum = Math.round(mb);

 		return retNum;
 	}
 	
 	// 内存信息 MB
 	public static int getFreeMemory() {
 		int retNum = 0;
 		ActivityManager am = (ActivityManager)((Activity)mApp).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
 		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
 		am.getMemoryInfo(memoryInfo);
 		// availMem is in bytes; for example, 536870912 bytes rounds to 512 MB.
 		float mb = memoryInfo.availMem / (1024f * 1024f);
 		retNum = Math.round(mb);
 		
 		return retNum;
 	} 	
}
