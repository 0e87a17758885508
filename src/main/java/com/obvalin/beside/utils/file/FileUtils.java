package com.obvalin.beside.utils.file;

import com.obvalin.beside.model.Attachment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * File helpers of the beside module.
 */
public class FileUtils {

    /**
     * Creates the parent folders and the empty file; true when the file exists afterwards.
     */
    public static boolean createNewFileAndParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteFolder(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Deletes the copies made for attachments that won't be sent; only files under a cache
     * folder are the app's own copies, so the user's originals stay.
     */
    public static void deleteWasteAttachment(ArrayList<Attachment> attachments) {
        if (attachments == null) {
            return;
        }
        for (Attachment attachment : attachments) {
            deleteCopy(attachment.localAttachmentUri);
            deleteCopy(attachment.localThumbUri);
        }
    }

    private static void deleteCopy(String path) {
        if (path != null && path.contains("/cache/")) {
            deleteFile(path);
        }
    }
}
