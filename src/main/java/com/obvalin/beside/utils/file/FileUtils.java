package com.obvalin.beside.utils.file;

// P7-SHELL
public class FileUtils {
}
