/*
 * Deletes what the app has stored in its cache, files, databases and shared_prefs folders,
 * recursing into subfolders. The four folders themselves are kept.
 */
package utils;

import android.content.Context;

import java.io.File;

/**
 * Wipes the app's own data: the contents of its cache, files, databases and shared_prefs folders.
 */
public class DataCleanManager {
    public static void cleanApplicationData(Context context) {
        // databases and shared_prefs are found under the app's data directory, since they are not
        // taken from their own Context getters here.
        File dataDir = new File(context.getApplicationInfo().dataDir);
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
        deleteContents(new File(dataDir, "databases"));
        deleteContents(new File(dataDir, "shared_prefs"));
    }

    private static void deleteContents(File dir) {
        // listFiles returns null when the path does not exist or is not a directory, so a missing
        // folder is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory must be emptied first, because File.delete fails on a non-empty
                // directory.
                deleteContents(file);
            }
            // The boolean result is ignored, so a file that cannot be deleted stays and the walk
            // continues.
            file.delete();
        }
    }
}
