/*
 * Drives the account-security screens under Robolectric against the test server held in the
 * inherited `server` field, with the Chinese locale set so app strings resolve to their zh-rCN
 * text. Each test seeds users, devices or files on that server, signs in through ProgramRunner,
 * builds the real activities and clicks their views. Because requests finish asynchronously, every
 * step that depends on a reply is wrapped in waitFor and checked with assertTrue. The results are
 * then read from both sides: the server's records of devices, tokens and emails, and the app's
 * toasts, started intents and stored users. The two static helpers at the end reach the login and
 * change-password paths directly.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.alibaba.fastjson.JSON;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper;
import com.soltetec.diskpanda.view.activity.AccountLoginActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.setting.AccountSecurityActivity;
import com.soltetec.diskpanda.view.activity.setting.ChangePswActivity;
import com.soltetec.diskpanda.view.activity.setting.DeleteAccountDescActivity;
import com.soltetec.diskpanda.view.activity.setting.DeviceActivity;
import com.soltetec.diskpanda.view.activity.setting.EmailActivity;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account security as a signed-in user reaches it (the account pane's Devices row, the account
 * screen's security menu), and the sign-out when the server no longer accepts the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountSecurityTest extends ProgramTest {

    /** The user is signed in on a tablet ("Tablet"), then signs in on this phone to the main screen. */
    private static String signedInOnTwoDevices(String name, String password) throws Exception {
        // The tablet login, the device binding and the phone sign-in run in this order. The server
        // then holds two devices under one uid before DeviceActivity or ChangePswActivity is
        // opened.
        String uid = server.addUser(name, name + "@example.com", password);
        ProgramRunner.setAndroidId("tablet-" + name);
        // Checks the password against the server while the tablet's Android id is active. In these
        // tests a code of 1 means the login was accepted and 0 means it was refused.
        assertEquals(1, login(name, password));
        // Registers the tablet with a blocking request, so its device record exists before the
        // phone starts MainActivity and binds itself.
        HttpRequest.post(Api.INSTANCE.bindDevice(null, "Tablet", "Tab", "14"), null).param("uid", uid)
                .asRequest().blockingFirst();
        // The id is switched before MainActivity starts, because the device is recorded under it.
        // removeOtherDevice checks for "phone-heron" as the remaining open_udid.
        ProgramRunner.setAndroidId("phone-" + name);
        Robolectric.buildActivity(MainActivity.class, ProgramRunner.signIn(name, password)).setup();
        // Two devices means the phone's binding has reached the server alongside the tablet's.
        assertTrue(waitFor(() -> server.devicesOf(uid).size() == 2));
        return uid;
    }

    @Test
    public void loginRevokedElsewhereSignsOutAndTheUserSignsInAgain() throws Exception {
        String uid = server.addUser("otter", "otter@example.com", "river-stone");
        server.addFile(uid, "0", "river.txt", "otters swim".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ProgramRunner.setAndroidId("phone-otter");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                ProgramRunner.signIn("otter", "river-stone")).setup();
        // The single device is the phone's own binding. settle lets the remaining startup work
        // finish before the login is revoked.
        assertTrue(waitFor(() -> server.devicesOf(uid).size() == 1));
        ProgramRunner.settle();
        // Revokes this phone on the server only, so the app still holds a login the server now
        // rejects.
        server.signOutDevice(uid, "phone-otter");

        // The user comes back to the app, which binds the device again with its login.
        main.pause().stop().restart().start().resume();
        // The rejected binding must start the login screen, show the expired-login toast and empty
        // the stored user list. All three are checked below.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent signIn = ProgramRunner.nextStarted();
        assertEquals(AccountLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_information_is_expired),
                ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoJsonHelper.getInstance().getUsers().isEmpty());

        // The right password signs in again (the app still sends the old token), and the files show.
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("otter");
        ((EditText) login.findViewById(R.id.etPsw)).setText("river-stone");
        // ivSelect is clicked before tvLogin, in the same order as on the screen.
        login.findViewById(R.id.ivSelect).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // Starts the activity the login queued and opens its files tab. The file seeded at the
        // start proves the new login reaches the user's data.
        FragmentActivity again = (FragmentActivity) ProgramRunner.startNext();
        View files = ProgramRunner.openFilesTab(again).getView();
        assertTrue(waitFor(() -> ProgramRunner.texts(files).contains("river.txt")));
    }

    @Test
    public void expiredAddedAccountFallsBackToMainAccount() throws Exception {
        String panda = server.addUser("panda", "panda@example.com", "bamboo-42");
        String koala = server.addUser("koala", "koala@example.com", "eucalyptus");
        server.setVip(panda);
        ProgramRunner.setAndroidId("phone-panda");
        ProgramRunner.signIn("panda", "bamboo-42");
        // Koala is added on the account screen's "switch account" list and becomes the current one.
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.tvSwitchAccount).performClick();
        // Runs pending main-thread work so the account dialog fragment is committed before it is
        // looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment accounts = ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("AccountManagerDialog");
        RecyclerView rows = accounts.requireView().findViewById(R.id.recyclerView);
        // The add-account control sits in the adapter's footer. The list is given time to fill
        // before the footer is used.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() > 1));
        ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getFooterLayout().findViewById(R.id.clAddAccount).performClick();
        assertTrue(waitFor(() -> accounts.getChildFragmentManager().findFragmentByTag("AddAccountLoginDialog") != null));
        View add = accounts.getChildFragmentManager().findFragmentByTag("AddAccountLoginDialog").requireView();
        ((EditText) add.findViewById(R.id.etAccount)).setText("koala");
        ((EditText) add.findViewById(R.id.etPsw)).setText("eucalyptus");
        add.findViewById(R.id.tvLogin).performClick();
        // Success means koala has become the current uid in UserDataHelper.
        assertTrue(waitFor(() -> koala.equals(UserDataHelper.getInstance().getUid())));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // koala's device is bound under the phone's id, which is still "phone-panda".
        assertTrue(waitFor(() -> server.devicesOf(koala).size() == 1));
        ProgramRunner.settle();

        // Revokes only the added account. On the next resume, the app should switch back to panda
        // with the switch-account toast rather than send the user to the login screen.
        server.signOutDevice(koala, "phone-panda");
        main.pause().stop().restart().start().resume();
        String expired = RuntimeEnvironment.getApplication().getString(R.string.login_information_is_expired_switch_account);
        assertTrue(waitFor(() -> panda.equals(UserDataHelper.getInstance().getUid())
                && expired.equals(ShadowToast.getTextOfLatestToast())));
        // Only panda is left in the stored user list once koala is dropped.
        assertEquals(1, UserInfoJsonHelper.getInstance().getUsers().size());
    }

    @Test
    public void removeOtherDevice() throws Exception {
        String uid = signedInOnTwoDevices("heron", "reed-pond");
        // One token per signed-in device.
        assertEquals(2, server.tokensOf(uid).size());
        Activity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertTrue(waitFor(() -> devices.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) devices.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2));
        RecyclerView list = devices.findViewById(R.id.recyclerView);

        // Row 0 is the tablet, so clicking it and choosing "Sign out" removes the other device,
        // not this phone.
        assertTrue(ProgramRunner.texts(ProgramRunner.row(list, 0)).contains("Tablet"));
        ProgramRunner.row(list, 0).performClick();
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign out");
        // Both the list and the server must shrink to one entry. The survivor is this phone, and
        // its token is the only one kept.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1 && server.devicesOf(uid).size() == 1));
        assertEquals("phone-heron", server.devicesOf(uid).get(0).get("open_udid"));
        assertEquals(1, server.tokensOf(uid).size());
    }

    @Test
    public void changePasswordSignsOutOtherDevices() throws Exception {
        String uid = signedInOnTwoDevices("crane", "old-marsh");
        Activity psw = changePassword("old-marsh", "new-marsh");
        // The screen finishes only on success. The toast and the token count then show that the
        // tablet's login was dropped.
        assertTrue(waitFor(psw::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.tokensOf(uid).size());
        // The new password is accepted and the old one refused.
        assertEquals(1, login("crane", "new-marsh"));
        assertEquals(0, login("crane", "old-marsh"));
    }

    @Test
    public void wrongOriginalPasswordIsRefused() throws Exception {
        String uid = server.addUser("ibis", "ibis@example.com", "mud-flat");
        ProgramRunner.signIn("ibis", "mud-flat");
        // The original password is off by one letter, so the server must refuse the change.
        Activity psw = changePassword("mud-flats", "sand-bank");
        assertTrue(waitFor(() -> "修改失败：Wrong original password".equals(ShadowToast.getTextOfLatestToast())));
        // On failure the screen stays open and the stored password still works.
        assertFalse(psw.isFinishing());
        assertEquals(1, login("ibis", "mud-flat"));
    }

    @Test
    public void bindThenUnbindEmail() throws Exception {
        String uid = server.addUser("swan", "swan@example.com", "lake-water");
        ProgramRunner.signIn("swan", "lake-water");
        ActivityController<EmailActivity> screen = Robolectric.buildActivity(EmailActivity.class).setup();
        Activity email = screen.get();
        EditText address = email.findViewById(R.id.etEmail);
        // The screen opens prefilled with the address the user was created with.
        assertEquals("swan@example.com", address.getText().toString());

        address.setText("swan@lake.org");
        email.findViewById(R.id.tvVerifyEmail).performClick();
        // Confirming the dialog sends the activation mail to the new address, not the old one.
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送邮件");
        assertTrue(waitFor(() -> server.activationMailsOf(uid).contains("swan@lake.org")
                && "邮件已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));

        // The link in the mail is followed; the app loads the account again, as its screens do.
        server.openActivationLink(uid, "swan@lake.org");
        // The screen only updates after the user info is reloaded, so the reload follows the
        // activation link.
        UserDataHelper.getInstance().loadUserInfo();
        assertTrue(waitFor(() -> "已验证".equals(((TextView) email.findViewById(R.id.tvStatus)).getText().toString())));
        assertEquals("swan@lake.org", address.getText().toString());
        // A verified address is shown read-only.
        assertFalse(address.isEnabled());

        TextView desc = email.findViewById(R.id.tvDesc);
        Spanned text = (Spanned) desc.getText();
        // The first clickable span in the description starts the unbind; "OK" confirms it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(desc);
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Unbinding clears both the email and its verified flag on the server.
        assertTrue(waitFor(() -> server.user(uid).get("email") == null));
        assertEquals(0, server.user(uid).get("email_verified"));
        // The screen follows: the address is no longer verified, and may be changed.
        assertTrue(waitFor(() -> "待验证".equals(((TextView) email.findViewById(R.id.tvStatus)).getText().toString())));
        assertTrue(address.isEnabled());
        // The controller is driven through destroy so the screen is torn down at the end of the
        // test.
        screen.pause().stop().destroy();
    }

    @Test
    public void deleteAccountOpensItsWebPage() throws Exception {
        server.addUser("stork", "stork@example.com", "chimney-top");
        ProgramRunner.signIn("stork", "chimney-top");
        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.clDeleteAccount).performClick();
        Activity delete = ProgramRunner.startNext();
        assertEquals(DeleteAccountDescActivity.class, delete.getClass());

        delete.findViewById(R.id.tvDelete).performClick();
        Intent page = ProgramRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The delete button opens a browser view of the app's delete-account page, built from the
        // application's base URL.
        assertEquals(MyApplication.Companion.getAppUrl() + "/account/delete_account", page.getDataString());
    }

    /** The change-password screen, filled and confirmed. */
    private static Activity changePassword(String old, String password) {
        // The new password is typed into both new-password fields so the screen's own check lets
        // the request go out. The caller waits on the outcome.
        Activity psw = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        ((EditText) psw.findViewById(R.id.etOriginPsw)).setText(old);
        ((EditText) psw.findViewById(R.id.etNewPsw)).setText(password);
        ((EditText) psw.findViewById(R.id.etReNewPsw)).setText(password);
        psw.findViewById(R.id.tvConfirm).performClick();
        return psw;
    }

    /** The code the server answers to a login with the password. */
    private static int login(String name, String password) {
        // Calls the login endpoint directly with a blocking request and returns the "code" field
        // of the JSON answer.
        String answer = HttpRequest.post("user/login_china").param("username", name)
                .param("password", password).asRequest().blockingFirst();
        return JSON.parseObject(answer).getIntValue("code");
    }
}
