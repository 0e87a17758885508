package com.obvalin.beside.ui.activity.date;

// P7-SHELL
public class BesideAroundPersonListFragment {
}
