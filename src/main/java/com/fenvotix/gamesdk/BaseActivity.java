/*
 * Shows and hides one non-cancelable spinner dialog. The dialog is built on the activity stored by
 * setCurrentActivity, not on this instance. showLoading does nothing while a dialog is held, and
 * hideLoading cancels the dialog and clears the field so the next call builds a new one.
 */
package com.fenvotix.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.peldenia.ddtank.R;

public class BaseActivity extends Activity {
	private Dialog progressDialog = null;
	protected static Activity _gameActivity = null;

	public static void setCurrentActivity(Activity act) {
		_gameActivity = act;
	}

	protected void showLoading() {
		if (progressDialog != null) {
			return;
		}
		ProgressBar pb = new ProgressBar(_gameActivity);
		progressDialog = new Dialog(_gameActivity, R.style.peldenia_loading_dialog);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(pb);
		progressDialog.show();
	}

	/**
	 * The text argument is ignored, so this behaves exactly like showLoading().
	 */
	protected void showLoading(String loadingTxt) {
		showLoading();
	}

	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
