package com.obvalin.beside.ui.utils;

// P7-SHELL
public class TextViewMovementMethod {
}
