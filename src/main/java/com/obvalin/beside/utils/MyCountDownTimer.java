package com.obvalin.beside.utils;

// P7-SHELL
public class MyCountDownTimer {
}
