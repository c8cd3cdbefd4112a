// Stand-in for com.vivo.push.command.PushCommand of the vivo push SDK (not on Maven Central): the
// base of every push command, carrying its type code and message id as a header in PushData.
package com.vivo.push.command;

import com.vivo.push.PushData;

public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_MSG_ID = "msg_id";

    private final int command;
    private long msgId;

    public PushCommand(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Writes the header: the type code and the message id.
     */
    public void encode(PushData pushData) {
        pushData.putString(KEY_COMMAND, String.valueOf(command));
        pushData.putString(KEY_MSG_ID, String.valueOf(msgId));
    }

    /**
     * Reads the message id back from the header; a missing id gives 0.
     */
    public void decode(PushData pushData) {
        String id = pushData.getString(KEY_MSG_ID);
        msgId = id == null ? 0L : Long.parseLong(id);
    }
}
