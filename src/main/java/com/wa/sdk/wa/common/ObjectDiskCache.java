/*
 * Persists Serializable objects as individual files in one directory and keeps an in-memory,
 * access-ordered index from file name to absolute path, acting as a bounded queue on disk.
 * Instances come only from create, and the constructor reloads any Cache_ files already present.
 * put writes the file, indexes it, trims the eldest entries once count passes maxCount and then
 * tells the listener. readFirst and removeFirst act on the eldest entry, so a caller can read it
 * and then remove it to drain the cache in order.
 */
package com.wa.sdk.wa.common;

import com.wa.sdk.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectDiskCache {

    private final File cacheDir;

    /**
     * Access order (the third constructor argument, true) moves a key to the end on each get or
     * put, so iterator().next() yields the least recently used entry; eviction, readFirst and
     * removeFirst all rely on that.
     */
    private final Map<String, String> cacheMap = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75F, true));

    private int maxCount = 20;

    /**
     * Mirrors cacheMap.size(); refreshed by addEntry, removeEntry and flushCache and passed to the
     * listener.
     */
    private int count = 0;

    private CacheListener listener = null;

    private ObjectDiskCache(File cacheDir) {
        this.cacheDir = cacheDir;
        loadExisting();
    }

    /**
     * Creates the directory if needed and returns null when the path is not a writable directory,
     * so callers must check the result.
     */
    public static ObjectDiskCache create(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (cacheDir.isDirectory() && cacheDir.canWrite())
            return new ObjectDiskCache(cacheDir);
        else
            return null;
    }

    private static final FilenameFilter cacheFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith("Cache_");
        }
    };

    public void put(Object obj) {
        synchronized (cacheMap) {
            // The name depends only on class and hashCode, so two objects of one class with equal
            // hash codes map to the same file.
            String fileName = buildFileName(obj);
            // When the name is already indexed nothing is written, but this get still moves that
            // entry to the most recent end.
            if (cacheMap.get(fileName) == null) {
                try {
                    String path = new File(cacheDir, fileName).getAbsolutePath();
                    // Non-Serializable objects return false here, so nothing is indexed, evicted,
                    // logged or reported.
                    if (writeToFile(obj, path)) {
                        addEntry(fileName, path);
                        // Trimming runs after the add so the new entry is counted, and the
                        // listener then sees the size after eviction.
                        flushCache();
                        if (listener != null) {
                            listener.onCacheChanged(count, maxCount);
                        }
                        LogUtil.i("WA_INTERFACE_3.9.4", "Add an object to cache: " + path);
                    }
                } catch (IOException e) {
                    LogUtil.e("WA_INTERFACE_3.9.4", "Error in put object to file : " + LogUtil.getStackTrace(e));
                }
            }
        }
    }

    /**
     * Re-indexing an existing file name replaces its path, so repeated calls add no duplicates;
     * listFiles gives no guaranteed order, so reloaded files become eldest in listing order.
     */
    public void loadExisting() {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory())
            return;

        synchronized (cacheMap) {
            File[] cacheFiles = cacheDir.listFiles(cacheFilter);
            // listFiles returns null on an I/O error; the index is then left as it was.
            if (cacheFiles == null)
                return;

            for (File file : cacheFiles) {
                addEntry(file.getName(), file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns null on any read or deserialization failure, and the entry stays in the index.
     */
    public Object readCachedObject(String path) {
        try {
            return readFromFile(path);
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e("WA_INTERFACE_3.9.4", "Read object from file error: " + path + "\n" + LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * With removeFile false only the index entry goes; the file remains and, still matching the
     * Cache_ prefix, is indexed again by the next loadExisting.
     */
    public void removeFirst(boolean removeFile) {
        if (cacheMap.isEmpty())
            return;

        removeEntry(cacheMap.entrySet().iterator().next().getKey(), removeFile);
    }

    /**
     * Does not evict by itself; a lower limit takes effect on the next successful put.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private static String buildFileName(Object obj) {
        return "Cache_" + obj.getClass().getSimpleName() + "@" + obj.hashCode() + ".cache";
    }

    // Evicts at most 4 of the eldest entries while the cache is over its limit
    private void flushCache() {
        // Example: with maxCount 20, an add that brings count to 21 removes one entry and the loop
        // stops; if maxCount was lowered to 10 with 21 entries, the next put reaches 22 and
        // removes four, leaving 18 for later puts to trim.
        for (int i = 0; i < 4; i++) {
            if (count > maxCount) {
                Map.Entry<String, String> entry = cacheMap.entrySet().iterator().next();
                File removeFile = new File(entry.getValue());
                cacheMap.remove(entry.getKey());
                flush(removeFile);
                count = cacheMap.size();
            } else
                break;
        }
    }

    /**
     * Peeks without removing; iterating entrySet does not count as an access, so the order is
     * unchanged.
     */
    public Object readFirst() {
        if (cacheMap.isEmpty())
            return null;

        String path = cacheMap.entrySet().iterator().next().getValue();
        return readCachedObject(path);
    }

    private Object readFromFile(String path) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        } finally {
            // Closing the ObjectInputStream also closes the file stream, so the second close has
            // no further effect.
            if (ois != null) ois.close();
            if (fis != null) fis.close();
        }
    }

    private void flush(File removeFile) {
        removeFile.delete();
        LogUtil.d("WA_INTERFACE_3.9.4", "flushCache - Removed cache file, " + removeFile);
    }

    private void addEntry(String fileName, String path) {
        cacheMap.put(fileName, path);
        count = cacheMap.size();
    }

    private void removeEntry(String fileName, boolean removeFile) {
        if (cacheMap.containsKey(fileName)) {
            String path = cacheMap.get(fileName);
            cacheMap.remove(fileName);
            if (removeFile) {
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
            count = cacheMap.size();
        }
    }

    /**
     * Returns false without touching disk for non-Serializable objects; a Serializable object
     * holding a non-serializable field throws NotSerializableException, an IOException that put
     * catches and logs.
     */
    private boolean writeToFile(Object obj, String path) throws IOException {
        if (obj instanceof Serializable) {
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(obj);
            } finally {
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            }
            return true;
        }

        return false;
    }

    /**
     * Called from put while the cacheMap lock is held, with the count after eviction and the
     * current limit.
     */
    public interface CacheListener {
        void onCacheChanged(int currentSize, int maxCount);
    }

}
