/*
 * Downloads one URL on the AsyncTask background thread into the app's files folder, naming the
 * file after the last segment of the URL path. The resulting path, or null on failure, is passed
 * to onPostExecute, which runs on the main thread and calls exactly one of the listener's two
 * methods.
 */
package utils.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url off the main thread into the app's files folder, then tells the listener the
 * file's path or that the download failed.
 */
public class DownloadFile extends AsyncTask<String, Void, String> {
	private static final String TAG = "DownloadFile";

	private final Context mContext;
	private final MyDownloadListener mListener;
	private String mUrl;

	public DownloadFile(Context context, MyDownloadListener listener) {
		// The application context is kept, so a running task does not hold on to the Activity that
		// started it.
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		// Only the first URL is used; any others passed to execute are ignored. mUrl is kept so
		// onPostExecute can report which URL failed.
		mUrl = urls[0];
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Any status other than 200 returns null, which onPostExecute reports as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + mUrl + " failed: HTTP " + conn.getResponseCode());
				return null;
			}
			String name = new File(url.getPath()).getName();
			// For a path such as /a/b/pack.zip the file is files/pack.zip. A path with no last
			// segment falls back to "download", and an existing file of the same name is
			// overwritten.
			File file = new File(mContext.getFilesDir(), name.length() > 0 ? name : "download");
			try (InputStream in = conn.getInputStream();
				 OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "download " + mUrl + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String filePath) {
		// A null path covers both a non-200 status and an IOException.
		if (filePath != null) {
			mListener.onDownloadFinished(filePath);
		} else {
			mListener.onDownloadFailed(mUrl);
		}
	}
}
