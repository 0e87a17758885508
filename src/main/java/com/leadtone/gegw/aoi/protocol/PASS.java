package com.leadtone.gegw.aoi.protocol;

/**
 * Asks the gateway for the passkey that encrypts the long connection; ID names the client
 * ("LID=...").
 */
public class PASS extends AbstractAoiMessage {

    public void setID(String id) {
        header("ID", id);
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.PASS;
    }
}
