/*
 * Fans one interface call out to many listeners. add and remove manage a synchronized list.
 * createProxyListener returns a dynamic proxy of T, and each call on it, including Object methods
 * such as toString, is replayed on every registered listener in insertion order. The proxy returns
 * the last listener's result, or null when the list is empty.
 */
package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenerProxy<T> {

    private final List<T> listeners = Collections.synchronizedList(new ArrayList<T>());

    private final Class<T> listenerClass;

    public ListenerProxy(Class<T> clazz) {
        listenerClass = clazz;
    }

    public void add(T listener) {
        // Listeners already present, judged by equals through indexOf, are not added a second
        // time.
        if (listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public void removeAll() {
        listeners.clear();
    }

    @SuppressWarnings("unchecked")
    public T createProxyListener() {
        return (T) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] {
            listenerClass
        }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Each call works on a copy of the list, so listeners can add or remove themselves
                // during notification without disturbing this loop.
                ArrayList<T> saveListeners = new ArrayList<T>(listeners);
                Object result = null;
                for (T listener : saveListeners) {
                    // If a listener throws, the exception arrives wrapped in
                    // InvocationTargetException and ends the loop, so later listeners miss that
                    // call.
                    result = method.invoke(listener, args);
                }
                return result;
            }
        });
    }
}
