package com.obvalin.beside.ui.activity.group;

// P7-SHELL
public class GroupListActivity {
}
