/*
 * Loads four native libraries in fixed order at class initialization, and declares the native load
 * call.
 */
package com.huawei.sci;

public class SciSvnTls {
    public native static int load();
    
    static{
          System.loadLibrary("svncrypto");	
	  System.loadLibrary("svnssl");
	  System.loadLibrary("tls_svn");
          System.loadLibrary("sci_tls_svn");
    }    
}
