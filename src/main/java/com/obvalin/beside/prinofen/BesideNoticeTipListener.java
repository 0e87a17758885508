package com.obvalin.beside.prinofen;

// P7-SHELL
public class BesideNoticeTipListener {
}
