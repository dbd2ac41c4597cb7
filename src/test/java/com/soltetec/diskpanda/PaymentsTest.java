/*
 * Drives every in-app purchase path through the Google Play billing client: the plan payment
 * screen, both plans dialogs, extra space, FebCoins and the route from the traffic-limit dialog.
 * Each path checks two things. An attempt the user does not pay shows "Purchase canceled" and
 * leaves the server's user unchanged. A paid one opens PaymentAfterActivity and changes the plan,
 * quota or coins on the server. Every test signs in a fresh user with signedIn or
 * signedInWithGoogle, then walks screens in click order with ProgramRunner.startNext. Around each
 * test the computation scheduler is swapped for one ordered thread and then restored.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.FebCoinActivity;
import com.soltetec.diskpanda.view.activity.LoginActivity;
import com.soltetec.diskpanda.view.activity.payment.PaymentActivity;
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity;
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;
import com.soltetec.diskpanda.view.dialog.AccountManagerDialog;
import com.soltetec.diskpanda.view.dialog.FebCoinPayDialog;
import com.soltetec.diskpanda.view.dialog.PayDialog;
import com.soltetec.diskpanda.view.dialog.PayDialogFragment;
import com.soltetec.diskpanda.view.dialog.SpacePaymentDialog;
import com.soltetec.diskpanda.view.dialog.TrafficLowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Buying in Google Play (the billing stand-in): a plan, extra space and FebCoins. The store answers
 * unpaid unless the test says the user pays; a paid purchase is verified by the server's modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PaymentsTest extends ProgramTest {

    /**
     * Numbers every user this class creates so names never collide across its tests, for example
     * payer1, payer2. The family pass and signedInWithGoogle share it too.
     */
    private static int users;

    /**
     * A store purchase of an in-app product reaches the app through RxJava's delay
     * (PaymentRepository.handleProcessDelay), which schedules the item and the completion right
     * behind it on the computation scheduler. ProgramRunner's timer pool has several threads, and
     * RxJava's Schedulers.from queues each delayed task again when its timer fires, so the two could
     * swap and the completion dropped the item. Here the timers run on one thread, in order, as on
     * RxJava's own computation workers.
     */
    private static final Scheduler TIMERS_IN_ORDER = Schedulers.from(Executors.newSingleThreadScheduledExecutor(runnable -> {
        // The thread is a daemon so it cannot keep the JVM running; the executor behind
        // TIMERS_IN_ORDER is never shut down.
        Thread thread = new Thread(runnable, "test-timers-in-order");
        thread.setDaemon(true);
        return thread;
    }));
    /**
     * The handler that was in place before the test, kept for timersAsBefore. It is null when none
     * was set.
     */
    private Function<? super Scheduler, ? extends Scheduler> timers;

    @Before
    public void timersInOrder() {
        timers = RxJavaPlugins.getComputationSchedulerHandler();
        // Every request for the computation scheduler now gets the single-thread scheduler,
        // whatever scheduler RxJava would have supplied.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> TIMERS_IN_ORDER);
    }

    @After
    public void timersAsBefore() {
        // Restoring, even to null, keeps the single-thread scheduler from reaching later tests in
        // the same process.
        RxJavaPlugins.setComputationSchedulerHandler(timers);
    }

    /** Signs in a new user without a plan; returns the uid. */
    private static String signedIn() throws Exception {
        // Pre-increment, so the first user is payer1 and `users` afterwards holds this user's
        // number.
        String name = "payer" + (++users);
        String uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        // Later steps read UserDataHelper, which may still be empty when signIn returns, so the
        // test waits for the user info.
        assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo() != null));
        return uid;
    }

    /** The screen the program starts next (a purchase is verified after a pause on the main thread). */
    private static Activity nextScreen() throws Exception {
        // Each poll moves the main looper ahead 100 ms so the pause before verification can
        // elapse. peekNextStartedActivity leaves the intent in place for startNext to take.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        return ProgramRunner.startNext();
    }

    /**
     * Returns null until the dialog fragment exists and has built its view, which lets waitFor
     * conditions retry instead of throwing.
     */
    private static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type) {
        DialogFragment dialog = ProgramRunner.fragment(activity, type);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void aPlanIsBoughtOnlyWhenTheUserPaysInTheStore() throws Exception {
        String uid = signedIn();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The Plan row opens My Plan. Its renew button exists only after that screen loads, hence
        // the wait on tvRenew.
        info.findViewById(R.id.llPlan).performClick();
        Activity plan = ProgramRunner.startNext();
        assertTrue(waitFor(() -> plan.findViewById(R.id.tvRenew) != null));
        plan.findViewById(R.id.tvRenew).performClick();
        Activity payment = ProgramRunner.startNext();
        assertEquals(PaymentActivity.class, payment.getClass());
        // $4.99 is the default monthly offer, the same product paid later as
        // premium_month_auto_renew.
        assertTrue(waitFor(() -> texts(payment).contains("Pay $4.99")));

        // The user leaves Google Play's purchase screen without paying.
        payment.findViewById(R.id.tvTotalMoney).performClick();
        // The toast is the only sign of cancellation. is_vip still 0 proves the server granted
        // nothing.
        assertTrue(waitFor(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, server.user(uid).get("is_vip"));

        // From here a purchase of the monthly product comes back paid, so the same click goes
        // through to verification.
        BillingClient.standInUserPays("premium_month_auto_renew");
        payment.findViewById(R.id.tvTotalMoney).performClick();
        // The result screen opens only after verification, which first waits a pause on the main
        // thread; nextScreen advances the looper through it.
        Activity after = nextScreen();
        assertEquals(PaymentAfterActivity.class, after.getClass());
        assertTrue(texts(after).contains("Payment Successful"));
        assertTrue(texts(after).contains("Premium Monthly"));
        // The server already has is_vip at 1, but the local user data updates later, hence the
        // wait on isVip.
        assertEquals(1, server.user(uid).get("is_vip"));
        assertTrue(waitFor(() -> UserDataHelper.getInstance().isVip()));
        // My Plan now shows the plan bought.
        info.findViewById(R.id.llPlan).performClick();
        Activity mine = ProgramRunner.startNext();
        assertTrue(waitFor(() -> mine.findViewById(R.id.tvCurrPlan) != null
                && "Premium Monthly".equals(((TextView) mine.findViewById(R.id.tvCurrPlan)).getText().toString())));
    }

    @Test
    public void theYearlyRowBuysTheYearlyPackageOfTheSingleAndTheFamilyPlan() throws Exception {
        // Two passes share one phone: first a single user buys the yearly plan, then a second user
        // buys the family yearly plan.
        for (boolean family : new boolean[]{false, true}) {
            // The family pass sets uid later, once the first user is signed out and the new
            // account exists.
            String uid = family ? null : signedIn();
            if (family) {
                // Another user of the phone, which has been through the guide: the launcher opens account login.
                ProgramRunner.signOutWhenSettled();
                // `users` is not incremented here. The family account takes the number of the
                // single user from the first pass, for example payer3 then family3.
                uid = server.addUser("family" + users, "family" + users + "@example.com", "bamboo-42");
                Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
                ((EditText) login.findViewById(R.id.etAccount)).setText("family" + users);
                ((EditText) login.findViewById(R.id.etPsw)).setText("bamboo-42");
                login.findViewById(R.id.ivSelect).performClick();
                login.findViewById(R.id.tvLogin).performClick();
                // The wait covers both the loaded user info and a started activity. nextStarted
                // then takes the screen login opened, so the next startNext gets My Plan.
                assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo() != null
                        && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
                ProgramRunner.nextStarted();
            }
            Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.llPlan).performClick();
            Activity plan = ProgramRunner.startNext();
            assertTrue(waitFor(() -> plan.findViewById(R.id.tvRenew) != null));
            plan.findViewById(R.id.tvRenew).performClick();
            Activity payment = ProgramRunner.startNext();
            assertTrue(waitFor(() -> texts(payment).contains("Pay $4.99")));
            if (family) {
                // The family radio switches the package list to family products before the yearly
                // row is picked.
                payment.findViewById(R.id.rbFamily).performClick();
            }
            // Picking the yearly row sets the pay button's price: $49.99 for the single plan,
            // $99.99 for the family plan.
            ProgramRunner.clickRow(payment.findViewById(R.id.rvPackage), "Premium Yearly");
            // Each plan type has its own product id, and only that one is set to be paid.
            String yearly = family ? "family_year_auto_renew" : "premium_year_auto_renew";
            assertTrue(texts(payment).contains(family ? "Pay $99.99" : "Pay $49.99"));

            BillingClient.standInUserPays(yearly);
            payment.findViewById(R.id.tvTotalMoney).performClick();
            Activity after = nextScreen();
            assertTrue(texts(after).contains(family ? "Family Yearly" : "Premium Yearly"));
            // The server's plan runs for a year.
            long expire = ((Number) server.user(uid).get("expire_time")).longValue();
            // expire_time is in seconds. The bound is now plus 300 days, which is 300 × 24 × 3600
            // = 25,920,000 s; a monthly plan could not reach it.
            assertTrue(expire > System.currentTimeMillis() / 1000 + 300 * 24 * 3600L);
        }
    }

    /** Signs in with Google on a device outside China (the Google Play channel); returns the uid. */
    private static String signedInWithGoogle(String email) throws Exception {
        // In this locale the launcher opens the login screen, whose activity result is then fed
        // directly.
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        // The id token is issued by the server so it can check the token when the app signs in
        // with it. "1043" plus the counter gives every account a distinct id.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1043" + (++users), server.issueGoogleIdToken(email),
                email, "Kai Lee", "Kai", "Lee", null, 3600L, "1043" + users, new HashSet<>());
        // The result arrives under LoginActivity's Google request code and the googleSignInAccount
        // extra, as a completed Google sign-in.
        shadowOf(login).callOnActivityResult(LoginActivity.GOOGLE_LOGIN_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
        // Login finishes only after the server accepts the token. nextStarted then takes the
        // screen it opened.
        assertTrue(waitFor(login::isFinishing));
        ProgramRunner.nextStarted();
        // The uid is read from local data because the server assigned it during the Google
        // sign-in.
        return UserDataHelper.getInstance().getUid();
    }

    /** Outside China, My Plan's renew opens the plans dialog, which buys in Google Play as the payment screen does. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void thePlansDialogBuysOnlyWhenTheUserPays() throws Exception {
        String uid = signedInWithGoogle("kai@example.com");
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.llPlan).performClick();
        // The cast is needed because dialogView takes a FragmentActivity to find the dialog
        // fragment.
        FragmentActivity plan = (FragmentActivity) ProgramRunner.startNext();
        plan.findViewById(R.id.tvRenew).performClick();
        // In en-rUS, renew opens PayDialogFragment in place of PaymentActivity. The wait holds
        // until its monthly name and price are shown.
        assertTrue(waitFor(() -> dialogView(plan, PayDialogFragment.class) != null
                && texts(dialogView(plan, PayDialogFragment.class)).containsAll(List.of("Premium Monthly", "$4.99"))));
        View dialog = dialogView(plan, PayDialogFragment.class);

        // The first tap comes before any product is set to be paid, so it must end canceled.
        dialog.findViewById(R.id.tvSubscribe).performClick();
        assertTrue(waitFor(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, server.user(uid).get("is_vip"));

        BillingClient.standInUserPays("premium_month_auto_renew");
        dialog.findViewById(R.id.tvSubscribe).performClick();
        Activity after = nextScreen();
        assertEquals(PaymentAfterActivity.class, after.getClass());
        assertTrue(texts(after).contains("Premium Monthly"));
        assertEquals(1, server.user(uid).get("is_vip"));
        assertTrue(waitFor(() -> UserDataHelper.getInstance().isVip()));
    }

    /** Outside China, the account list offers a user without a plan an upgrade: its plans dialog buys in Google Play too. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void theAccountListsUpgradeBuysOnlyWhenTheUserPays() throws Exception {
        String uid = signedInWithGoogle("mia@example.com");
        FragmentActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.tvSwitchAccount).performClick();
        // idle runs the pending fragment transaction, so the account dialog's view exists for
        // requireView.
        shadowOf(Looper.getMainLooper()).idle();
        View accounts = ProgramRunner.fragment(info, AccountManagerDialog.class).requireView();
        // The upgrade text sits in the adapter's footer layout, not in a list row, so it is
        // reached through BaseQuickAdapter.
        TextView upgrade = ((BaseQuickAdapter<?, ?>) ((RecyclerView) accounts.findViewById(R.id.recyclerView)).getAdapter())
                .getFooterLayout().findViewById(R.id.tvVipDesc);
        assertEquals("Sign in to another accountUpgrade", upgrade.getText().toString());
        Spanned link = (Spanned) upgrade.getText();
        // performClick on the TextView would not fire a span, so the first ClickableSpan's onClick
        // is called directly.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(upgrade);
        // The dialog first shows the family yearly offer at $99.99.
        assertTrue(waitFor(() -> dialogView(info, PayDialog.class) != null
                && texts(dialogView(info, PayDialog.class)).containsAll(List.of("Family Yearly", "$99.99"))));
        View dialog = dialogView(info, PayDialog.class);
        // llPersonal, then tvMonthly, switch the dialog to the single monthly plan at $4.99,
        // matching the product paid below.
        dialog.findViewById(R.id.llPersonal).performClick();
        dialog.findViewById(R.id.tvMonthly).performClick();
        assertTrue(texts(dialog).containsAll(List.of("Premium Monthly", "$4.99", "Upgrade")));

        dialog.findViewById(R.id.tvPay).performClick();
        assertTrue(waitFor(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, server.user(uid).get("is_vip"));

        BillingClient.standInUserPays("premium_month_auto_renew");
        dialog.findViewById(R.id.tvPay).performClick();
        Activity after = nextScreen();
        assertEquals(PaymentAfterActivity.class, after.getClass());
        assertTrue(texts(after).contains("Premium Monthly"));
        assertEquals(1, server.user(uid).get("is_vip"));
    }

    @Test
    public void extraSpaceIsBoughtInTheStoreOnlyWhenPaid() throws Exception {
        String uid = signedIn();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llSpace).performClick();
        FragmentActivity storage = (FragmentActivity) ProgramRunner.startNext();
        storage.findViewById(R.id.tvMoreSpace).performClick();
        assertTrue(waitFor(() -> dialogView(storage, SpacePaymentDialog.class) != null
                && texts(dialogView(storage, SpacePaymentDialog.class)).contains("100 GB")));
        View dialog = dialogView(storage, SpacePaymentDialog.class);

        dialog.findViewById(R.id.tvPay).performClick();
        assertTrue(waitFor(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast())));
        // Through Number, the quota compares as a long whether the server map holds an Integer or
        // a Long; 0 means no extra space yet.
        assertEquals(0L, ((Number) server.user(uid).get("quota_total")).longValue());

        BillingClient.standInUserPays("space_100g");
        dialog.findViewById(R.id.tvPay).performClick();
        assertEquals(PaymentAfterActivity.class, nextScreen().getClass());
        // 100L << 30 is 100 GiB in bytes, 107,374,182,400: exactly what one space_100g purchase
        // adds.
        assertEquals(100L << 30, ((Number) server.user(uid).get("quota_total")).longValue());
    }

    @Test
    public void coinsBoughtInTheStoreRaiseTheBalance() throws Exception {
        String uid = signedIn();
        // The coins screen stays alive for the whole test, so its balance can be read again after
        // paying.
        FragmentActivity coins = Robolectric.buildActivity(FebCoinActivity.class).setup().get();
        coins.findViewById(R.id.tvCharge).performClick();
        assertTrue(waitFor(() -> dialogView(coins, FebCoinPayDialog.class) != null
                && texts(dialogView(coins, FebCoinPayDialog.class)).contains("500 FebCoins")));

        BillingClient.standInUserPays("coins_500");
        dialogView(coins, FebCoinPayDialog.class).findViewById(R.id.tvPay).performClick();
        assertEquals(PaymentAfterActivity.class, nextScreen().getClass());
        // The delta of 0 compares the coin count as a double, with no tolerance.
        assertEquals(500, server.plans().coinsOf(uid), 0);
        // The balance is shown as a double's text, so 500 coins read "500.0". The screen refreshes
        // later, hence the wait.
        assertTrue(waitFor(() -> "500.0".equals(((TextView) coins.findViewById(R.id.tvCoin)).getText().toString())));
    }

    @Test
    public void overTheTrafficLimitThePlayerLeadsToMoreTrafficWithTheSameUnpaidRule() throws Exception {
        // Every media source reports 600,000 ms, ten minutes, so the player can prepare a file of
        // 4096 zero bytes.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        String name = "payer" + (++users);
        String uid = server.addUser(name, name + "@example.com", "bamboo-42");
        server.addFile(uid, "0", "movie.mp4", new byte[4096]);
        ProgramRunner.signIn(name, "bamboo-42");
        // Downloads used more than the 1 GB of high-speed traffic, as DownloadService reports them.
        HttpRequest.post(Api.INSTANCE.uploadDownloadTraffic(1100L * 1024 * 1024), null).asRequest().blockingFirst();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("movie.mp4")));
        ProgramRunner.clickRow(files, "movie.mp4");
        Activity preview = ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(preview).contains("movie.mp4")));
        preview.findViewById(R.id.ivPlay).performClick();
        // The screen taken here is the player; the traffic dialog appears only once playback is
        // asked for.
        ProgramRunner.startNext();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrafficLowDialog));

        // The dialog's "More" opens the traffic screen, whose upgrade offers the plans.
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail);
        Spanned more = (Spanned) detail.getText();
        // As with the account list, the "More" span is fired through its onClick, since clicking
        // the TextView would not reach it.
        more.getSpans(0, more.length(), ClickableSpan.class)[0].onClick(detail);
        Activity traffic = ProgramRunner.startNext();
        assertEquals(TrafficFlowActivity.class, traffic.getClass());
        assertTrue(waitFor(() -> traffic.findViewById(R.id.tvUpgrade) != null));
        traffic.findViewById(R.id.tvUpgrade).performClick();
        Activity payment = ProgramRunner.startNext();
        assertEquals(PaymentActivity.class, payment.getClass());
        assertTrue(waitFor(() -> texts(payment).contains("Pay $4.99")));
        // No product is set to be paid here, so the purchase ends canceled and is_vip stays 0.
        payment.findViewById(R.id.tvTotalMoney).performClick();
        assertTrue(waitFor(() -> "Purchase canceled".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, server.user(uid).get("is_vip"));
    }
}
