/*
 * Checks OnNotifyArrivedCommand's round trip through PushData: encode writes the notification JSON
 * under notification_v1, and decode in a new command restores the item, the header message id and
 * the item's msgId. The second test shows that decoding an empty PushData leaves an already set
 * item in place, and that getNotificationJson, null at first, then serialises that item.
 */
package com.vivo.push.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.vivo.push.PushData;
import com.vivo.push.model.InsideNotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnNotifyArrivedCommandTest {

    @Test
    public void encodeThenDecodeCarriesTheNotificationAndTheHeaderMsgId() {
        OnNotifyArrivedCommand sent = new OnNotifyArrivedCommand();
        // 2^53 + 1 cannot be held exactly in a double, so the id must pass through as a long.
        sent.setMsgId(9007199254740993L);
        sent.notificationItem = new InsideNotificationItem();
        sent.notificationItem.title = "放学通知";
        sent.notificationItem.content = "今天 16:30 放学";
        PushData data = new PushData();
        sent.encode(data);
        assertEquals(sent.getNotificationJson(), data.getString("notification_v1"));

        OnNotifyArrivedCommand received = new OnNotifyArrivedCommand();
        received.decode(data);
        assertEquals(9007199254740993L, received.getMsgId());
        assertEquals("放学通知", received.getNotificationItem().title);
        assertEquals("今天 16:30 放学", received.getNotificationItem().content);
        // The item's msgId is set from the header id during decode.
        assertEquals(9007199254740993L, received.getNotificationItem().msgId);
    }

    @Test
    public void emptyPayloadKeepsTheItemAndJsonFallsBackToTheItem() {
        OnNotifyArrivedCommand command = new OnNotifyArrivedCommand();
        assertNull(command.getNotificationJson());
        InsideNotificationItem item = new InsideNotificationItem();
        item.title = "t";
        command.notificationItem = item;
        // The payload has no notification_v1 entry, so the item set above must survive decode
        // unchanged.
        command.decode(new PushData());
        assertSame(item, command.getNotificationItem());
        assertEquals("t", com.vivo.push.util.NotificationJsonUtil.fromJson(command.getNotificationJson()).title);
    }
}
