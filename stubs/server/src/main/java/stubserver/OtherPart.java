/*
 * Part of the stand-in for the messaging servers: the other requests of the client's logics.
 */
package stubserver;

public class OtherPart {

    private final Server server;

    OtherPart(final Server server) {
        this.server = server;
    }
}
