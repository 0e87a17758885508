package com.obvalin.beside.application;

// P7-SHELL
public class BesideInitUtil {
}
