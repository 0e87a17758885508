/*
 * Stand-in for the native library libstg_svn.so (secure tunnel gateway over the VPN). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
