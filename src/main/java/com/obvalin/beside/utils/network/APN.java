package com.obvalin.beside.utils.network;

// P7-SHELL
public class APN {
}
