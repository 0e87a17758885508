package com.leadtone.gegw.aoi.protocol;

/**
 * Data that an app posts to its server through the gateway: from the client (Src) to the app
 * (Dst), with the transfer mode.
 */
public class POST extends NotiPostBase {

    public void setDst(ClientNumber dst) {
        header("Dst", dst);
    }

    public void setSrc(ClientNumber src) {
        header("Src", src);
    }

    public void setTransMod(int mode) {
        header("TransMod", mode);
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.POST;
    }
}
