package utils.common;

/**
 * What the game's static bridges (both AppJniHelpers) ask of the running app.
 */
public interface IApp {
	void updateCLib(String clibPath, String version);

	void installApk(String apkPath);

	void exitGame();

	void showLoading();

	void hideLoading();

	/**
	 * Only a success flag reaches the game.
	 */
	void payCallback(boolean success);

	void onNativeCrashed();
}
