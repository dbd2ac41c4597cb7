/*
 * Covers the plan, storage, FebCoin and family screens reached from the account screen. Plans and
 * coins are written straight to the server's plan modules before sign-in, not bought. signedIn
 * grants them and waits until the local VIP flag agrees. storage() and myPlan walk from
 * UserInfoActivity to their screens. storage() also records the screens it opens in `closed`, so a
 * test that changes user can destroy them with closeScreens first. The family test chains the
 * owner's invite, sign-out, the member's push-driven acceptance and her view of the owner.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soltetec.diskpanda.receiver.PushMessageClickReceiver;

import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.AcceptFamilyInviteActivity;
import com.soltetec.diskpanda.view.activity.AddFamilyMemberActivity;
import com.soltetec.diskpanda.view.activity.FamilyMemberDetailActivity;
import com.soltetec.diskpanda.view.activity.FebCoinActivity;
import com.soltetec.diskpanda.view.activity.SubscribePlanActivity;
import com.soltetec.diskpanda.view.activity.MyPlanActivity;
import com.soltetec.diskpanda.view.activity.SubscribeHistoryActivity;
import com.soltetec.diskpanda.view.activity.payment.PaymentActivity;
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentActivity;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;
import com.soltetec.diskpanda.view.dialog.FamilyPlanRequiredDialog;
import com.soltetec.diskpanda.view.dialog.PremiumPrivilegeDialog;
import com.soltetec.diskpanda.view.dialog.SpacePaymentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans, payments, FebCoins and family plans as a signed-in user reaches them from the account
 * screen, against the stand-in API server's plan modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PlansTest extends ProgramTest {

    /**
     * Numbers every created user, for example panda1. Tests also rebuild the current name from it
     * after signedIn.
     */
    private static int users;

    /** Signs in a new user (with the plan bought in a store, when given); returns the uid. */
    private static String signedIn(String packageId) throws Exception {
        // A coin count of 0 skips adding coins, so this form only grants the plan, or nothing when
        // packageId is null.
        return signedIn(packageId, 0);
    }

    /** The same, with FebCoins bought in a store. */
    private static String signedIn(String packageId, double coins) throws Exception {
        String name = "panda" + (++users);
        String uid = server.addUser(name, name + "@example.com", "bamboo-42");
        if (packageId != null) {
            // "google" is recorded as where the plan was bought; My Plan and the history later
            // show it at the end of a line.
            server.plans().grantPlan(uid, packageId, "google");
        }
        if (coins > 0) {
            server.plans().addCoins(uid, coins);
        }
        ProgramRunner.signIn(name, "bamboo-42");
        // isVip must match whether a plan was granted, so a user with no plan passes only once
        // isVip is false.
        assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo() != null
                && UserDataHelper.getInstance().isVip() == (packageId != null)));
        return uid;
    }

    /** From the account screen ("Storage") to My Storage. */
    private Activity storage() throws Exception {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llSpace).performClick();
        Activity storage = ProgramRunner.startNext();
        assertEquals(SpacePaymentActivity.class, storage.getClass());
        // Both screens are kept for closeScreens, so they can be destroyed before another user
        // signs in.
        closed.add(info);
        closed.add(storage);
        return storage;
    }

    /** Screens to close before another user signs in on the phone. */
    private final List<Activity> closed = new ArrayList<>();

    private void closeScreens() {
        // A bare Instrumentation calls the lifecycle methods directly, in the framework's order:
        // pause, stop, destroy.
        Instrumentation instrumentation = new Instrumentation();
        for (Activity activity : closed) {
            // A screen that is already destroyed, including one listed twice, is not destroyed
            // again.
            if (!activity.isDestroyed()) {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        // Clearing keeps a later call from touching screens that have already been closed.
        closed.clear();
    }

    /** My Storage's "more space" dialog, loaded. */
    private View spaceDialog() throws Exception {
        Activity storage = storage();
        storage.findViewById(R.id.tvMoreSpace).performClick();
        // The dialog's view is null until it is shown, and "100 GB" appears once its offers load.
        assertTrue(waitFor(() -> dialog(storage) != null && texts(dialog(storage)).contains("100 GB")));
        return dialog(storage);
    }

    private static View dialog(Activity storage) {
        SpacePaymentDialog dialog = ProgramRunner.fragment((FragmentActivity) storage, SpacePaymentDialog.class);
        return dialog == null ? null : dialog.getView();
    }

    /** From the account screen ("Plan") to My Plan. */
    private static Activity myPlan() throws Exception {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llPlan).performClick();
        Activity plan = ProgramRunner.startNext();
        assertEquals(MyPlanActivity.class, plan.getClass());
        return plan;
    }

    /** The text of the view, or null while the screen shows its loading page. */
    private static String text(Activity activity, int id) {
        // While the loading page is showing, the id is not found and null comes back, so callers
        // compare with "x".equals(...) inside waitFor.
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void myPlanShowsTheBoughtPlanAndRenewShowsThePlans() throws Exception {
        signedIn("premium_month_auto_renew");
        Activity plan = myPlan();
        assertTrue(waitFor(() -> "Premium Monthly".equals(text(plan, R.id.tvCurrPlan))));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.tvUnsubscribe).getVisibility());
        // The "google" recorded by grantPlan shows up at the end of the subscribe line.
        assertTrue(text(plan, R.id.tvSubscribeAt).endsWith("google"));

        plan.findViewById(R.id.tvRenew).performClick();
        Activity payment = ProgramRunner.startNext();
        assertEquals(PaymentActivity.class, payment.getClass());
        assertTrue(waitFor(() -> texts(payment).contains("High-speed downloads")));
        payment.findViewById(R.id.tvViewAll).performClick();
        // Read right after the click, the latest dialog must be PremiumPrivilegeDialog and
        // showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumPrivilegeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The family plan's screen (nothing in the program starts SubscribePlanActivity; started as its manifest entry allows). */
    @Test
    public void theFamilyPlanScreenShowsThePlanAndItsMembers() throws Exception {
        signedIn("family_month_auto_renew");
        // The activity is built directly, since no screen in the program leads to it.
        Activity plan = Robolectric.buildActivity(SubscribePlanActivity.class).setup().get();
        // The " (me)" suffix marks the signed-in user's own member entry.
        assertTrue(waitFor(() -> texts(plan).contains("Family Monthly")
                && texts(plan).contains("Organizer") && texts(plan).stream().anyMatch(text -> text.endsWith(" (me)"))));
    }

    @Test
    public void withoutAPlanMyPlanShowsFree() throws Exception {
        signedIn(null);
        Activity plan = myPlan();
        assertTrue(waitFor(() -> "Free".equals(text(plan, R.id.tvCurrPlan))));
        // With no plan, the expiry row is GONE, not just empty.
        assertEquals(View.GONE, plan.findViewById(R.id.llExpired).getVisibility());
    }

    @Test
    public void subscriptionHistoryListsTheOrders() throws Exception {
        signedIn("premium_month_auto_renew");
        Activity plan = myPlan();
        assertTrue(waitFor(() -> "Premium Monthly".equals(text(plan, R.id.tvCurrPlan))));
        // llRight opens the subscription history.
        plan.findViewById(R.id.llRight).performClick();
        Activity history = ProgramRunner.startNext();
        assertEquals(SubscribeHistoryActivity.class, history.getClass());
        assertTrue(waitFor(() -> texts(history).contains("Premium Monthly")));
        // Each order line ends with the store it was paid in, here the "google" from grantPlan.
        assertTrue(texts(history).stream().anyMatch(t -> t.endsWith("with google")));
    }

    @Test
    public void coinBalanceHistoryAndSpacePaidWithCoins() throws Exception {
        String uid = signedIn(null, 1000);
        Activity coins = Robolectric.buildActivity(FebCoinActivity.class).setup().get();
        // Checked without waiting: the balance is there as soon as the screen is built.
        assertEquals("1000.0", text(coins, R.id.tvCoin));
        // Granted coins appear as a recharge entry in the balance history.
        assertTrue(waitFor(() -> texts(coins).contains("Recharge 1000.0 FebCoins")));

        View dialog = spaceDialog();
        // This switches the dialog to pay with FebCoins, showing the balance as "x 1000.0".
        dialog.findViewById(R.id.ivSwitchMethod).performClick();
        assertEquals("x 1000.0", ((TextView) dialog.findViewById(R.id.tvPayMethod)).getText().toString());
        dialog.findViewById(R.id.tvPay).performClick();
        // 100 GB costs 200 coins, so 1000 falls to 800, and the quota grows by 100 GiB.
        assertTrue(waitFor(() -> server.plans().coinsOf(uid) == 800));
        assertEquals(100L << 30, ((Number) server.user(uid).get("quota_total")).longValue());
        // The local amount updates after the server's, and the coins screen, still alive, then
        // shows "800.0".
        assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo().getAmount() == 800));
        assertEquals("800.0", text(coins, R.id.tvCoin));
    }

    @Test
    public void tooFewCoinsCannotPayForSpace() throws Exception {
        String uid = signedIn(null, 100);
        View dialog = spaceDialog();
        dialog.findViewById(R.id.ivSwitchMethod).performClick();
        // With 100 coins, fewer than the 200 the space costs, the pay button is disabled.
        assertFalse(dialog.findViewById(R.id.tvPay).isEnabled());
        // The balance stays at 100 because no payment could be sent.
        assertEquals(100, server.plans().coinsOf(uid), 0);
    }

    @Test
    public void familyOwnerInvitesAMemberWhoAcceptsAndSeesTheOwner() throws Exception {
        String owner = signedIn("family_month_auto_renew");
        // signedIn has just raised `users`, so this rebuilds the owner's own name. The koala names
        // share the number.
        String ownerName = "panda" + users;
        String koalaName = "koala" + users;
        String koalaEmail = koalaName + "@example.com";
        // Koala exists only on the server until she signs in later.
        String koala = server.addUser(koalaName, koalaEmail, "eucalyptus");
        // My Storage's "add member" row opens the invite screen.
        Activity storage = storage();
        assertTrue(waitFor(() -> storage.findViewById(R.id.rvMembers) != null
                && texts(storage.findViewById(R.id.rvMembers)).contains(ownerName + " (me)")));
        RecyclerView members = storage.findViewById(R.id.rvMembers);
        ((BaseQuickAdapter<?, ?>) members.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        Activity add = ProgramRunner.startNext();
        assertEquals(AddFamilyMemberActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.etEmail)).setText(koalaEmail);
        add.findViewById(R.id.tvSend).performClick();
        assertTrue(waitFor(() -> server.plans().invitesOf(owner).contains(koalaEmail)));
        // The email field is emptied once the invite has been sent.
        assertTrue(waitFor(() -> text(add, R.id.etEmail).isEmpty()));

        // Koala gets the invite's push on her phone and accepts it.
        closed.add(add);
        // Destroys the add screen together with the account and storage screens storage()
        // recorded, before the owner is signed out.
        closeScreens();
        ProgramRunner.signOutWhenSettled();
        // The phone has been through the guide once: the launcher opens account login.
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((EditText) login.findViewById(R.id.etAccount)).setText(koalaName);
        ((EditText) login.findViewById(R.id.etPsw)).setText("eucalyptus");
        login.findViewById(R.id.ivSelect).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        // The uid check makes sure the koala account is the one signed in. nextStarted takes the
        // screen login opened, so the next startNext gets the accept screen.
        assertTrue(waitFor(() -> koala.equals(UserDataHelper.getInstance().getUid())
                && ProgramRunner.nextStarted() != null));
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to PushMessageClickReceiver by class and carries the invite's
        // type, target and owner. The receiver then opens the accept screen.
        app.sendBroadcast(new Intent("Handle_Push_Msg").setClass(app, PushMessageClickReceiver.class)
                .putExtra("type", "family_invite").putExtra("to_uid", koala).putExtra("master_uid", owner)
                .putExtra("master_username", ownerName).putExtra("master_email", ownerName + "@example.com"));
        Activity accept = ProgramRunner.startNext();
        assertEquals(AcceptFamilyInviteActivity.class, accept.getClass());
        assertEquals(ownerName, text(accept, R.id.tvNickname));
        accept.findViewById(R.id.tvAccept).performClick();
        assertTrue(waitFor(accept::isFinishing));
        // On the server the family lists the owner first, then the new member.
        assertEquals(List.of(owner, koala), server.plans().familyOf(koala));

        // In her storage the family lists the owner, whose detail she opens.
        assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo().getFamily() == 2));
        // This storage() call records two more screens in `closed`; nothing here closes them.
        Activity own = storage();
        assertTrue(waitFor(() -> own.findViewById(R.id.rvMembers) != null
                && texts(own.findViewById(R.id.rvMembers)).contains(ownerName)));
        RecyclerView family = own.findViewById(R.id.rvMembers);
        ProgramRunner.clickRow(family, ownerName);
        Activity detail = ProgramRunner.startNext();
        assertEquals(FamilyMemberDetailActivity.class, detail.getClass());
        assertEquals(ownerName, text(detail, R.id.tvNickname));
        // Viewing the owner, a member gets no remove button.
        assertEquals(View.GONE, detail.findViewById(R.id.tvRemove).getVisibility());
    }

    @Test
    public void withoutAFamilyPlanAddMemberAsksForOne() throws Exception {
        String uid = signedIn(null);
        Activity storage = storage();
        assertTrue(waitFor(() -> storage.findViewById(R.id.rvMembers) != null));
        RecyclerView members = storage.findViewById(R.id.rvMembers);
        ((BaseQuickAdapter<?, ?>) members.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        // Without a family plan, the add row shows FamilyPlanRequiredDialog instead of opening the
        // invite screen.
        assertTrue(waitFor(() -> ProgramRunner.fragment((FragmentActivity) storage, FamilyPlanRequiredDialog.class) != null));
        // The server still has no family for this user.
        assertTrue(server.plans().familyOf(uid).isEmpty());
    }
}
