/*
 * Drives the account screens reached from the launcher and checks both what the app keeps
 * afterwards, through UserDataHelper and toasts, and what the server recorded. register and
 * findPassword walk from account login to a form and press send without waiting. Each test
 * therefore polls with waitFor for the screen to finish or a toast to appear. The restart test
 * clears UserDataHelper's static fields by reflection, so the next launch has to rebuild the
 * signed-in user from what the app stored.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.soltetec.diskpanda.model.UserInfoModel;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Registering, a forgotten password and a sign-in kept across restarts, on the "china" channel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RegisterTest extends ProgramTest {

    @Test
    public void registerSignsInAsTheNewUser() throws Exception {
        Activity register = register("bear@example.com", "bear", "honey-pot");
        // A finishing register screen marks success; in the taken-name case below the screen stays
        // open.
        assertTrue("signed in", waitFor(() -> register.isFinishing()));

        UserInfoModel user = UserDataHelper.getInstance().getUserInfo();
        assertEquals("bear", user.getUsername());
        // The email entered in the form is checked on the server's record for the uid, since the
        // local model is read only for the name, uid and token.
        assertEquals("bear@example.com", server.user(user.getUid()).get("email"));
        // The server holds exactly one login token for the new uid, and it is the one the app
        // keeps.
        assertEquals(Collections.singletonList(user.getLogin_token()), server.tokensOf(user.getUid()));
        assertEquals(MainActivity.class.getName(), ProgramRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void takenNameShowsServerMessage() throws Exception {
        // The name is taken beforehand with a different email and password, so only the name
        // clashes.
        server.addUser("otter", "otter@example.com", "river-stone");
        Activity register = register("sea@example.com", "otter", "sea-shell");
        // The toast is the app's failure prefix followed by the server's message word for word;
        // waitFor polls until it shows.
        assertTrue(waitFor(() -> "注册失败：User name already exists".equals(ShadowToast.getTextOfLatestToast())));

        assertFalse(register.isFinishing());
        // UserDataHelper still reports no signed-in user after the refusal.
        assertFalse(UserDataHelper.getInstance().isLogin());
    }

    @Test
    public void forgottenPasswordMailsAReset() throws Exception {
        String uid = server.addUser("lynx", "lynx@example.com", "snow-track");
        Activity find = findPassword("lynx@example.com");
        assertTrue(waitFor(find::isFinishing));

        assertEquals("发送成功，请注意查收邮件", ShadowToast.getTextOfLatestToast());
        // Exactly one reset is recorded for the uid the email belongs to.
        assertEquals(1, server.resetsOf(uid).size());
    }

    @Test
    public void unknownAccountGetsNoReset() throws Exception {
        Activity find = findPassword("nobody");
        // String.valueOf turns a missing toast into the text null, so polling before any toast
        // simply fails that round.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .equals("发送失败：No account with this user name or email")));
        assertFalse(find.isFinishing());
    }

    @Test
    public void signInSurvivesRestart() throws Exception {
        String uid = server.addUser("heron", "heron@example.com", "still-water");
        ProgramRunner.signIn("heron", "still-water");
        // A new process: the signed-in user is read back from what the app stored.
        for (String name : new String[] {"ourInstance", "userInfo"}) {
            // Clearing ourInstance and userInfo drops the singleton and its cached user, so the
            // next getInstance has to load from storage.
            Field field = UserDataHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields take a null receiver, and null is the value written.
            field.set(null, null);
        }

        // StartActivity is built as from the home screen, and the screen it starts is run with
        // startNext; that screen must in turn ask for MainActivity.
        Robolectric.buildActivity(StartActivity.class, ProgramRunner.launcherIntent()).setup();
        ProgramRunner.startNext();
        assertEquals(MainActivity.class.getName(), ProgramRunner.nextStarted().getComponent().getClassName());
        assertEquals(uid, UserDataHelper.getInstance().getUid());
        // Nothing else is requested after MainActivity, so no login screen was asked for.
        assertNull(ProgramRunner.nextStarted());
    }

    /** From the launcher: account login, "register", the form filled in and sent. */
    private static Activity register(String email, String name, String password) throws Exception {
        // accountLogin returns the login screen; its register link records a start, and startNext
        // creates that screen.
        ProgramRunner.accountLogin().findViewById(R.id.tvRegister).performClick();
        Activity register = ProgramRunner.startNext();
        ((EditText) register.findViewById(R.id.etEmail)).setText(email);
        ((EditText) register.findViewById(R.id.etAccount)).setText(name);
        ((EditText) register.findViewById(R.id.etPsw)).setText(password);
        ((EditText) register.findViewById(R.id.etRePsw)).setText(password);
        // The click sends the form and returns at once; callers poll for the outcome.
        register.findViewById(R.id.tvRegister).performClick();
        return register;
    }

    /** From the launcher: account login, "forgot password", the account sent. */
    private static Activity findPassword(String account) throws Exception {
        // The forgot-password link on the login screen records a start that startNext turns into
        // the screen filled in below.
        ProgramRunner.accountLogin().findViewById(R.id.tvChangePsw).performClick();
        Activity find = ProgramRunner.startNext();
        ((EditText) find.findViewById(R.id.etAccount)).setText(account);
        find.findViewById(R.id.tvSend).performClick();
        return find;
    }
}
