package message;

import android.os.Message;

/** A result for the pattern screen, optionally followed by a message to its handler. */
public abstract class UiResult {

    private Message nextMessage;

    public void setNextMessage(Message message) {
        nextMessage = message;
    }

    public boolean hasNextMessage() {
        return nextMessage != null;
    }

    public Message getNextMessage() {
        return nextMessage;
    }
}
