/*
 * Static helpers that hand work to other Android components through intents: launching a package,
 * opening the installer or uninstaller, viewing a URL, and starting a file download. They also
 * report network state, build a device identifier from several fallback sources, and read package
 * information. No state is shared between calls, and every method takes the Context it needs.
 */
package utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class ApkUtils {
   
	private static final String TAG = "ApkUtils";
	
	private static String updatePath;
	
		
	//use pkg name to run apk
	public static void runnintApk(Context context, String packageName){
		Intent intentName;
		try {
			// Any exception from resolving or starting the launch intent becomes a short toast
			// naming the package instead of propagating.
			intentName = context.getPackageManager().getLaunchIntentForPackage(packageName);
	        context.startActivity(intentName);  
		} catch (Exception e) {
			Toast.makeText(context, packageName + "无法启动，请直接从系统启动!", Toast.LENGTH_SHORT).show();
		}
	}
	
	//use apk path to install apk
	public static void install(String path,Context context){  
		try {
			// Mode 644 lets other users read the file, so an installer running as another user can
			// open it. A failed chmod is only printed, and the install is still attempted.
			Runtime.getRuntime().exec( new String[] { "chmod", "644", path } );
		} catch (IOException e) {
			e.printStackTrace();
		}  	 
        // A file URI with the package-archive MIME type routes the intent to the system package
        // installer.
        Uri uri = Uri.fromFile( new File(path) );	
        Intent intent = new Intent( Intent.ACTION_VIEW );	
        intent.setDataAndType( uri, "application/vnd.android.package-archive" );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );	
        context.startActivity( intent );		
    }
 
	//use package name(pkg name) to uninstall apk
    public static void unInstall(Context context) {	
        // The URI is built from this context's own package name, so the uninstall prompt is always
        // for the calling app.
        Uri packageURI = Uri.parse( "package:" + context.getPackageName() );
        Intent uninstallIntent = new Intent( Intent.ACTION_DELETE, packageURI );
        uninstallIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( uninstallIntent );
    }
    
    public static void viewWebPage(String path,Context context){
    	Uri uri = Uri.parse( path );  
    	Intent intent = new Intent( Intent.ACTION_VIEW, uri );  
	    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );  
	    context.startActivity( intent ); 
    }
    
    //check the network is connecting
	public static boolean isNetConnecting(Context context){
		ConnectivityManager cn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE );
		NetworkInfo net = cn.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so both that case and a
		// disconnected network return false.
		if(net != null && net.isConnected())
		{
			return true;
		}
		return false;
	}
	
	//get device id
	public static String getDeviceId(Context ctx ) {   
		// Sources are tried in order: IMEI, then build digits, then ANDROID_ID, SIM serial and
		// Wi-Fi MAC. The method returns at the first non-empty source, and an exception in a step
		// only moves on to the next step.
		StringBuilder deviceId = new StringBuilder();   
		try {
			//IMEI（imei）
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null && !imei.equals("")) {   
				deviceId.append(imei);
				Log.i("getDeviceId imei ", deviceId.toString());
				return deviceId.toString() ;
			}
		} catch (Exception e) {
		}   
		try {
			// One digit is appended per build field, the field's length modulo 10, which gives 13
			// digits. For example, a BRAND of "google" (6 chars) adds 6. These digits stay in the
			// builder, so a later identifier is appended after them.
			deviceId.append(Build.BOARD.length()%10)
	        .append(Build.BRAND.length()%10)
	        .append(Build.CPU_ABI.length()%10)
	        .append(Build.DEVICE.length()%10)
	        .append(Build.DISPLAY.length()%10)
	        .append(Build.HOST.length()%10)
	        .append(Build.ID.length()%10)
	        .append(Build.MANUFACTURER.length()%10)
	        .append(Build.MODEL.length()%10)
	        .append(Build.PRODUCT.length()%10)
	        .append(Build.TAGS.length()%10)
	        .append(Build.TYPE.length()%10)
	        .append(Build.USER.length()%10); 
			if (deviceId.equals("")) {   
				Log.i("getDeviceId ", deviceId.toString());
				return deviceId.toString();
			}      
		} catch (Exception e) {
		}
		
		//AndroidId（Settings.Secure.ANDROID_ID）
		try {
			String aid = Settings.System.getString(ctx.getContentResolver(),   
					Settings.Secure.ANDROID_ID);   
			
			if (aid != null && !aid.equals("")) {   
				deviceId.append(aid);
				Log.i("getDeviceId aid ", deviceId.toString());
				return deviceId.toString() ;
			}   
		} catch (Exception e) {
		   
		}   
		
		//SIM serial number
		try {    
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);   
			String sn = tm.getSimSerialNumber();   
			if (sn != null && !sn.equals("")) {  
				deviceId.append(sn);
				Log.i("getDeviceId sn ", deviceId.toString());
				return deviceId.toString() ;
			}   
		} catch (Exception e) {
		}   
		
		//Mac(mac)   
		try {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);   
			WifiInfo info = wifi.getConnectionInfo();   
			String mac = info.getMacAddress();   
			if (mac != null && !mac.equals("")) {
				deviceId.append(mac);
				Log.i("getDeviceId mac ", deviceId.toString());
				return deviceId.toString() ;
			}   
		} catch (Exception e) {
		}   
	   
		// Reached when no later source gave a value; the result is then only the build digits that
		// were appended.
		return deviceId.toString() ;
	}  
	
	
	/**
	 * Opens the URL with ACTION_VIEW instead of downloading inside the app. The fixed return value
	 * 1 is what callers compare against zero.
	 */
	public static long downloadApk(Context context , String url){		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );  
		context.startActivity( intent );
		return 1;
	}
	
	
	/**
	 * Builds a DownloadFile with the listener and calls its execute with the URL. Any result
	 * reporting goes through that listener.
	 */
	public static void  getHttpUri(Context context,String url,MyDownloadListener downloadListener){		
		DownloadFile downfile = new DownloadFile(context,downloadListener);
	    downfile.execute(url);
	}
	
	public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        // Returns null when the lookup throws NameNotFoundException, which is only printed.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }
	
	/**
	 * Flags 0 asks for the basic package record. NameNotFoundException leaves pi null, so an
	 * absent package yields false and a printed stack trace.
	 */
	public static boolean isPkgInstalled(Context context, String pkgName) {
    	 PackageInfo pi = null;
	        try {
	            PackageManager pm = context.getPackageManager();
	            pi = pm.getPackageInfo(pkgName,
	                    0);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        
	        return pi != null;
	}
	
}
