/*
 * Process-wide singleton that keeps a library path in shared preferences, clears application data,
 * shows one non-cancelable progress dialog at a time, and uploads crash logs. sendLog posts a log
 * when the network is up. If no reply line arrives, it appends the log with a timestamp to a file
 * on external storage. The dialog field is shared by showLoading and hideLoading, so calls should
 * be paired and made on the UI thread.
 */
package utils.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.DataCleanManager;

public class AppHelper {
    private static final AppHelper _instance = new AppHelper();
	private static final String CLiB_ADDDIR = "/mylib/";
	private static final String TAG = "AppHelper";
    
    /**
     * setClibPath and getClibPath share the path under this key; an unset key reads back as the
     * empty string.
     */
    private static final String CLIB_KEY = "clibpath";
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    
    public static AppHelper getInstance() {
    	return _instance;
    }
    
    public String getClibPath(Context ctx) {
    	SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	return preferences.getString(CLIB_KEY, "");
    }
    
    public void setClibPath(Context ctx, String path) {
    	SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
    	
    	editor.putString(CLIB_KEY, path);
    	// commit writes synchronously, so the new path is stored before this method returns.
    	editor.commit();
    }
    
    public void cleanAllData(Context ctx) {
    	DataCleanManager.cleanApplicationData(ctx);
    }
    
    /**
     * Non-null exactly while a dialog from showLoading has not been hidden; this makes repeated
     * showLoading calls do nothing.
     */
    private MyProgressDialog mypDialog =null;
    
    /**
     * Only the first call creates a dialog. Later calls keep the existing dialog and its first
     * message until hideLoading clears it.
     */
    public void showLoading(Context ctx, int flags, CharSequence message) {
    	if (mypDialog == null) {
			mypDialog = new MyProgressDialog(ctx);
			mypDialog.setMessage(message);
			//设置ProgressDialog 是否可以按退回按键取消
			mypDialog.setCancelable(false);
			//显示
			mypDialog.show();
		}
    }
    
    public void hideLoading() {
    	if (mypDialog != null) {
			mypDialog.dismiss();
			mypDialog = null;
		}
    }
    
    /**
     * 上传日志，失败时写入外部存储
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public void sendLog(Context ctx, String urlString, String log, String crashType) {
    	// Stays true unless the server returns at least one response line, so no network, any I/O
    	// error or an empty body all fall back to the file.
    	boolean fail = true;
    	HttpURLConnection conn = null;
        try {
        	if(ApkUtils.isNetConnecting(ctx)){        	
            	// The crash type is joined with '&', so urlString is expected to already contain a
            	// query string.
            	urlString = urlString + "&crashType=" + crashType;
                URL url = new URL(urlString);
        		Log.d(TAG, "sendLog " + urlString);
        		Log.d(TAG, "log:" + log);
                conn = (HttpURLConnection) url
                        .openConnection();
                // Three-second connect and read limits bound how long an upload can block. A
                // timeout raises IOException and leads to the file fallback.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.connect();
                // 发送数据到服务器并获取返回值
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(log.getBytes("UTF-8"));
                out.flush();
                out.close();
                // 返回值
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String returnData = in.readLine();
                in.close();
                if (returnData != null) {
                	fail = false;
                }
        	}
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	// Disconnect runs in finally, so the connection is released whether the upload
        	// succeeded or threw.
        	if (conn != null) {
        		conn.disconnect();
        	}
        	if (fail) {
        		try {
        			String now = format.format(new Date());
        			String fileName = "ddtankCrash_" + crashType + ".log";
        	        String path = null;
        	        // Nothing is written when external storage is not mounted, so the log is then
        	        // dropped.
        	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	        	StringBuffer sb = new StringBuffer();
        	        	sb.append("==========================").append(now).append("=========================\n").append(log);
        	            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        	            File dir = new File(path);
        	            Log.i("CrashHandler", dir.toString());
        				if (!dir.exists())
        					dir.mkdir();
        	            // The file opens in append mode, so each failed upload adds a timestamped
        	            // section to the same file for that crash type. try-with-resources closes
        	            // the writer even if the write throws.
        	            try (FileWriter fw = new FileWriter(new File(dir, fileName), true)) {
        	            	fw.write(sb.toString());
        	            }
        	        }
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
    
    public String getClibAdddir() {
    	return CLiB_ADDDIR;
    }
}
