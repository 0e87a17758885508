/*
 * Wraps the platform's AMR encoder stream, reached through reflection, so callers can read
 * AMR-encoded bytes produced from a PCM input stream. The constructor finds the class and builds
 * an instance around the given stream, and read and close then invoke the same-named methods on
 * that instance.
 */
package com.obvalin.beside.audio;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public class AmrInputStream {
    private Object amrStream;
    private Class<?> amrClass;

    /**
     * If the class or its constructor cannot be found, both fields stay null, so every later read
     * returns -1 and close does nothing.
     */
    public AmrInputStream(InputStream inStream) {
        try {
            amrClass = Class.forName("android.media.AmrInputStream");
            amrStream = amrClass.getConstructor(InputStream.class).newInstance(inStream);
        }catch(Exception e) {

        }
    }

    public int read(byte[] buffer, int offset, int lenth) throws IOException {
        int ret = -1;

        try{
            // An I/O error from the wrapped stream is rethrown; any other failure, including a
            // missing class or stream, is reported as -1 (end of stream).
            ret = ((Integer)amrClass.getMethod("read", new Class[]{byte[].class, int.class, int.class}).invoke(amrStream, buffer, offset, lenth)).intValue();
        }catch(InvocationTargetException e) {
            // Only the cause is rethrown, so callers see the wrapped stream's own IOException
            // rather than the reflection wrapper.
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
        }catch(Exception e) {

        }

        return ret;
    }

    public void close() throws IOException {
        try{
            amrClass.getMethod("close", new Class[]{}).invoke(amrStream);
        }catch(Exception e) {

        }
    }
}
