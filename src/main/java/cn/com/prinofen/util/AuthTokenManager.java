package cn.com.prinofen.util;

import android.content.Context;

/**
 * Holds the token of the operator's single sign-on (the "boss token") and asks the sign-on
 * service for the SMS code of a login by SMS. The sign-on service is the operator's; this client
 * has no address of it, so every request is answered through onTokenTakenFail with
 * ERROR_NO_SERVICE, and the SMS login falls back to the app's own code request.
 */
public class AuthTokenManager {

    /** The sign-on service cannot be reached from this client. */
    public static final int ERROR_NO_SERVICE = -1;

    /**
     * Told the outcome of a token request of the given type.
     */
    public abstract static class LoginTokenCallback {
        protected final int requestType;

        public LoginTokenCallback(int requestType) {
            this.requestType = requestType;
        }

        public void onTokenTakenSuccess(String token) {
        }

        public void onTokenTakenFail(int error, String description) {
        }
    }

    private static AuthTokenManager instance;

    private LoginTokenCallback callback;
    private Object backstageLoginLock;
    private String token;

    private AuthTokenManager() {
    }

    public static synchronized AuthTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthTokenManager();
        }
        return instance;
    }

    /** The object a login in the background waits on while a token is requested, or null. */
    public void setBackstageLoginLock(Object lock) {
        backstageLoginLock = lock;
    }

    public void setTokenCallback(LoginTokenCallback callback) {
        this.callback = callback;
    }

    /** Asks the sign-on service to send the SMS code to the number. */
    public void requestSmsCode(String mobile) {
        token = null;
        if (callback != null) {
            callback.onTokenTakenFail(ERROR_NO_SERVICE, "no sign-on service for " + mobile);
        }
        if (backstageLoginLock != null) {
            synchronized (backstageLoginLock) {
                backstageLoginLock.notifyAll();
            }
        }
    }

    /** Forgets the token, so the next login asks for a new one. */
    public void clearToken() {
        token = null;
    }
}
