package com.obvalin.beside.utils.video;

// P7-SHELL
public class AudioMediaPlayerUtils {
}
