/*
 * Tests several accounts on one device and a TV login approved by scanning. An account added
 * through the switch-account dialog's footer becomes current, and tapping a row switches back and
 * rebinds the device. Signing out clears every stored account, and the add row is disabled for a
 * non-VIP. The scan tests feed the main screen a scan result and check the server's approval and
 * the toast. `openAccounts`, `child`, `rows` and `addRow` reach the dialog, its child dialogs, its
 * list and its footer, each waiting where the UI loads asynchronously.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper;
import com.soltetec.diskpanda.view.activity.AccountLoginActivity;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Several accounts on one device, and approving a TV's login by scanning its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountsTest extends ProgramTest {

    @Test
    public void addSwitchAndSignOut() throws Exception {
        String panda = server.addUser("panda", "panda@example.com", "bamboo-42");
        String koala = server.addUser("koala", "koala@example.com", "eucalyptus");
        // Panda is made VIP because adding an account needs it, as `addingAccountsNeedsVip` shows.
        server.setVip(panda);
        ProgramRunner.setAndroidId("3f2a9c1d7e5b4a60");
        ProgramRunner.signIn("panda", "bamboo-42");
        // The account screen, as settings or the avatar of the account pane open it.
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Fragment accounts = openAccounts(info);

        addRow(accounts).performClick();
        View add = child(accounts, "AddAccountLoginDialog").requireView();
        ((EditText) add.findViewById(R.id.etAccount)).setText("koala");
        ((EditText) add.findViewById(R.id.etPsw)).setText("eucalyptus");
        add.findViewById(R.id.tvLogin).performClick();
        // The new uid and the list growing to 3 items are awaited together, because the list
        // refreshes after the switch.
        assertTrue("added", waitFor(() -> koala.equals(UserDataHelper.getInstance().getUid())
                && rows(accounts).getAdapter().getItemCount() == 3));

        // Row 0 is panda; tapping it switches back, and the switch binds this device to panda,
        // hence the device check.
        ProgramRunner.row(rows(accounts), 0).performClick();
        assertTrue("switched", waitFor(() -> panda.equals(UserDataHelper.getInstance().getUid())
                && server.devicesOf(panda).size() == 1));

        // Signing out empties the stored-user list, not only the current account, and opens the
        // login screen.
        info.findViewById(R.id.tvSignOut).performClick();
        assertTrue("signed out", waitFor(() -> !UserDataHelper.getInstance().isLogin()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(UserInfoJsonHelper.getInstance().getUsers().isEmpty());
        assertEquals(AccountLoginActivity.class.getName(), ProgramRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void addingAccountsNeedsVip() throws Exception {
        server.addUser("hare", "hare@example.com", "clover-leaf");
        ProgramRunner.signIn("hare", "clover-leaf");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        View add = addRow(openAccounts(info));
        assertFalse(add.isEnabled());
        // For a non-VIP the add row is also dimmed to half alpha; the delta of 0 requires exactly
        // 0.5.
        assertEquals(0.5f, add.getAlpha(), 0f);
    }

    @Test
    public void scanningTvCodeApprovesIt() throws Exception {
        String uid = server.addUser("crane", "crane@example.com", "reed-bed");
        String code = server.addTvCode();
        // Success means the server records crane's uid as the code's approver and the success
        // toast shows.
        scan("crane", "reed-bed", code, () -> uid.equals(server.tvCodeApprover(code))
                && "Login successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unknownTvCodeIsRefused() throws Exception {
        server.addUser("ibis", "ibis@example.com", "mud-flat");
        // The code was not added to the server, so the server's expired-code message must show.
        scan("ibis", "mud-flat", "tv_login:0000", () -> "Login failed:The QR code has expired"
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in, and hands the main screen a scanned code as the scanner screen returns it. */
    private static void scan(String account, String password, String code, BooleanSupplier done)
            throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                ProgramRunner.signIn(account, password)).create().start().resume();
        try {
            // The scanner's answer is injected as an activity result under
            // `IntentIntegrator.REQUEST_CODE` with the code in `SCAN_RESULT`, so no camera screen
            // runs.
            shadowOf(main.get()).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", code));
            assertTrue(waitFor(done));
        } finally {
            // The screen is destroyed even when the wait fails, so it does not outlive the test.
            main.pause().stop().destroy();
        }
    }

    /** "Switch account" on the account screen; returns the account list once it has loaded. */
    private static Fragment openAccounts(Activity info) throws Exception {
        info.findViewById(R.id.tvSwitchAccount).performClick();
        // Idling lets the account dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment accounts = ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("AccountManagerDialog");
        assertTrue(waitFor(() -> rows(accounts).getAdapter().getItemCount() > 1));
        return accounts;
    }

    private static Fragment child(Fragment parent, String tag) throws Exception {
        // Child dialogs are shown asynchronously, so the fragment is fetched only after it
        // appears.
        assertTrue(waitFor(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null));
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static RecyclerView rows(Fragment accounts) {
        // The list is looked up from the fragment's current view on each call, so polls see the
        // current adapter.
        return accounts.requireView().findViewById(R.id.recyclerView);
    }

    /** The list's footer row, "add account". */
    private static View addRow(Fragment accounts) {
        return ((BaseQuickAdapter<?, ?>) rows(accounts).getAdapter()).getFooterLayout()
                .findViewById(R.id.clAddAccount);
    }
}
