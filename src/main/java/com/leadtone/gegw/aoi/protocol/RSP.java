/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.protocol;

public class RSP {

    public void getFromMethod() {
    }

    public int getStatusCode() {
        return 0;
    }

    public int getMSEQ() {
        return 0;
    }

    public String getToken() {
        return "";
    }

    public int getHb() {
        return 0;
    }

    public String getCnf() {
        return "";
    }
}
