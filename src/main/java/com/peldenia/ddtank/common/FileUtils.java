/*
 * Provides file helpers: copying one file through a 1 MiB buffer, and recursive deletion. delDir,
 * cleanDir and forceDel call each other: delDir empties a directory with cleanDir and then removes
 * it, cleanDir runs forceDel on each entry, and forceDel sends subdirectories back to delDir.
 * Failures surface as IOException. cleanDir keeps going after an entry fails and rethrows only the
 * last failure, so as much as possible is removed first.
 */
package com.peldenia.ddtank.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final int BUFF_SIZE = 1024 * 1024;

    /**
     * 复制单个文件
     * @param oldPathFile 准备复制的文件源
     * @param newPathFile 拷贝到新绝对路径带文件名
     * @throws IOException
     */
    public static void copyFile(String oldPathFile, String newPathFile) throws IOException {
        copyFile(new File(oldPathFile), newPathFile);
    }

    public static void copyFile(File oldFile, String newPathFile) throws IOException {
        File newFile = new File(newPathFile);
        // An existing destination file is truncated and overwritten; both streams are closed
        // even when read or write throws.
        try (InputStream inStream = new FileInputStream(oldFile); //读入原文件
             FileOutputStream fs = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[BUFF_SIZE];
            int length;
            // The loop ends when read returns -1 at end of file. Each pass writes only the bytes
            // actually read, so a 2.5 MiB file is written as 1 MiB, 1 MiB, then 0.5 MiB.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            fs.flush();
        }
    }

    /**
     * 递归方式 删除目录中的所有文件
     * @param dirFile
     */
    public static void delDir(File dirFile) throws IOException{
        // A missing directory counts as already deleted here, whereas cleanDir throws for it.
        if (!dirFile.exists()) {
            return ;
        }

       cleanDir(dirFile);
        // Deleting a directory only succeeds once it is empty, which is why cleanDir must run
        // first.
        if ( !dirFile.delete() ) {
            String message =
                    "Unable to delete directory " + dirFile + ".";
            throw new IOException(message);
        }
     }

    public static void cleanDir(File dirFile) throws IOException{
        if (!dirFile.exists()) {
            String message = dirFile + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!dirFile.isDirectory()) {
            String message = dirFile + " is not a directory";
            throw new IllegalArgumentException(message);
        }
        File[] files = dirFile.listFiles();
        if (files == null) {  // null if security restricted
           throw new IOException("Failed to list contents of " + dirFile);
        }

        // Keeps the most recent failure so the loop can finish the remaining entries; earlier
        // failures are overwritten and lost.
        IOException exception = null;
        for (int i = 0; i < files.length; i++) {
           File file = files[i];
           try {
                forceDel(file);
           } catch (IOException ioe) {
               exception = ioe;
            }
         }

         if (null != exception) {
           throw exception;
        }
    }

    public static void forceDel(File file) throws IOException {
        // isDirectory is false for a missing path, so such a path takes the file branch and ends
        // in FileNotFoundException.
        if (file.isDirectory()) {
            delDir(file);
        } else {
            // Existence is checked before deleting so that a failure can be reported as
            // FileNotFoundException when nothing was there, and as a plain IOException otherwise.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent){
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message =
                        "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

}
