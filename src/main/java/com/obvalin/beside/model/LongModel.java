/*
 * Wraps one long array, lang, which stays null until assigned.
 */
package com.obvalin.beside.model;

public class LongModel
{
    public long[] lang = null;
    
}
