/*
 * Static helpers for writing to external storage: a check that storage is mounted, an append of
 * text to a named file in a fixed folder, and a write of raw bytes to a file at the storage root.
 * Folder creation and text appends run on one shared lock object, so concurrent callers of write
 * in this process do not interleave.
 */
package cn.com.prinofen.android.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class FileOperator {
    /**
     * Shared lock for mkdir and for text appends across all callers of write. writeBinFile does
     * not take it.
     */
    private static Object syncObj = new Object();
    /**
     * The private constructor leaves the static methods as the only way to use this class.
     */
    private FileOperator() {
    }

    public static boolean isSDCardReady(){
        // Only the MEDIA_MOUNTED state counts as ready, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * Appends fileData to prinofen/fileName under external storage. Returns false when storage is
     * not mounted, when the prinofen path is not a directory, or when it cannot be created.
     */
    public static final boolean write(String fileName, String fileData) {
        if(!isSDCardReady()){
            return false;
        }
        File sdCard = Environment.getExternalStorageDirectory();

        File prinofenDir = new File(sdCard.getPath() + "/prinofen");
        try {
            if (prinofenDir.exists()) {
                if (!prinofenDir.isDirectory())
                    return false;
            } else {
                synchronized (syncObj) {
                    // mkdir creates a single level directly under the storage root and returns
                    // false if it could not make the folder.
                    if (!prinofenDir.mkdir())
                        return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        PrintWriter output = null;
        FileWriter writer = null;
        boolean isSuccess = false;
        try {
            synchronized (syncObj) {
                writer = new FileWriter(prinofenDir.getPath() + "/"
                        + fileName, true);
                output = new PrintWriter(writer);
                output.print(fileData);
                output.flush();
                output.close();
                writer.close();
                isSuccess = true;
            }
        } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
        } finally {
            try {
                // Closes again in case the try stopped before its own close calls. Closing these
                // writers a second time does nothing.
                if (output != null)
                    output.close();
            } catch (Exception e) {
            }
            try {
                if (writer != null)
                    writer.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    public static final boolean writeBinFile(String fileName, byte[] data) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return false;
        File pathFile = Environment.getExternalStorageDirectory();
        new StatFs(pathFile.getPath());
        // This file goes to the storage root, not to the folder used by write. It is overwritten,
        // not appended to.
        String fileUrl = pathFile.getPath() + "/" + fileName;
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(
                    new BufferedOutputStream(
                            new FileOutputStream(fileUrl)));
            output.write(data);
            output.close();
        } catch (Exception e) {
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
            }
        }

        return true;
    }
}
