/*
 * Drives real activities under Robolectric, with a Chinese locale unless a test overrides it. Each
 * test signs a user in or launches the app, clicks views as a user would, and then checks the
 * outcome through ProgramRunner's queue of started intents, Robolectric's shadows for dialogs,
 * toasts and the clipboard, and the visible texts. Release parameters are published on the server
 * before the main screen is built, so they are in place when it opens. The helpers take intents
 * off the shared queue as they read, so the order of clicks and reads within a test matters.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.soltetec.diskpanda.view.activity.AccountLoginActivity;
import com.soltetec.diskpanda.view.activity.GuideActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.LoginActivity;
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentActivity;
import com.soltetec.diskpanda.view.activity.setting.AboutActivity;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;
import com.soltetec.diskpanda.view.dialog.PayDialogFragment;
import com.soltetec.diskpanda.view.dialog.AppUpdateDialog;
import com.soltetec.diskpanda.view.dialog.ServiceInfoDialog;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's own pages: the first-run guide with its terms, the About screen of settings, the
 * subscription terms of the plans dialog, and the update and service notices that the main screen
 * shows from the release parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AboutTest extends ProgramTest {

    /** The Chinese channel's id of the release parameters. */
    private static final String CHANNEL = "77";

    /** No release or notice is published until a test publishes one. */
    @Before
    public void nothingPublished() {
        // Runs before every test; a test that needs a release or a notice publishes its own
        // parameters after this.
        server.app().publish(CHANNEL, Map.of());
    }

    /** The main screen of a signed-in user. */
    private static FragmentActivity main(String name, String password) throws Exception {
        // The email is derived from the name, so each test passes its own name to get a separate
        // account.
        server.addUser(name, name + "@example.com", password);
        // setup() takes the activity through create, start and resume, so the main screen's
        // fragments exist when it returns.
        return Robolectric.buildActivity(MainActivity.class, ProgramRunner.signIn(name, password)).setup().get();
    }

    /** The address of the next page the program opened in a browser, or null. */
    private static String openedPage() {
        // Started intents that are not browser views are taken off the queue and dropped along the
        // way, so a later read does not see them.
        for (Intent next = ProgramRunner.nextStarted(); next != null; next = ProgramRunner.nextStarted()) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return next.getDataString();
            }
        }
        return null;
    }

    @Test
    public void guideUntilAgreed() throws Exception {
        // On a fresh start the launcher intent opens the guide, not the sign-in screen.
        Activity guide = ProgramRunner.launch(ProgramRunner.launcherIntent());
        assertEquals(GuideActivity.class, guide.getClass());
        TextView desc = guide.findViewById(R.id.tvDesc);
        assertTrue(desc.getText().toString().contains("《服务协议》和《隐私政策》"));
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        // The first clickable span in the guide text is the terms link.
        assertEquals("https://www.cloudbox.example/Terms_of_Service", openedPage());

        // Declining closes the guide and starts nothing else.
        guide.findViewById(R.id.tvDisagree).performClick();
        assertTrue(guide.isFinishing());
        assertNull(ProgramRunner.nextStarted());
        // Not agreed: the next start shows the guide again; once agreed, it goes on to sign-in.
        assertEquals(AccountLoginActivity.class, ProgramRunner.accountLogin().getClass());
        assertEquals(AccountLoginActivity.class, ProgramRunner.launch(ProgramRunner.launcherIntent()).getClass());
    }

    @Test
    public void aboutFromSettings() throws Exception {
        FragmentActivity main = main("egret", "marsh-reed");
        // Settings and then About are reached by clicking through; each startNext call yields the
        // screen that the previous click opened.
        fragment(main, AccountFragment.class).requireView().findViewById(R.id.llSetting).performClick();
        ProgramRunner.startNext().findViewById(R.id.flAbout).performClick();
        Activity about = ProgramRunner.startNext();
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(ProgramRunner.texts(about).contains("Version 3.6"));

        about.findViewById(R.id.flPrivacy).performClick();
        assertEquals("https://www.diskapp.example/privacy_policy", openedPage());
        about.findViewById(R.id.flTerms).performClick();
        assertEquals("https://www.diskapp.example/Terms_of_Service", openedPage());

        about.findViewById(R.id.flContact).performClick();
        // The contact row opens a dialog rather than a screen, so its text is read from the latest
        // dialog's window.
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ProgramRunner.texts(hint).contains("support@diskapp.example"));
        // clickText reports whether it found the text. Asserting the result makes a renamed button
        // fail here rather than at the clipboard check.
        assertTrue(ProgramRunner.clickText(hint, "Copy"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the bare address on the primary clip and confirms it with a toast.
        assertEquals("support@diskapp.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Email Copied", ShadowToast.getTextOfLatestToast());
    }

    /** The screen of the type that the program started last of all it started (the others are left). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T shown(Class<T> type) {
        Intent found = null;
        for (Intent next = ProgramRunner.nextStarted(); next != null; next = ProgramRunner.nextStarted()) {
            // Intents without an explicit component are skipped; when several match, the last one
            // wins.
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return Robolectric.buildActivity(type, found).setup().get();
    }

    /** The plans dialog of the Google Play channel (a device outside China) shows the subscription terms. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void subscriptionTermsOfThePlans() throws Exception {
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        GoogleSignInAccount account = GoogleSignInAccount.zaa("104300", server.issueGoogleIdToken("kai@example.com"),
                "kai@example.com", "Kai Lee", "Kai", "Lee", null, 3600L, "104300", new HashSet<>());
        // The launched activity receives the Google sign-in result directly, as if the sign-in
        // screen had returned it. The id token comes from the test's server, issued for the same
        // email as the account.
        shadowOf(login).callOnActivityResult(LoginActivity.GOOGLE_LOGIN_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Sign-in finishes asynchronously; waitFor polls until the login screen closes.
        assertTrue(waitFor(login::isFinishing));
        // Screens started along the way are drained from the queue; only the last main screen is
        // built.
        FragmentActivity main = shown(MainActivity.class);
        fragment(main, AccountFragment.class).requireView().findViewById(R.id.ivAvatar).performClick();
        shown(UserInfoActivity.class).findViewById(R.id.llSpace).performClick();
        FragmentActivity space = shown(SpacePaymentActivity.class);
        space.findViewById(R.id.tvUpgrade).performClick();
        ProgramRunner.settle();

        fragment(space, PayDialogFragment.class).requireView().findViewById(R.id.llService).performClick();
        View terms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ProgramRunner.texts(terms).containsAll(
                List.of("Subscription", "The plan renews each month until you cancel it.")));
        TextView links = terms.findViewById(R.id.tvPrivacy);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[1].onClick(links);
        assertEquals("https://www.cloudstore.example/privacy_policy", openedPage());
    }

    @Test
    public void newerReleaseIsOffered() throws Exception {
        server.app().publish(CHANNEL, Map.of("apk_latest_version", 57, "apk_title", "DiskPanda 3.7",
                "apk_info", "<p>Faster <b>uploads</b></p>"));
        main("heron", "reed-bank");
        // The update dialog does not appear at once, hence the wait before it is read.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        List<String> shown = ProgramRunner.texts(update.getWindow().getDecorView());
        assertTrue(shown.contains("DiskPanda 3.7"));
        // The dialog renders apk_info as HTML, so the shown text has no tags.
        assertTrue(shown.contains("Faster uploads"));
        // Without apk_version_code_min the update is optional, so the forced-update message is
        // absent.
        assertFalse(shown.contains("You need to update your FebBox, we don't support this version now!"));

        update.findViewById(R.id.tvUpdate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.topspeed.febbox", openedPage());
        // Choosing to update also dismisses an optional update dialog.
        assertFalse(update.isShowing());
    }

    @Test
    public void unsupportedBuildMustUpdate() throws Exception {
        server.app().publish(CHANNEL, Map.of("apk_latest_version", 58, "apk_version_code_min", 57,
                "apk_title", "DiskPanda 3.8", "apk_info", "Safer sign-in"));
        main("stork", "tall-nest");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        // The published minimum is above the running build, so the dialog demands the update.
        assertTrue(ProgramRunner.texts(update.getWindow().getDecorView())
                .contains("You need to update your FebBox, we don't support this version now!"));
        update.findViewById(R.id.tvUpdate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.topspeed.febbox", openedPage());
        update.onBackPressed();
        // A mandatory update dialog ignores Back, and choosing to update does not dismiss it
        // either, so the app behind it stays unreachable.
        assertTrue(update.isShowing());
    }

    @Test
    public void serviceNoticeWithoutUpdate() throws Exception {
        server.app().publish(CHANNEL, Map.of("apk_latest_version", 56,
                "service_info", "{\"title\":\"Maintenance\",\"info\":\"Tonight <b>22:00</b>\"}"));
        main("ibis", "mud-flat");
        // service_info is a JSON string nested inside the parameters and its body is HTML. The
        // latest version published here triggers no update dialog, as the loop below checks.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ServiceInfoDialog));
        Dialog notice = ShadowDialog.getLatestDialog();
        List<String> shown = ProgramRunner.texts(notice.getWindow().getDecorView());
        assertTrue(shown.contains("Maintenance"));
        assertTrue(shown.contains("Tonight 22:00"));
        // getShownDialogs covers every dialog shown during the test, so the loop proves the update
        // dialog never appeared, not merely that it is not on top.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AppUpdateDialog);
        }
        // The result of clickText is not asserted here; the isShowing check below fails anyway if
        // Done is missing.
        ProgramRunner.clickText(notice.getWindow().getDecorView(), "Done");
        assertFalse(notice.isShowing());
    }
}
