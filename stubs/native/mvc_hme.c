/*
 * Stand-in for the native library libmvc_hme.so (video/audio codec engine). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
