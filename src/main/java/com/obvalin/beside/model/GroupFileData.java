package com.obvalin.beside.model;

/**
 * A file shared in a group, as the server lists it.
 */
public class GroupFileData {
}
