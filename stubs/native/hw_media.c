/*
 * Stand-in for the native library libhw_media.so (media engine that the call library links against). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
