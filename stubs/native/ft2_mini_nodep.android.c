/*
 * Stand-in for the native library libft2_mini_nodep.android.so (font rasteriser that the font converter links against). It is a stand-in: the Java side declares no
 * native method of its own here; the library only has to load.
 */
