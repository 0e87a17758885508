package com.cmcc.aoe.message;

import com.leadtone.gegw.aoi.protocol.IAoiMessage;

/**
 * Handles a message received on a push connection and gives the message to send back, or null.
 */
public interface MessageHandler {

    IAoiMessage process(IAoiMessage message);

    /** The same as process. */
    default IAoiMessage handle(IAoiMessage message) {
        return process(message);
    }
}
