/*
 * Part of the stand-in for the messaging servers: the game platform's HTTP paths (the client's GameLogic).
 */
package stubserver;

public class GamePart {

    private final Server server;

    GamePart(final Server server) {
        this.server = server;
    }
}
