/*
 * Checks that a MESSAGING_EVENT intent aimed at the app's own package resolves to
 * FcmListenerService. It then drives a created instance directly: each onMessageReceived call must
 * leave the message it was given in the service's remoteMessage field, whether the message carries
 * a notification or only data.
 */
package com.nornerel.linkzzappmanager.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages reach the service that the manifest declares for them. */
@RunWith(RobolectricTestRunner.class)
public class FcmListenerServiceTest {

    @Test
    public void takesMessagesAndTokens() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own manifest, so only a service the app
        // declares can answer the query.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(FcmListenerService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);

        FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
        RemoteMessage alarm = new RemoteMessage("/topics/alarm_42", Collections.singletonMap("level", "high"),
                new RemoteMessage.Notification("Alarm in hall 2", "OPEN_ALARM"));
        service.onMessageReceived(alarm);
        assertSame(alarm, service.remoteMessage);
        // This message has no notification, so it covers a data-only push; assertSame on the same
        // field shows that the newer message replaces the earlier one.
        RemoteMessage data = new RemoteMessage("/topics/feedback_notify_42", Collections.<String, String>emptyMap(), null);
        service.onMessageReceived(data);
        assertSame(data, service.remoteMessage);
        // onNewToken is only called, not checked, so the test passes as long as the call throws
        // nothing.
        service.onNewToken("token-2");
    }
}
