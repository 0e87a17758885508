/*
 * Part of the stand-in for the messaging servers: audio, video and conference signalling (the client's AVLogic, VoipLogic and ConferenceLogic).
 */
package stubserver;

public class CallPart {

    private final Server server;

    CallPart(final Server server) {
        this.server = server;
    }
}
