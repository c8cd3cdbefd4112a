/*
 * Carries a notification-arrived push command (type code 4) whose payload is a notification item
 * stored as JSON under the key "notification_v1". encode serializes the item into notificationJson
 * before writing it to the PushData. decode reads that JSON back, rebuilds the item, and stamps it
 * with the command's message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import com.vivo.push.PushData;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationJsonUtil;

public final class OnNotifyArrivedCommand extends PushCommand {
    public InsideNotificationItem notificationItem;
    public String notificationJson;

    public OnNotifyArrivedCommand() {
        super(4);
    }

    @Override
    public final void encode(PushData pushData) {
        super.encode(pushData);
        // The serialized form is cached in the field, so later getNotificationJson calls reuse it
        // instead of serializing again.
        this.notificationJson = NotificationJsonUtil.toJson(this.notificationItem);
        pushData.putString("notification_v1", this.notificationJson);
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    public final String getNotificationJson() {
        // Falls back to serializing on demand when nothing was cached; returns null only when both
        // the JSON and the item are absent.
        if (TextUtils.isEmpty(this.notificationJson)) {
            return this.notificationItem == null ? null : NotificationJsonUtil.toJson(this.notificationItem);
        } else {
            return this.notificationJson;
        }
    }

    @Override
    public final String toString() {
        return "OnNotifyArrivedCommand";
    }

    @Override
    public final void decode(PushData pushData) {
        super.decode(pushData);
        this.notificationJson = pushData.getString("notification_v1");
        if (!TextUtils.isEmpty(this.notificationJson)) {
            this.notificationItem = NotificationJsonUtil.fromJson(this.notificationJson);
            if (this.notificationItem != null) {
                // Runs after super.decode, so getMsgId already holds the decoded command's id when
                // it is copied onto the parsed item.
                this.notificationItem.setMsgId(getMsgId());
            }
        }
    }
}
