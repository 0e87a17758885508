package com.cmcc.aoe.ds;

/**
 * One state event: a business state change, or a socket event (with the business state at that
 * moment and, for a disconnect, its reason).
 */
public class AoeStateEvent {

    private final AoeStateType type;
    private final ConnectionState businessState;
    private final AoeEventCode socketState;
    private final AoeErrorCode disconnectReason;

    public AoeStateEvent(AoeStateType type, ConnectionState businessState, AoeEventCode socketState,
            AoeErrorCode disconnectReason) {
        this.type = type;
        this.businessState = businessState;
        this.socketState = socketState;
        this.disconnectReason = disconnectReason;
    }

    public AoeStateType getType() {
        return type;
    }

    public ConnectionState getBusinessState() {
        return businessState;
    }

    /** The business state as this event left it. */
    public ConnectionState getState() {
        return businessState;
    }

    public AoeEventCode getSocketState() {
        return socketState;
    }

    public AoeErrorCode getDisconnectReason() {
        return disconnectReason;
    }
}
