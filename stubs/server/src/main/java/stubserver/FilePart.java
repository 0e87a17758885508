/*
 * Part of the stand-in for the messaging servers: the HTTP addresses that store and serve pictures, voice and files in chat.
 */
package stubserver;

public class FilePart {

    private final Server server;

    FilePart(final Server server) {
        this.server = server;
    }
}
