/*
 * Part of the stand-in for the messaging servers: the other requests of the client's logics. Each
 * group of them has its own part, named after the logic that sends it, made here.
 */
package stubserver;

import java.io.IOException;

public class OtherPart {

    private final Server server;
    public final SmsCenterPart smsCenter;
    public final CloudRecordPart cloudRecord;
    public final HomeNetPart homeNet;
    public final EnterprisePart enterprise;
    public final WebPart web;

    OtherPart(final Server server) throws IOException {
        this.server = server;
        smsCenter = new SmsCenterPart(server);
        cloudRecord = new CloudRecordPart(server);
        homeNet = new HomeNetPart(server);
        enterprise = new EnterprisePart(server);
        web = new WebPart(server);
    }
}
