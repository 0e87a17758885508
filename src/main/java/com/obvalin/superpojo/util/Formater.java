package com.obvalin.superpojo.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The formats the builders write dates in.
 */
public class Formater {

    public static final DateFormat DATA_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
