/*
 * Loads four native libraries in fixed order when the class initializes, and declares the native
 * setup call.
 */
package com.huawei.sci;

public class SciHmeAudio {
  public native static int setup();

  static {
      System.loadLibrary("hw_media");
      
      System.loadLibrary("HME-Audio");
      
      System.loadLibrary("mvc_hme");

      System.loadLibrary("sci_call_hme_audio");
  }
}
