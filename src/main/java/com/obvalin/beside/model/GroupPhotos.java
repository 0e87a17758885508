package com.obvalin.beside.model;

// P7-SHELL
public class GroupPhotos {
}
