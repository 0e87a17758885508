/*
 * Loads three native libraries in fixed order at class initialization, and declares the native
 * load call.
 */
package com.huawei.sci;

public class SciSvnStg {
    public native static int load();
    
    static{
          System.loadLibrary("svnapi");	
	  System.loadLibrary("stg_svn");
          System.loadLibrary("sci_stg_svn");
    }    
}
