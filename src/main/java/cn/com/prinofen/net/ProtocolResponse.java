package cn.com.prinofen.net;

/**
 * A message that the server pushes (a notification, not the answer to a request):
 * NetworkManager2 hands it to ReceiverLogic with its command code, the sequence number the
 * server gave it and its parsed body.
 */
public class ProtocolResponse {

    private final int command;
    private final int seq;
    private final Object body;

    public ProtocolResponse(int command, int seq, Object body) {
        this.command = command;
        this.seq = seq;
        this.body = body;
    }

    public int getCommand() {
        return command;
    }

    public int getSeq() {
        return seq;
    }

    public int getSequence() {
        return seq;
    }

    /** The parsed body; callers cast it to the message type of the command. */
    public Object getBody() {
        return body;
    }

    public Object getArgs() {
        return body;
    }

    public Object getMessage() {
        return body;
    }

    @Override
    public String toString() {
        return "ProtocolResponse[command=" + command + ", seq=" + seq + ", body=" + body + "]";
    }
}
