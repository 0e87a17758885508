package com.leadtone.gegw.aoi.protocol;

/**
 * One AOI message: its method, its sequence number, its wire form, and the response that answers
 * it.
 */
public interface IAoiMessage {

    AoiMethod getType();

    int getMSEQ();

    void setMSEQ(int mseq);

    byte[] toBytes();

    RSP toResponse();
}
