/*
 * Drives the whole app inside Robolectric the way a user and Android would: launching from the
 * launcher intent and following every activity the app starts, signing in, tapping rows and texts,
 * pulling lists, picking photos, and feeding DownloadService and push messages. A static block
 * routes RxJava's io and computation schedulers onto two pools owned here, which lets settle and
 * waitFor pump the main looper until background work has drained and its posts to the main thread
 * have run. Several pieces of state are static and outlive a test: the pools, the single
 * DownloadService controller, and the user held by the app's helpers. signOutWhenSettled and
 * stopDownloads reset that state between tests.
 */
package com.soltetec.diskpanda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.soltetec.diskpanda.service.DownloadService;
import com.soltetec.diskpanda.service.MyFireBaseMessagingService;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.soltetec.diskpanda.http.Http;
import com.soltetec.diskpanda.livedata.FileListLiveData;
import com.soltetec.diskpanda.utils.helper.DaoDbHelper;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper;
import com.soltetec.diskpanda.view.activity.StartActivity;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the program as Android does: Robolectric has created MyApplication from the manifest;
 * this starts the launcher StartActivity with the given intent and then every activity that the
 * program itself starts, one after another, until none is started any more.
 */
public final class ProgramRunner {

    /**
     * RxJava's io and computation work (every request, every timer) runs on these pools, so a test
     * can wait until the program has none left.
     */
    private static final ScheduledThreadPoolExecutor IO = pool();
    /**
     * Timers get their own pool so settled can tell delayed work still waiting apart from io work
     * that is running or queued.
     */
    private static final ScheduledThreadPoolExecutor TIMERS = pool();

    static {
        // Schedulers.from wraps each executor. The handlers ignore the default scheduler passed
        // in, so from the first use of this class on, every io and computation scheduling lands on
        // these pools.
        Scheduler io = Schedulers.from(IO);
        Scheduler timers = Schedulers.from(TIMERS);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
    }

    private ProgramRunner() {
    }

    private static ScheduledThreadPoolExecutor pool() {
        // Each pool has 32 core threads. The threads are daemons, so tasks left over at the end
        // never keep the JVM alive.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(32, runnable -> {
            Thread thread = new Thread(runnable, "test-rx");
            thread.setDaemon(true);
            return thread;
        });
        // Cancelled timers leave the queue at once; otherwise a cancelled timer would sit in the
        // queue and could keep settled false until its delay ran out.
        pool.setRemoveOnCancelPolicy(true);
        return pool;
    }

    /** No io work runs or waits, and no timer is due within the next second. */
    private static boolean settled() {
        // Work counts as busy if any io task is running or queued, a timer is running, or OkHttp
        // is executing a call on its own dispatcher threads, which are outside these pools.
        if (IO.getActiveCount() > 0 || !IO.getQueue().isEmpty() || TIMERS.getActiveCount() > 0
                || Http.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            return false;
        }
        // The queue of a ScheduledThreadPoolExecutor holds its scheduled futures, which implement
        // Delayed. A timer due in 500 ms blocks settling, while one due in 5 s, such as a
        // repeating poll, does not.
        for (Runnable task : TIMERS.getQueue()) {
            if (((Delayed) task).getDelay(TimeUnit.MILLISECONDS) < 1000) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper until no request or timer of the program is left to finish, at most 30 s. */
    public static void settle() throws InterruptedException {
        // The deadline is 30 s, the same limit waitFor uses.
        long end = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        // Three quiet checks in a row are required, roughly 60 ms apart given the 20 ms sleeps,
        // because a callback run by idle can start new work just after a quiet check; any busy
        // check resets the count to 0.
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = settled() ? quiet + 1 : 0;
            // Unlike waitFor, running out of time here fails the test instead of returning false.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the program's requests did not end");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the requests still running end and deliver what they post (a post left in a looper
     * that ends blocks later posts of its live data), then signs out: the user is kept in static
     * fields, which outlive a test.
     */
    public static void signOutWhenSettled() throws InterruptedException {
        // settle runs first so posts still in flight are delivered before their data is cleared.
        settle();
        UserDataHelper.getInstance().deleteUserInfo();
        UserInfoJsonHelper.getInstance().deleteAll();
        // The database stays open across tests (as in one process); a new install has it empty.
        for (AbstractDao<?, ?> table : DaoDbHelper.getInstance().getSession().getAllDaos()) {
            table.deleteAll();
        }
        // The files a list hands to the viewers for swiping are kept in the process.
        FileListLiveData.Companion.get().setValue(null);
        // The second settle runs whatever the sign-out itself started or posted.
        settle();
    }

    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The intent names StartActivity explicitly, with the MAIN action and LAUNCHER category a
        // home screen would send.
        intent.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        return intent;
    }

    /** Returns the last activity started (the screen the user sees). */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        // Providers are created before the first activity, so anything started in them is ready
        // when StartActivity runs.
        createProviders();
        Activity current = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Each pass idles the looper so the current screen can post its start, takes that intent
        // off the list, resolves the class by name and builds it with full setup. The loop stops
        // when nothing was started, or after 20 hops, which bounds any chain of screens that keeps
        // starting more.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(type, next).setup().get();
        }
        // One last idle runs what the final screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /**
     * Creates the content providers that the manifest declares, as Android does when the process
     * starts (Robolectric creates them only on first use); Firebase starts in one.
     */
    private static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills info.providers with the manifest's declared providers.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // An authority entry may list several authorities separated by ';', and only the first
            // is used. Acquiring the client forces the provider to be created; closing it releases
            // the client straight away.
            app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
        }
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> texts(Activity activity) {
        // The search starts at the window's decor view, so everything drawn in the activity's
        // window is included.
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // hidden groups never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the condition holds (requests run on io threads), at most 30 s (CI machines may be slow). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Unlike settle, a timeout returns false so the caller chooses the failure message. The
        // condition is checked right after each idle, and the 20 ms sleep gives io threads time to
        // post.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The first fragment of the type, searched through the activity's fragments and theirs. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The search is depth-first: each fragment is tested before its children, and only added
        // fragments are searched into. The result is null when nothing matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** On the main screen, shows the Files tab; returns its fragment. */
    public static FileListFragment openFilesTab(FragmentActivity main) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The idle lets the pager create and attach the fragment for page 1 before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, FileListFragment.class);
    }

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Once the program's requests and pending animations have ended, drags the refresh layout
     * down by a finger (as to pull a list to refresh) and lets it go, running its animation until
     * it has settled (refreshing, or back at rest once a quick refresh has ended).
     */
    public static void pullDown(SmartRefreshLayout layout) throws InterruptedException {
        // Before the drag, settle drains requests and runToEndOfTasks runs the looper's queued
        // posts, including delayed ones, so no earlier animation interferes.
        settle();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Every event shares the same down time, so the layout reads them as one gesture that
        // starts at x 100, y 20.
        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The finger holds still at the end, so it lets go without a fling.
        for (int y = 40; y <= 520; y += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, Math.min(y, 420), 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 420, 0));
        // Each poll advances the looper clock by one frame so the release animation progresses.
        // The wait ends once the layout is Refreshing, or back at None after a quick refresh.
        if (!waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return layout.getState() == RefreshState.Refreshing || layout.getState() == RefreshState.None;
        })) {
            throw new AssertionError("the list was not let go");
        }
    }

    /** Taps the list row (the RecyclerView's item) that shows the text. */
    public static void clickRow(View root, String text) {
        freshRow(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row that shows the text, as bound after the list's latest change. */
    public static View freshRow(View root, String text) {
        // The parent of the row is the RecyclerView itself.
        RecyclerView list = (RecyclerView) rowWithText(root, text).getParent();
        // Rows the list changed are bound anew on the next frame: lay the list out as that frame would.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The row is looked up again because the layout may have replaced the view found before
        // it.
        return rowWithText(root, text);
    }

    private static View rowWithText(View root, String text) {
        View view = viewWithText(root, text);
        // The loop climbs from the matching TextView until its parent is the RecyclerView, which
        // makes that ancestor the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the TextView under the view that shows the text; false when none does. */
    public static boolean clickText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            return false;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The row at the position of a list, laid out first if it is not bound yet. */
    public static View row(RecyclerView list, int position) {
        // Layout runs only when no holder is bound at the position, and then at a fixed 1080×1920
        // size.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first TextView under the view that shows the text, or null. */
    public static View viewWithText(View view, String text) {
        // The match is exact and untrimmed, unlike collect, and visibility is not checked. The
        // search is depth-first, so the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the program started (and takes it off the list), or null. */
    public static Intent nextStarted() {
        // Idling first lets starts that were posted to the main thread reach the recorded list.
        // getNextStartedActivity removes the intent it returns from that list.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts and shows the next activity the program started. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() throws ClassNotFoundException {
        Intent next = nextStarted();
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The activity gets the full create-start-resume setup, and the following idle runs what
        // it posted.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the file's row and starts the viewer it opens, once the list has handed its files to
     * the viewer (from an io thread, while Android would be starting the viewer).
     */
    public static Activity openFile(View list, String name) throws Exception {
        clickRow(list, name);
        // The tap hands the files over through FileListLiveData from an io thread. The viewer is
        // started only once that value holds a file whose getFile_name equals the name, so it
        // opens with the files in place.
        if (!waitFor(() -> FileListLiveData.Companion.get().getValue() != null
                && FileListLiveData.Companion.get().getValue().stream().anyMatch(file -> name.equals(file.getFile_name())))) {
            throw new AssertionError(name + " not handed to the viewer");
        }
        return startNext();
    }

    /** On a Chinese device: from the launcher through the guide ("agree") to account login. */
    public static Activity accountLogin() throws Exception {
        // launch ends on the guide screen. Agreeing there starts the login screen, which startNext
        // then builds.
        launch(launcherIntent()).findViewById(R.id.tvAgree).performClick();
        return startNext();
    }

    /** Signs in on the account login screen; returns the intent of the main screen it opens. */
    public static Intent signIn(String account, String password) throws Exception {
        Activity login = accountLogin();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.ivSelect).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        // Both conditions must hold: the login flag is set, and peek, which removes nothing, shows
        // that an activity was started. That makes the intent taken below the one login opened.
        if (!waitFor(() -> UserDataHelper.getInstance().isLogin()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
            throw new AssertionError("not signed in as " + account);
        }
        return nextStarted();
    }

    /** The id every device has (Settings.Secure.ANDROID_ID); module calls send it as open_udid. */
    public static void setAndroidId(String id) {
        // The value goes into Robolectric's secure settings, where Settings.Secure.getString will
        // read it back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** Taps the "more" icon of the list row that shows the name: the file's action sheet. */
    public static View actionSheet(FragmentActivity main, View list, String name) {
        // The loop climbs from the name's TextView to the row, as rowWithText does but without a
        // fresh layout. The sheet's view is then found through its fragment after the tap.
        View row = viewWithText(list, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, FileMoreActionFragment.class).getView();
    }

    /** A photo of so many pixels (noise, which JPEG can't make small) on the device's storage. */
    public static File photo(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 makes every run write the same pixels. Each pixel gets a random 24-bit
        // colour, which keeps the JPEG large; ProfileTest relies on this when it checks that the
        // upload is smaller than the crop.
        Random random = new Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        // The photo goes under DCIM on external storage, and the folder is created first if
        // missing.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Picks the photo in the album (EasyPhotos) that the screen has just opened, and hands it back. */
    public static void pickPhoto(Activity screen, File photo) {
        Intent album = nextStarted();
        // The album activity is built from the intent the screen started.
        Activity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        // The picker's own request for a result is answered with the photo's file URI.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker's resulting code and intent are forwarded to the screen as the answer to its
        // album request.
        shadowOf(screen).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The DownloadService the program started in this test, or null. */
    private static ServiceController<DownloadService> downloads;

    /**
     * Runs the main looper and DownloadService as Android does until the condition holds: the
     * service is created once, gets each start command the program sends it, and answers binds.
     */
    public static boolean waitForDownloads(BooleanSupplier condition) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return waitFor(() -> {
            // Every service start recorded so far is drained on each poll. Starts of other
            // services are removed from the list and dropped.
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                if (!DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                    continue;
                }
                if (downloads == null) {
                    // Android creates the manifest's providers when the process starts, Robolectric
                    // only when one is asked for; OkDownload takes its context from its provider.
                    Robolectric.setupContentProvider(OkDownloadProvider.class, app.getPackageName() + ".com.liulishuo.okdownload");
                    // The device's storage has room (Robolectric's reports none).
                    ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1 << 20, 1 << 19, 1 << 19);
                    // The service is created once. Its binder is then registered so later
                    // bindService calls for DownloadService receive it.
                    downloads = Robolectric.buildService(DownloadService.class, next).create();
                    shadowOf(app).setComponentNameAndServiceForBindService(
                            new ComponentName(app, DownloadService.class), downloads.get().onBind(next));
                }
                // Robolectric lists binds (DownloadService.bind, without extras) among the started
                // services, while Android only creates the service for them; the one start without
                // extras (the app's check at its start) has no work for the service either.
                if (next.getExtras() != null) {
                    // Each start with extras becomes a start command with flags 0 and start id 1.
                    downloads.withIntent(next).startCommand(0, 1);
                }
            }
            // The condition is tested after the pending starts have been delivered, so it sees
            // their effects.
            return condition.getAsBoolean();
        });
    }

    /** Ends the test's downloads and DownloadService, as when the process ends. */
    public static void stopDownloads() {
        if (downloads != null) {
            // Pending and running downloads are cancelled before the service is destroyed. The
            // controller is then cleared so the next test creates a fresh service.
            OkDownload.with().downloadDispatcher().cancelAll();
            downloads.destroy();
            downloads = null;
        }
    }

    /**
     * Hands the app's messaging service a push of a comment on the file (the push server is not
     * here: as Firebase would) and taps its notification.
     */
    public static void openCommentPush(String sender, String body, String owner, String fid, String comment, boolean mention) {
        // The sender and body go under the notification title and body keys; the other entries are
        // the message's data, all as strings, and the owner serves as both recipient and file
        // owner.
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", sender);
        push.putString("gcm.n.body", body);
        push.putString("type", "reply");
        push.putString("to_uid", owner);
        push.putString("fid", fid);
        push.putString("owner_uid", owner);
        push.putString("comment_id", comment);
        push.putString("is_at_comment", mention ? "1" : "0");
        // A freshly created messaging service receives the message directly, as Firebase would
        // deliver it.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The first posted notification is tapped by sending its contentIntent. A cancelled
            // intent becomes a test failure.
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The idle runs what the tap posted, so the activity it starts is recorded for
        // nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
