package com.obvalin.beside.http;

// P7-SHELL
public class RequestParams {
}
