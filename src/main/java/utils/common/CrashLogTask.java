/*
 * Background task that dumps recent logcat lines and passes them, with CrashActivity's report
 * header, to AppHelper.sendLog as a "jni" crash. It then finishes the owning activity whether it
 * completes or is cancelled.
 */
package utils.common;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class CrashLogTask extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "CrashLogTask";
	Process process;
	String uploadUrl;
	String log;
	Activity activity;

	CrashLogTask(Activity activity, String uploadUrl){
		this.activity = activity;
		this.uploadUrl = uploadUrl;
	}

	@Override
	protected Void doInBackground(Void... v) {
		try {
			// -d dumps and exits instead of following, -t 100 keeps the last 100 lines, and -v
			// threadtime adds date, time and thread ids.
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "100", "-v", "threadtime" });
			InputStream is = process.getInputStream();
			log = CrashActivity.readAllOf(is);
			process.destroy();

			AppHelper.getInstance().sendLog(activity, uploadUrl, CrashActivity.getLogDetail(activity, log), "jni");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		process.destroy();
		activity.finish();
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.finish();
	}
}
