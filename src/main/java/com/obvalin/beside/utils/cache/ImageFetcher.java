package com.obvalin.beside.utils.cache;

// P7-SHELL
public class ImageFetcher {
}
