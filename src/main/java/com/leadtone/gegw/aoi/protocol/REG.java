/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.protocol;

import com.leadtone.gegw.aoi.protocol.factory.UserAgent;

public class REG {

    public void setIMSI(String arg0) {
    }

    public void setAPN(String arg0) {
    }

    public void setUA(UserAgent arg0) {
    }

    public void setACCEPTED(String arg0) {
    }
}
