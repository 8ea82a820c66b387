package utils.common;

/**
 * Told by DownloadFile, on the main thread, how a download ended.
 */
public interface MyDownloadListener {
	void onDownloadFinished(String filePath);

	/**
	 * Gets the url rather than a path, since no file was produced.
	 */
	void onDownloadFailed(String url);
}
