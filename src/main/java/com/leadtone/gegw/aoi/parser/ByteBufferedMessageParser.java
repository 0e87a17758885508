/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.parser;

import com.leadtone.gegw.aoi.protocol.IAoiMessage;

public class ByteBufferedMessageParser {

    public void appendBytes(byte[] arg0) {
    }

    public IAoiMessage getMessage() {
        return null;
    }
}
