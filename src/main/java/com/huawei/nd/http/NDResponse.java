package com.huawei.nd.http;

import com.huawei.nd.util.ErrorInfo;

import java.util.Observable;

/**
 * The answer to a network-disk request: a fresh instance of the response bean class it was made
 * with, filled by the parser or a transfer. Observers are told once it is loaded (argument null)
 * or failed (argument the ErrorInfo).
 */
public class NDResponse extends Observable {

    private final Object response;

    public NDResponse(Class<?> responseClass) {
        try {
            response = responseClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("Response class can't be created: " + responseClass, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Response class can't be created: " + responseClass, e);
        }
    }

    public Object getResponse() {
        return response;
    }

    public void notifyLoaded() {
        setChanged();
        notifyObservers(null);
    }

    public void notifyError(ErrorInfo error) {
        setChanged();
        notifyObservers(error);
    }

    /** A failure known only by its message; observers get it as an ErrorInfo with code -1. */
    public void notifyError(String message) {
        notifyError(new ErrorInfo(-1, message));
    }
}
