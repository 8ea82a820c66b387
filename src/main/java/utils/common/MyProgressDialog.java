package utils.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog AppHelper shows while the game is busy.
 */
public class MyProgressDialog extends ProgressDialog {
	/**
	 * Adds nothing to ProgressDialog; it only gives the dialog its own type.
	 */
	public MyProgressDialog(Context context) {
		super(context);
	}
}
