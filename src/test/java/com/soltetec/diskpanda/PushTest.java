/*
 * Hands push messages straight to the app's two push services and checks the notification they
 * post and the screen its tap asks for. Each test signs in a fresh user, because the server keeps
 * users across the class's tests. tapNewest sends the newest notification's content intent and
 * idles the main looper, so the broadcast is handled before ProgramRunner.nextStarted is read. The
 * Firebase test builds its message from a Bundle of data keys. The other test puts a JSON body in
 * the intent that starts MyCustomMessageService.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.soltetec.diskpanda.service.MyCustomMessageService;
import com.soltetec.diskpanda.service.MyFireBaseMessagingService;
import com.soltetec.diskpanda.view.activity.AcceptFamilyInviteActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.fragment.CloudTaskCompleteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Push messages. Their servers are not here: the test hands a message to the app's push service as
 * the push SDK would; the app shows it as a notification, and a tap opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PushTest extends ProgramTest {

    /**
     * Gives each signIn a new name, push1, push2 and so on, so no two tests of the class clash on
     * the shared server.
     */
    private static int users;

    private String signIn() throws Exception {
        String name = "push" + (++users);
        // The returned uid is what a push's to_uid must match for its tap to open a screen.
        String uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        return uid;
    }

    /** Taps the newest notification (its broadcast runs); returns it. */
    private static Notification tapNewest() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Starts from the first entry, so it throws when nothing is shown. It then keeps the
        // largest when, and >= lets a later entry win a tie: whens 5, 9, 9 pick the third.
        Notification newest = shown.get(0);
        for (Notification each : shown) {
            newest = each.when >= newest.when ? each : newest;
        }
        newest.contentIntent.send();
        // Idling runs the broadcast that the intent sent, so any activity it starts is recorded
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return newest;
    }

    /**
     * A family invite addressed to toUid; the title, body and the two master fields are what the
     * assertions read back from the notification and the opened intent.
     */
    private static RemoteMessage invite(String toUid) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Family plan");
        bundle.putString("gcm.n.body", "Lee invites you");
        bundle.putString("type", "family_invite");
        bundle.putString("to_uid", toUid);
        bundle.putString("master_uid", "70");
        bundle.putString("master_username", "Lee");
        return new RemoteMessage(bundle);
    }

    @Test
    public void firebaseInviteIsShownAndItsTapOpensTheInvitation() throws Exception {
        String uid = signIn();
        // The service is only created, and onMessageReceived is then called directly, the way the
        // SDK delivers a message.
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();

        // A push for another account is shown, but its tap opens nothing.
        service.onMessageReceived(invite("someone-else"));
        tapNewest();
        assertNull(ProgramRunner.nextStarted());

        service.onMessageReceived(invite(uid));
        Notification shown = tapNewest();
        assertEquals("Family plan", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lee invites you", shown.extras.getString(Notification.EXTRA_TEXT));
        // The intent is only recorded, not launched. Its extras carry master_username as username
        // and master_uid as uid.
        Intent open = ProgramRunner.nextStarted();
        assertEquals(AcceptFamilyInviteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Lee", open.getStringExtra("username"));
        assertEquals("70", open.getStringExtra("uid"));
    }

    @Test
    public void umengPushOfAFinishedTaskOpensTheMainScreenFromTheBackground() throws Exception {
        String uid = signIn();
        // Closing every activity first puts the app in the background, the state the later comment
        // relies on for the tap to open MainActivity.
        closeActivities();
        // The JSON gives the notification its title and text from body, and from extra the type
        // and to_uid fields that the opened intent passes on.
        String body = "{\"display_type\":\"notification\",\"body\":{\"title\":\"Cloud download\",\"text\":\"report.pdf is ready\"},"
                + "\"extra\":{\"type\":\"offline_download\",\"success\":\"1\",\"to_uid\":\"" + uid + "\"}}";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyCustomMessageService.class).putExtra("body", body);
        // startCommand(0, 1) delivers the push intent with flags 0 and start id 1, as a system
        // start of the service would.
        Robolectric.buildService(MyCustomMessageService.class, push).create().startCommand(0, 1);

        assertEquals("Cloud download", tapNewest().extras.getString(Notification.EXTRA_TITLE));
        // The app is in the background: the tap opens the main screen with the push's fields,
        // which shows the finished tasks.
        Intent open = ProgramRunner.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("offline_download", open.getStringExtra("type"));
        // The recorded intent is launched for real so the main screen can act on its type. waitFor
        // polls until CloudTaskCompleteFragment is attached instead of checking once.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(waitFor(() -> fragment(main, CloudTaskCompleteFragment.class) != null));
    }
}
