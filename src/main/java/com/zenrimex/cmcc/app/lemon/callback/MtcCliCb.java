package com.zenrimex.cmcc.app.lemon.callback;

/**
 * Holds the one listener that the lemon client engine tells about registration, login, refresh and
 * logout; registerCallback replaces it.
 */
public class MtcCliCb {

    private static Callback sCallback;

    public interface Callback {
        void mtcCliCbRegOk();

        void mtcCliCbRegFailed(int failedCode);

        void mtcCliCbAuthInd(int type, int scheme, String realm, String user);

        void mtcCliCbServLoginOk();

        void mtcCliCbLclLoginOk();

        void mtcCliCbLoginFailed(int result);

        void mtcCliCbRefreshOk(boolean islocal, boolean ischged);

        void mtcCliCbRefreshFailed(boolean islocal, int expires);

        void mtcCliCbLclLogout();

        void mtcCliCbServLogout(boolean islocal, int result, int code);

        void mtcCliCbRegStatChanged(int iRegStat, int dwStatCode);
    }

    public static void registerCallback(Callback callback) {
        sCallback = callback;
    }
}
