package com.huawei.rcs.system;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * System helpers of the RCS SDK: files, phone state, network address and the keep-alive of the
 * native stack, plus the loading of its TLS and tunnel providers.
 */
public class SysApi {

    private static int tlsLoaded = -1;
    private static int stgLoaded = -1;

    /** Loads the TLS provider; its result is kept for the stack. */
    public static void loadTls(TlsHelper helper) {
        tlsLoaded = helper.load();
    }

    /** Loads the secure tunnel gateway; its result is kept for the stack. */
    public static void loadStg(StgHelper helper) {
        stgLoaded = helper.load();
    }

    /** Whether an account is created automatically at first login; this client registers its own. */
    public static boolean isAutoCreateAccount() {
        return false;
    }

    public static class FileUtils {

        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /** The external storage root, ending with a separator. */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        /** The folder where the SDK saves its files, on the external storage. */
        public static String getSaveFilePath() {
            return getSDCardRoot() + "RCS" + File.separator;
        }

        public static boolean isFileExist(String path) {
            return path != null && new File(path).exists();
        }

        /** Creates the file and its parent folders if missing, and returns it. */
        public static File createFile(String path) throws IOException {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }

        public static boolean deleteFile(String path) {
            return path != null && new File(path).delete();
        }

        /**
         * The paths of the files in the folder whose names end with the suffix (all files for a
         * null or empty suffix), going into subfolders when recursive; null if it is no folder.
         */
        public static List<String> getListFiles(String path, String suffix, boolean recursive) {
            File dir = new File(path);
            if (!dir.isDirectory()) {
                return null;
            }
            List<String> out = new ArrayList<String>();
            collect(dir, suffix, recursive, out);
            return out;
        }

        private static void collect(File dir, String suffix, boolean recursive, List<String> out) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    if (recursive) {
                        collect(child, suffix, true, out);
                    }
                } else if (suffix == null || suffix.length() == 0 || child.getName().endsWith(suffix)) {
                    out.add(child.getAbsolutePath());
                }
            }
        }

        /** Copies src to dest; an existing dest is kept unless rewrite is true. */
        public static boolean copyfile(File src, File dest, boolean rewrite) {
            if (src == null || !src.isFile() || dest == null || dest.exists() && !rewrite) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                copy(in, out);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** Writes the files into one zip archive, each under its own name; returns whether it worked. */
        public static boolean zipFiles(File[] files, File zipFile) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
                for (File file : files) {
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, zip);
                    }
                    zip.closeEntry();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static class PhoneUtils {

        /** A call length in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
        public static String getCallDurationTime(int seconds) {
            int h = seconds / 3600;
            int m = seconds % 3600 / 60;
            int s = seconds % 60;
            return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                    : String.format(Locale.US, "%02d:%02d", m, s);
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public static class NetUtils {

        /** The device's first non-loopback IPv4 address, or "0.0.0.0" when it has none. */
        public static String getIP(Context context) {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // no interface can be read
            }
            return "0.0.0.0";
        }

        /**
         * Tells the native stack that the network came up. Stand-in: the native stack is not
         * available here, so there is no one to tell.
         */
        public static void notifyNetConnect(Context context) {
        }
    }

    public static class KeepAlive {

        private static boolean running;
        private static boolean screenOn;

        /**
         * Keeps the native stack's connection alive, with a shorter beat while the screen is on.
         * Stand-in: the native stack is not available here, so only the state is kept.
         */
        public static void startKeepAlive(Context context, boolean isScreenOn) {
            running = true;
            screenOn = isScreenOn;
        }

        public static void stopKeepAlive(Context context) {
            running = false;
        }
    }
}
