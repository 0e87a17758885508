package com.obvalin.beside.utils.sql;

// P7-SHELL
public class HappySQL {
}
