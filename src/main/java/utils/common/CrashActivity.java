/*
 * Activity that collects recent logcat output through CrashLogTask and uploads it to the URL given
 * in the "url" intent extra. It finishes itself through the task when the task ends or is
 * cancelled. A five-second timer cancels the task if it is still running. The static helpers build
 * the report header from build data, the ROM mod-version property and the app's version name.
 */
package utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class CrashActivity extends Activity {
	public static final String TAG = "CrashActivity";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String uploadUrl = intent.getStringExtra("url");
		final AsyncTask<Void, Void, Void> task = new CrashLogTask(this, uploadUrl).execute();

		// cancel the upload if it has not finished within 5 seconds
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A finished task is left alone. Otherwise cancel(true) interrupts the background
				// work and leads to CrashLogTask.onCancelled instead of onPostExecute.
				if (task.getStatus() == AsyncTask.Status.FINISHED) {
					return;
				} else {
					task.cancel(true);
				}
			}
		}, 5 * 1000);
	}

	static String getLogDetail(Context ctx, String log) {
		String model = Build.MODEL;
		String romName = "";
		String fingerprint = Build.FINGERPRINT;
		try {
			Process process = Runtime.getRuntime().exec(new String[] { "getprop", "ro.modversion"});
			InputStream is = process.getInputStream();
			romName = readAllOf(is).trim();
			process.destroy();
		} catch (Exception ig) {
		}
		// Empty getprop output, or any failure running it, is reported as "original".
		if (romName.length() == 0) {
			romName = "original";
		}
		StringBuffer buf = new StringBuffer();
		buf.append(MessageFormat.format("=============Crash: {0} v{1} on {2} / {3} / {4}================", 
				"弹弹堂口袋版", getVersion(ctx), model, romName, fingerprint)).append("\n");
		buf.append(log);
		return buf.toString();
	}

	public static String readAllOf(InputStream is) throws IOException {
		// Every line, including the last, gets a trailing newline; reading uses an 8096-character
		// buffer.
		BufferedReader r = new BufferedReader(new InputStreamReader(is), 8096);
		String line = null;
		StringBuilder buf = new StringBuilder();
		while((line = r.readLine()) != null){
			buf.append(line);
			buf.append("\n");
		}
		return buf.toString();
	}

	static String getVersion(Context ctx) {
		String version = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception ig) {
		}
		return version;
	}
}
