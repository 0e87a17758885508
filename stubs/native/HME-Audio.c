/*
 * Stand-in for the native library libHME-Audio.so (audio engine). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
