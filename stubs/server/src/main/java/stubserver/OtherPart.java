/*
 * Part of the stand-in for the messaging servers: the other requests of the client's logics. Each
 * group of them has its own part, named after the logic that sends it, made here.
 */
package stubserver;

public class OtherPart {

    private final Server server;
    public final SmsCenterPart smsCenter;
    public final CloudRecordPart cloudRecord;
    public final HomeNetPart homeNet;

    OtherPart(final Server server) {
        this.server = server;
        smsCenter = new SmsCenterPart(server);
        cloudRecord = new CloudRecordPart(server);
        homeNet = new HomeNetPart(server);
    }
}
