/*
 * Stand-in for the native library libsvncrypto.so (crypto library of the secure VPN tunnel). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
