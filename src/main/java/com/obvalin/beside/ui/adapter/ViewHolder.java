package com.obvalin.beside.ui.adapter;

// P7-SHELL
public class ViewHolder {
}
