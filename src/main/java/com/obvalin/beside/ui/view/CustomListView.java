package com.obvalin.beside.ui.view;

// P7-SHELL
public class CustomListView {
}
