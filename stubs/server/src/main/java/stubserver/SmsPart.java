/*
 * Part of the stand-in for the messaging servers: SMS sent through the service (the client's MessageLogic and SmsLogic).
 */
package stubserver;

public class SmsPart {

    private final Server server;

    SmsPart(final Server server) {
        this.server = server;
    }
}
