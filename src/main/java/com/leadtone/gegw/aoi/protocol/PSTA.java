package com.leadtone.gegw.aoi.protocol;

import java.util.Map;

/**
 * Turns pushes on or off: for the client (Id) and each app, "appId=on" or "appId=off".
 */
public class PSTA extends AbstractAoiMessage {

    public void setId(ClientNumber id) {
        header("Id", id);
    }

    public void setDst(Map<String, Boolean> dst) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> e : dst.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(Boolean.TRUE.equals(e.getValue()) ? "on" : "off");
        }
        header("Dst", sb.toString());
    }

    @Override
    public AoiMethod getType() {
        return AoiMethod.PSTA;
    }
}
