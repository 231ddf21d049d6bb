/*
 * Tests the push flow after login: registerPush reports the register and the token for channel gt
 * at once, then the registration reaches the server. Three messages delivered through
 * GeTuiPushImpl each reach the listener and each produce an ack_arrive request, and the
 * notification they post carries the callback of the latest message.
 */
package com.kwai.opensdk.allin.internal.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.kwai.chat.components.mypush.gt.GeTuiPushImpl;
import com.kwai.opensdk.allin.client.Push;
import com.kwai.opensdk.allin.client.listener.AllInPushListener;
import com.kwai.sdk.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushTest extends GameTestBase {

    /**
     * The listener writes into this list while the test reads it, so a thread-safe list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AllInPushListener pushListener = new AllInPushListener() {
        @Override
        public void onRegisterResult(String pushChannel, boolean isSuccess, long errCode) {
            events.add("register " + pushChannel + " " + isSuccess);
        }

        @Override
        public void onUnRegisterResult(String pushChannel, boolean isSuccess, long errCode) {
        }

        @Override
        public void onSubscribeResult(String pushChannel, boolean isSuccess, long errCode) {
        }

        @Override
        public void onUnSubscribeResult(String pushChannel, boolean isSuccess, long errCode) {
        }

        @Override
        public void onTokenAvailable(String pushChannel, String token) {
            events.add("token " + pushChannel);
        }

        @Override
        public void onReceivePassThroughMessage(String pushChannel, String content) {
            // Only the length of the content is recorded.
            events.add("message " + content.length());
        }

        @Override
        public void onNotificationMessageArrived(String pushChannel, String content) {
        }

        @Override
        public void onNotificationMessageClicked(String pushChannel, String content) {
        }
    };

    @Test
    public void registrationGoesThroughTheChannelAndMessagesReachTheGame() throws Exception {
        login("player-2");
        Push.registerPush(pushListener);
        // Both callbacks are checked without waiting, while the server registration is awaited
        // separately.
        assertEquals("[register gt true, token gt]", events.toString());
        await(() -> server.requests().contains("/allin/push/register"));

        events.clear();
        for (int i = 0; i < 3; i++) {
            // The message ids differ in their last digit, so each counts as a separate message,
            // and the push_back values show which message the notification opens.
            assertTrue(GeTuiPushImpl.deliver("{\"push_msg_id\":\"push-message-00000000" + i + "\",\"push_back\":\"cb" + i
                    + "\",\"title\":\"Event\",\"body\":\"A new event starts\"}"));
        }
        assertEquals(3, events.size());
        await(() -> Collections.frequency(server.requests(), "/allin/push/ack_arrive") == 3);
        // The notification opens the app with the latest message, not the first one's.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is the shared one; its saved intent holds a uriIntent extra that carries
        // the callback under data.
        Intent opened = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent()
                .getParcelableExtra("uriIntent");
        assertEquals("cb2", opened.getStringExtra("data"));
    }
}
