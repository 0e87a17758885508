package cn.com.prinofen.text;

import cn.com.prinofen.PrinofenLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * Reading, writing and preparing files. Failures are logged and reported as false or null;
 * none throws. Several members are other names of one helper, as callers name them; the file
 * name helpers of the transfer screens are in cn.com.prinofen.filetransfer.FileUtils2.
 */
public class FileUtils2 {

    private static final String TAG = "FileUtils2";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // ------------------------------------------------------------ names and sizes

    /** The extension with its dot, "" with none, null for null. */
    public static String getFileExtension(String fileName) {
        return cn.com.prinofen.filetransfer.FileUtils2.getFileExtension(fileName);
    }

    public static String getExtension(String fileName) {
        return getFileExtension(fileName);
    }

    /** The last path segment of a path or URL. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    public static String fileNameOf(String path) {
        return getFileName(path);
    }

    public static String formatFileSize(long size) {
        return cn.com.prinofen.filetransfer.FileUtils2.formatFileSize(size);
    }

    /** A byte count for logs: "512B", "1.5KB", "2.0MB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat df = new DecimalFormat("##0.0");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return df.format(size / (1024.0 * 1024)) + "MB";
    }

    public static String formatLength(long size) {
        return formatSize(size);
    }

    /** A file that exists, is a file and is not empty. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    // ------------------------------------------------------------ creating and deleting

    /** Makes the folder and its parents; true if it exists afterwards. */
    public static boolean ensureDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Makes the parent folders of a file. */
    public static boolean ensureDirs(File file) {
        return file != null && ensureDir(file.getAbsoluteFile().getParentFile());
    }

    /** Makes the parent folders of a file and the file itself, empty; true if it exists. */
    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        try {
            return ensureDirs(file) && file.createNewFile();
        } catch (IOException e) {
            PrinofenLog.warn(TAG, "createFile " + file + ": " + e);
            return false;
        }
    }

    public static boolean createNewFile(File file) {
        return createFile(file);
    }

    public static boolean ensureExists(File file) {
        return createFile(file);
    }

    /** An empty new file in place of whatever was there. */
    public static boolean prepareFile(File file) {
        if (file != null && file.exists()) {
            deleteFile(file);
        }
        return createFile(file);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** An .aem file is only a download's transient; it is removed once loaded. */
    public static boolean convertAemFile(File file) {
        return deleteFile(file);
    }

    /** Writes the bytes (a copy read from another file) to dest. */
    public static boolean copyFile(File dest, byte[] data) {
        return writeBytes(dest, data);
    }

    public static boolean copyFile(File source, File dest) {
        byte[] bytes = readBytes(source);
        return bytes != null && writeBytes(dest, bytes);
    }

    // ------------------------------------------------------------ reading

    /** The whole file, or null. */
    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            PrinofenLog.warn(TAG, "readBytes " + file + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] readFileBytes(File file) {
        return readBytes(file);
    }

    public static byte[] readFileToBytes(File file) {
        return readBytes(file);
    }

    /** Bytes from start up to end (end left out, as the upload's ranges have it), or null. */
    public static byte[] readBytes(File file, long start, long end) {
        if (file == null || start < 0 || end < start) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long last = Math.min(end - 1, raf.length() - 1);
            if (last < start) {
                return null;
            }
            byte[] bytes = new byte[(int) (last - start + 1)];
            raf.seek(start);
            raf.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            PrinofenLog.warn(TAG, "readBytes " + file + ": " + e);
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    PrinofenLog.warn(TAG, "close: " + e);
                }
            }
        }
    }

    /** Bytes from start to end, both included (UpDownloader asks for offset to offset + length - 1). */
    public static byte[] readFileRange(File file, long start, long end) {
        return readBytes(file, start, end + 1);
    }

    public static byte[] readRange(File file, long start, long end) {
        return readBytes(file, start, end);
    }

    public static byte[] readBytesInRange(File file, long start, long end) {
        return readBytes(file, start, end);
    }

    /** The file as UTF-8 text, or null. */
    public static String readText(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    public static String readFileText(File file) {
        return readText(file);
    }

    public static String readString(File file) {
        return readText(file);
    }

    // ------------------------------------------------------------ writing

    /** Writes the bytes to the file, replacing or appending; true on success. */
    public static boolean writeFile(File file, byte[] data, boolean append) {
        if (file == null || data == null || !ensureDirs(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            PrinofenLog.warn(TAG, "writeFile " + file + ": " + e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(File file, byte[] data) {
        return writeFile(file, data, false);
    }

    public static boolean writeBytes(File file, byte[] data) {
        return writeFile(file, data, false);
    }

    public static boolean write(File file, byte[] data) {
        return writeFile(file, data, false);
    }

    public static boolean writeText(File file, String text, boolean append) {
        return text != null && writeFile(file, text.getBytes(UTF_8), append);
    }

    public static boolean writeString(File file, String text, boolean append) {
        return writeText(file, text, append);
    }

    public static boolean writeString(File file, String text) {
        return writeText(file, text, false);
    }

    public static boolean writeFileText(File file, String text) {
        return writeText(file, text, false);
    }

    public static boolean writeToFile(File file, String text) {
        return writeText(file, text, false);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                PrinofenLog.warn(TAG, "close: " + e);
            }
        }
    }
}
