// Stand-in for com.vivo.push.model.InsideNotificationItem of the vivo push SDK (not on Maven
// Central): the notification a push command carries.
package com.vivo.push.model;

public class InsideNotificationItem {
    public String title;
    public String content;
    public String skipContent;
    public long msgId;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
