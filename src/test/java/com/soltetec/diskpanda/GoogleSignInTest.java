/*
 * Drives the app's Google sign-in under Robolectric without the Google sign-in service. The test
 * builds the sign-in result itself and delivers it to LoginActivity through the activity-result
 * callback. It then checks the state the app stored and what the shared server object recorded.
 * Screens that start other screens are followed with ProgramRunner.startNext or nextStarted. The
 * two tests under Chinese qualifiers reach the country chooser from account login. They check that
 * the country the server reports for the address decides the channel, the locale and the API base
 * URL.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.soltetec.diskpanda.http.API;
import com.soltetec.diskpanda.model.UserInfoModel;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.LoginActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Google sign-in: a device outside China takes the "international" channel, whose sign-in screen
 * is LoginActivity. Google's own sign-in service can't be reached; the tests hand the app the
 * result that service returns.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest extends ProgramTest {

    @Test
    public void newGoogleAccountIsRegisteredAndSignedIn() throws Exception {
        // Set before launch so that the device registered for the new user carries this id; the
        // test later expects exactly one device for that user.
        ProgramRunner.setAndroidId("3f2a9c1d7e5b4a60");
        // Under the default qualifiers, the launcher is expected to land on LoginActivity, whose
        // tvVersion view fills in with the country once the server's lookup answers; waitFor polls
        // until it does.
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        assertEquals(LoginActivity.class, login.getClass());
        TextView country = login.findViewById(R.id.tvVersion);
        assertTrue(waitFor(() -> "United States".equals(country.getText().toString())));

        // The token comes from the same server the app signs in against, so the app's sign-in call
        // with this account can be accepted there.
        String idToken = server.issueGoogleIdToken("lee@example.com");
        // The account handed to zaa carries the issued token, the display name later expected as
        // the username, and the photo URI later expected as the stored avatar.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("104200", idToken, "lee@example.com",
                "Panda Lee", "Panda", "Lee", Uri.parse("https://photos.example/lee.png"), 3600L, "104200",
                new HashSet<>());
        // Calls the activity's onActivityResult directly with its own Google request code and
        // RESULT_OK, as if the Google sign-in screen had returned this account.
        shadowOf(login).callOnActivityResult(LoginActivity.GOOGLE_LOGIN_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // The login screen's finishing marks the end of the sign-in round trip, so only after it
        // is the stored user checked.
        assertTrue("signed in", waitFor(login::isFinishing));

        // A first Google sign-in registers the user in the world region, with exactly one server
        // token that equals the locally stored one, the photo as avatar, and one device.
        UserInfoModel user = UserDataHelper.getInstance().getUserInfo();
        assertEquals("Panda Lee", user.getUsername());
        assertEquals("world", user.getRegion());
        assertEquals(Collections.singletonList(user.getLogin_token()), server.tokensOf(user.getUid()));
        assertEquals("https://photos.example/lee.png", server.user(user.getUid()).get("avatar"));
        assertEquals(1, server.devicesOf(user.getUid()).size());

        // The main screen (which asks Firebase for a push token on this channel) shows the tabs,
        // the user's name in the drawer and the root folder.
        server.addFile(user.getUid(), "0", "apple.txt", 10);
        // startNext starts the activity that the finished login screen launched, which must be the
        // main screen.
        FragmentActivity main = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(texts(main).containsAll(List.of("Recent", "Files", "Shared", "Starred")));
        View drawer = ProgramRunner.fragment(main, AccountFragment.class).getView();
        assertEquals("Panda Lee", ((TextView) drawer.findViewById(R.id.tvName)).getText().toString());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("apple.txt")));
    }

    @Test
    public void cancelledGoogleSignInShowsWhy() throws Exception {
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        // A cancel comes back as RESULT_CANCELED with a Status holding the library's cancel code;
        // the expected toast joins the app's prefix with that status's message.
        shadowOf(login).callOnActivityResult(LoginActivity.GOOGLE_LOGIN_REQUEST, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        // The toast is posted on the main looper, so it is drained before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Login with google failed:Sign in action cancelled", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves no user stored.
        assertFalse(UserDataHelper.getInstance().isLogin());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void countryOutsideChinaLeadsToGoogleSignIn() throws Exception {
        // With zh-rCN qualifiers, the country the server reports for the address shows in Chinese
        // on the chooser.
        TextView ipCountry = chooseCountryScreen().findViewById(R.id.tvIpCountry);
        assertTrue(waitFor(() -> "美国".equals(ipCountry.getText().toString())));
        // Tapping the address-detected country moves on to the login screen with that country.
        ipCountry.performClick();

        Intent next = ProgramRunner.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("US", next.getStringExtra("countryCode"));
        // Choosing a country outside China switches the default locale to English, the channel to
        // international_channel, and the API base URL to the server's host.
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals("international_channel", MyApplication.Companion.getChannel());
        assertTrue(API.INSTANCE.getBASE_URL().startsWith(server.host()));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void unknownLocationIsShown() throws Exception {
        // A null country makes the lookup fail; the finally block puts US back so the change does
        // not outlive this test.
        server.setIpCountry(null);
        try {
            TextView ipCountry = chooseCountryScreen().findViewById(R.id.tvIpCountry);
            // On a failed lookup the label shows the load_error string rather than a country.
            assertTrue(waitFor(() -> ipCountry.getText().toString()
                    .equals(ipCountry.getContext().getString(R.string.load_error))));
        } finally {
            server.setIpCountry("US");
        }
    }

    /** From the launcher: account login, a tap on the version (server) area. */
    private static Activity chooseCountryScreen() throws Exception {
        View change = ProgramRunner.accountLogin().findViewById(R.id.llChangeVersion);
        // A down at time 0 and an up at 100 ms form a complete tap sent through the view's touch
        // handling rather than performClick.
        change.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        change.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
        // Returns the chooser that the tap started.
        return ProgramRunner.startNext();
    }
}
