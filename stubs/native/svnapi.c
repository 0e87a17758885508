/*
 * Stand-in for the native library libsvnapi.so (secure VPN gateway client). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
