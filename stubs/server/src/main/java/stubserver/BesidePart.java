/*
 * Part of the stand-in for the messaging servers: the beside module's HTTP paths (com.obvalin.beside).
 */
package stubserver;

public class BesidePart {

    private final Server server;

    BesidePart(final Server server) {
        this.server = server;
    }
}
