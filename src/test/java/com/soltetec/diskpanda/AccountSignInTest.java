/*
 * Tests the sign-in screen as a first launch reaches it, through the launcher and the guide's
 * "agree". A correct password stores the user and token, finishes the screen and starts the main
 * screen, which then binds the device on the server with its Android id and model. A wrong
 * password shows the server's message and changes nothing. `openAccountLogin` walks launcher →
 * guide → login, and `signIn` fills and submits the form; the tests then wait for the asynchronous
 * results before checking `UserDataHelper`, started intents and server records.
 */
package com.soltetec.diskpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.soltetec.diskpanda.utils.DeviceUtils;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.AccountLoginActivity;
import com.soltetec.diskpanda.view.activity.GuideActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Account sign-in against the stand-in API server. A Chinese device takes the app's "china"
 * channel: launcher, guide, account login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountSignInTest extends ProgramTest {

    @Test
    public void signInStoresUserAndBindsDevice() throws Exception {
        String uid = server.addUser("panda", "panda@example.com", "bamboo-42");
        // The id every device has; module calls send it as open_udid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c1d7e5b4a60");
        // The Android id is written before any screen starts, so every later call sends this
        // value.
        Activity login = openAccountLogin();

        signIn(login, "panda", "bamboo-42");
        // The stored login and the started activity are awaited together, so the intent is not
        // read before it is queued.
        assertTrue("signed in", waitFor(() -> UserDataHelper.getInstance().isLogin()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));

        assertEquals(uid, UserDataHelper.getInstance().getUid());
        assertEquals("panda", UserDataHelper.getInstance().getUserInfo().getUsername());
        // The stored login token must equal the first token the server issued for this user.
        assertEquals(server.tokensOf(uid).get(0), UserDataHelper.getInstance().getUserInfo().getLogin_token());
        assertTrue(login.isFinishing());
        // Unlike the `peek` in the wait above, `getNextStartedActivity` removes the intent from
        // the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen binds this device to the account when it starts. It is not laid out
        // (visible): its content is not part of this job.
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, next).create().start().resume();
        try {
            // The device is bound asynchronously once the main screen resumes, so the test waits
            // for a record.
            assertTrue("device bound", waitFor(() -> !server.devicesOf(uid).isEmpty()));
        } finally {
            // Its screens observe app-wide live data, which outlives the test.
            main.pause().stop().destroy();
        }
        Map<String, Object> device = server.devicesOf(uid).get(0);
        // The record carries the exact id written above and the model `DeviceUtils` reports.
        assertEquals("3f2a9c1d7e5b4a60", device.get("open_udid"));
        assertEquals(DeviceUtils.INSTANCE.getSystemModel(), device.get("device_model"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        String uid = server.addUser("koala", "koala@example.com", "eucalyptus");
        Activity login = openAccountLogin();

        signIn(login, "koala", "gum-tree");
        // `String.valueOf` turns the toast text into `"null"` while no toast has shown yet, so the
        // poll does not throw.
        assertTrue("error shown", waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .contains("Wrong user name or password")));

        assertFalse(UserDataHelper.getInstance().isLogin());
        assertFalse(login.isFinishing());
        // No screen was started and the server issued no token for the refused password.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.tokensOf(uid).isEmpty());
    }

    /** From the launcher through the guide ("agree") to the account login screen. */
    private static Activity openAccountLogin() throws Exception {
        Activity guide = ProgramRunner.launch(ProgramRunner.launcherIntent());
        // A fresh launch must open the guide first.
        assertEquals(GuideActivity.class, guide.getClass());
        guide.findViewById(R.id.tvAgree).performClick();
        // Tapping "agree" queues the login screen's intent, which is read and then used to build
        // that screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        // Idling runs the login screen's posted startup work before the test types into it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Types the account and password, ticks the terms box and taps the login button. */
    private static void signIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        // The terms box is ticked before the login tap.
        login.findViewById(R.id.ivSelect).performClick();
        login.findViewById(R.id.tvLogin).performClick();
    }
}
