/*
 * Checks downloading drive files and using them offline, by driving the app under Robolectric as a
 * freshly registered, signed-in user. Each test adds files or folders on the server field, opens
 * the Files tab, and starts downloads through the long-press action sheet. Progress is then
 * observed in three places: DownloadFileHelper's records (read through status), the bytes that
 * land under the user's offline directory, and the texts of the transfer and offline screens.
 * Server hooks (throttling, cutting off, withheld content, finished transcodes) shape how each
 * download behaves. Tests that set a hook reset it in finally, so the next test starts with plain
 * downloads.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static com.soltetec.diskpanda.ProgramRunner.waitForDownloads;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.liulishuo.okdownload.OkDownload;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.model.download.DownloadFile;
import com.soltetec.diskpanda.service.DownloadServiceExtKt;
import com.soltetec.diskpanda.service.MusicPlayService;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.Constant;
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper;
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity;
import com.soltetec.diskpanda.view.dialog.ChooseDownloadQualityDialog;
import com.soltetec.diskpanda.view.dialog.DownloadRuleHintDialog;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.dialog.MsgHintDialog;
import com.soltetec.diskpanda.view.dialog.OfflineMoreActionFragment;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.fragment.main.DownloadingFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListPreviewFragment;
import com.soltetec.diskpanda.view.fragment.main.OfflineFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Downloading files of the drive and using them offline, as a signed-in user reaches it from the
 * main screen, against the stand-in API server (which serves the files' bytes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DownloadTest extends ProgramTest {

    /**
     * Static so it counts across the per-test instances JUnit creates. Every test therefore
     * registers a new name (loader1, loader2, ...) and never reuses an earlier user's drive or
     * records.
     */
    private static int users;

    /**
     * Set by signedInMainScreen. offline() builds every expected path from it, so offline() is
     * only meaningful after that call.
     */
    private String uid;

    /** A signed-in user; the main screen on its Files tab. */
    private FragmentActivity signedInMainScreen() throws Exception {
        // Pre-increment, so the first user is loader1.
        String name = "loader" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        // The launcher activity must be a FragmentActivity, because the fragment() lookups used
        // throughout need its fragment manager.
        return (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
    }

    /**
     * Moves the main pager to page 1 and polls until the file list shows the expected text. Files
     * must be added on the server before this call, since the list only has to contain them once.
     * Returns the list fragment's root view, which rowView and download search.
     */
    private View filesTab(FragmentActivity main, String shown) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Runs the queued main-looper work so the page switch happens and the fragment's view
        // exists before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        // Returning only once the name is visible guarantees rowView can find its row afterwards.
        assertTrue(waitFor(() -> texts(files).contains(shown)));
        return files;
    }

    /** Creates a folder through the app's own create_dir call; returns its fid. */
    private static String createDir(String parentId, String name) {
        // Uses the app's own HttpRequest and blocks the test thread with blockingFirst. The folder
        // therefore exists on the server before any list is loaded, and its fid can be passed
        // straight to server.addFile.
        String answer = HttpRequest.post(Api.INSTANCE.createDir(parentId, name, "", ""), null)
                .asRequest().blockingFirst();
        return JSON.parseObject(answer).getJSONObject("data").getString("fid");
    }

    /** The list row (the RecyclerView's item) that shows the text. */
    private static View rowView(View list, String text) {
        // Climbs from the text view up to the view whose parent is the RecyclerView, which is the
        // adapter's item view. Row clicks and the ivAction or downloadView lookups are made on
        // that view, not on the inner text.
        View row = ProgramRunner.viewWithText(list, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Long-presses the row showing the text and taps Download in the file's action sheet. */
    private void download(FragmentActivity main, View list, String name) {
        // The long press opens the file's action sheet. Idling attaches the sheet's fragment, so
        // the tag lookup below can find it.
        rowView(list, name).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the sheet just opened (an earlier one may still be open below it)
        Fragment sheet = fragment(main, FileListPreviewFragment.class).getChildFragmentManager()
                .findFragmentByTag(FileMoreActionFragment.class.getSimpleName());
        // llDownload is the sheet's Download entry. Tapping it hands the choice to the app, which
        // may start the download or first show a dialog (quality, rule hint or mobile-data
        // prompt), as later tests expect.
        sheet.getView().findViewById(R.id.llDownload).performClick();
    }

    /** Where the user's downloads of the drive's root folder land. */
    private File offline(String name) {
        // For example, offline("notes.txt") gives <OFFLINE>/<uid>//notes.txt, and java.io.File
        // collapses the doubled separator. A downloaded folder lands as a directory here, so its
        // files are looked up inside offline(folderName).
        return new File(Constant.INSTANCE.getOFFLINE() + File.separator + uid + "/" + "/", name);
    }

    @Test
    public void downloadAFileToTheDevice() throws Exception {
        // 19 bytes repeated 5000 times, which is 95,000 bytes.
        byte[] content = "Pandas eat bamboo.\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "notes.txt", content);
        View files = filesTab(main, "notes.txt");

        download(main, files, "notes.txt");
        // Counts only finished downloads. Reaching one means the file is complete on disk before
        // its bytes are compared.
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 1));
        File landed = offline("notes.txt");
        assertArrayEquals(content, Files.readAllBytes(landed.toPath()));
    }

    @Test
    public void aDownloadedSongPlaysFromTheDevice() throws Exception {
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "song.mp3", "la la".getBytes(StandardCharsets.UTF_8));
        download(main, filesTab(main, "song.mp3"), "song.mp3");
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 1));

        // Opens the drawer's Offline item from the account fragment. startNext then starts the
        // activity the app asked for.
        clickRow(fragment(main, AccountFragment.class).getView(), "Offline");
        FragmentActivity offline = (FragmentActivity) ProgramRunner.startNext();
        View list = fragment(offline, OfflineFileFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).contains("song.mp3")));
        // Every data source given to the shadow media player now reports a 200,000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
        clickRow(list, "song.mp3");
        // The music service's start (the download service may have been started again before it).
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Drains the queue of started-service intents, skipping any that are not for
        // MusicPlayService. It ends with null if no such start was requested.
        while (start != null && !MusicPlayService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(start);
        // Robolectric does not run services on its own, so the test builds MusicPlayService from
        // the app's intent. It then delivers that intent to onStartCommand with flags 0 and
        // startId 1.
        ServiceController<MusicPlayService> music = Robolectric.buildService(MusicPlayService.class, start).create();
        try {
            music.withIntent(start).startCommand(0, 1);
            assertTrue(waitFor(() -> music.get().getVlcPlayer().isPlaying()));
            // Comparing the URI's path with the offline path proves playback reads the device
            // copy, not the drive.
            assertEquals(offline("song.mp3").getPath(), music.get().getVlcPlayer().getMedia().getUri().getPath());
        } finally {
            // The service is stopped and destroyed even if an assertion failed. Its Companion
            // instance is also cleared, so later tests do not see this player.
            music.get().stopPlayMusic();
            music.destroy();
            MusicPlayService.Companion.setInstance(null);
        }
    }

    @Test
    public void offlineFilesAreListedOpenedAndRemoved() throws Exception {
        byte[] content = "Offline notes\n".getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "notes.txt", content);
        // Creating Photos before the list is shown lets filesTab wait for it. dog.png goes into it
        // by its fid.
        String photos = createDir("0", "Photos");
        server.addFile(uid, photos, "dog.png", "woof".getBytes(StandardCharsets.UTF_8));
        View files = filesTab(main, "Photos");
        download(main, files, "notes.txt");
        download(main, files, "Photos");
        // One record for notes.txt and one for the Photos folder, both finished.
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 2));

        // The drawer's Offline item lists the downloaded file and folder.
        clickRow(fragment(main, AccountFragment.class).getView(), "Offline");
        FragmentActivity offline = (FragmentActivity) ProgramRunner.startNext();
        View list = fragment(offline, OfflineFileFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("notes.txt", "Photos"))));

        // A folder opens in the offline folder screen, a file in the file's detail screen.
        clickRow(list, "Photos");
        Activity folder = ProgramRunner.startNext();
        // The folder screen lists dog.png from the downloaded copy.
        assertTrue(waitFor(() -> texts(folder.findViewById(R.id.recyclerView)).contains("dog.png")));
        // The offline list is still the same view. nextStarted only reads the intent, without
        // starting the activity, to check which screen it targets.
        clickRow(list, "notes.txt");
        assertEquals(FileDetailActivity.class.getName(), ProgramRunner.nextStarted().getComponent().getClassName());

        // Remove from Device deletes the file and its entry.
        rowView(list, "notes.txt").findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(offline, OfflineMoreActionFragment.class).getView().findViewById(R.id.llDownload).performClick();
        assertTrue(waitFor(() -> !texts(list).contains("notes.txt")));
        assertFalse(offline("notes.txt").exists());
        // -1 means no record of any status remains, not merely that the file was deleted.
        assertEquals(-1, status("notes.txt"));
        assertTrue(texts(list).contains("Photos"));
    }

    /** The status of the user's download record of the file (1 done, 2 paused, 4 started, 7 failed), or -1. */
    private static int status(String name) {
        // Reads allDownloadFiles, which holds records of every status, unlike the
        // allDownloadedFiles count used elsewhere. It returns the first record with the name; each
        // test uses distinct names, so the first match is the record meant.
        for (DownloadFile file : DownloadFileHelper.getInstance().allDownloadFiles()) {
            if (name.equals(file.getFileName())) {
                return file.getStatus();
            }
        }
        return -1;
    }

    /** The transfer screen, opened from the main screen's transfer button. */
    private static FragmentActivity openTransfers(FragmentActivity main) throws ClassNotFoundException {
        main.findViewById(R.id.ivTransfer).performClick();
        return (FragmentActivity) ProgramRunner.startNext();
    }

    @Test
    public void pauseAndResumeInTheDownloadingList() throws Exception {
        // 50,000 bytes of 'a'. Combined with the throttle, the download is still running when the
        // pause is tapped.
        byte[] content = new byte[50_000];
        Arrays.fill(content, (byte) 'a');
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "first.bin", content);
        View files = filesTab(main, "first.bin");
        // Set only after the list has loaded, so only the file transfer is slowed. The finally
        // block always lifts it.
        server.throttleDownloads(1000);
        try {
            download(main, files, "first.bin");
            // Status 4: the download has started. This is when the transfer screen is opened.
            assertTrue(waitForDownloads(() -> status("first.bin") == 4));
            FragmentActivity transfer = openTransfers(main);
            View list = fragment(transfer, DownloadingFragment.class).getView();
            assertTrue(waitForDownloads(() -> texts(list).containsAll(List.of("first.bin", "Suspend All"))));

            // The row's button pauses the download, and a second later resumes it.
            rowView(list, "first.bin").findViewById(R.id.downloadView).performClick();
            assertTrue(waitForDownloads(() -> status("first.bin") == 2 && texts(list).containsAll(List.of("Suspended", "Start All"))));
            // A file shorter than the content, or absent (length 0), shows the pause happened
            // before the end.
            assertFalse(offline("first.bin").length() == content.length);
            // Advances the main looper's clock by a second, so the app's timers run before the
            // resume tap. The throttle is also lifted so the rest arrives quickly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            server.throttleDownloads(0);
            rowView(list, "first.bin").findViewById(R.id.downloadView).performClick();
            // Status 1 and the empty-list text together show that the finished download left the
            // downloading list.
            assertTrue(waitForDownloads(() -> status("first.bin") == 1 && texts(list).contains("No Downloading Files")));
            assertArrayEquals(content, Files.readAllBytes(offline("first.bin").toPath()));
        } finally {
            server.throttleDownloads(0);
        }
    }

    @Test
    public void transferScreenTabsAndDeletingADownload() throws Exception {
        FragmentActivity main = signedInMainScreen();
        // 60,000 zero bytes, kept running by the throttle so it can be deleted mid-way.
        server.addFile(uid, "0", "big.bin", new byte[60_000]);
        View files = filesTab(main, "big.bin");
        server.throttleDownloads(1000);
        try {
            download(main, files, "big.bin");
            assertTrue(waitForDownloads(() -> status("big.bin") == 4));
            FragmentActivity transfer = openTransfers(main);
            // The transfer screen's title, its tab titles and the Edit label.
            assertTrue(texts(transfer).containsAll(List.of("Transfer", "Download", "Upload", "Cloud Download", "Edit")));
            View list = fragment(transfer, DownloadingFragment.class).getView();
            assertTrue(waitForDownloads(() -> texts(list).contains("big.bin")));

            // Edit, pick the row, delete: the download stops and leaves the list and the device.
            TextView edit = transfer.findViewById(R.id.tv_right);
            // The tap goes to the ll_right container. Its tv_right label switching to Done marks
            // edit mode.
            transfer.findViewById(R.id.ll_right).performClick();
            assertEquals("Done", edit.getText().toString());
            // the rows show their check boxes once the list is laid out again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            rowView(list, "big.bin").performClick();
            TextView delete = list.findViewById(R.id.tvDelete);
            // The label counts the selected rows; one selected row gives "Delete (1)".
            assertEquals("Delete (1)", delete.getText().toString());
            delete.performClick();
            // The record is gone (-1), not paused, and the list is empty.
            assertTrue(waitForDownloads(() -> status("big.bin") == -1 && texts(list).contains("No Downloading Files")));
            assertFalse(offline("big.bin").exists());

            // Each tab keeps its own edit mode.
            ((ViewPager) transfer.findViewById(R.id.viewPager)).setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Edit", edit.getText().toString());
        } finally {
            server.throttleDownloads(0);
        }
    }

    @Test
    public void aDownloadTheServerRefusesShowsAsFailed() throws Exception {
        FragmentActivity main = signedInMainScreen();
        // The drive lists the file but holds no content for it: its link answers 404.
        server.addFile(uid, "0", "lost.txt", 100);
        View files = filesTab(main, "lost.txt");
        download(main, files, "lost.txt");
        // Status 7: failed.
        assertTrue(waitForDownloads(() -> status("lost.txt") == 7));

        FragmentActivity transfer = openTransfers(main);
        View list = fragment(transfer, DownloadingFragment.class).getView();
        assertTrue(waitForDownloads(() -> texts(list).contains("lost.txt")));
        // The message argument prints every text in the list if no "Failed:" line is found.
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(text -> text.startsWith("Failed:")));
        // Passes when the file is absent or empty. Either way, no content was written.
        assertFalse(offline("lost.txt").exists() && offline("lost.txt").length() > 0);
    }

    @Test
    public void suspendAllAndStartAll() throws Exception {
        byte[] first = new byte[40_000];
        byte[] second = new byte[30_000];
        Arrays.fill(first, (byte) '1');
        Arrays.fill(second, (byte) '2');
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "one.bin", first);
        server.addFile(uid, "0", "two.bin", second);
        // Waiting for two.bin, the last file added, means both rows are listed.
        View files = filesTab(main, "two.bin");
        server.throttleDownloads(1000);
        try {
            // One download at a time: the second waits.
            download(main, files, "one.bin");
            assertTrue(waitForDownloads(() -> status("one.bin") == 4));
            download(main, files, "two.bin");
            // Status 8 is what the second download holds while the first runs.
            assertTrue(waitForDownloads(() -> status("two.bin") == 8));
            FragmentActivity transfer = openTransfers(main);
            View list = fragment(transfer, DownloadingFragment.class).getView();
            assertTrue(waitForDownloads(() -> texts(list).containsAll(List.of("one.bin", "two.bin", "Suspend All"))));

            // tvStartPause is the list's Suspend All button. After pausing everything it reads
            // Start All.
            list.findViewById(R.id.tvStartPause).performClick();
            assertTrue(waitForDownloads(() -> status("one.bin") == 2 && status("two.bin") == 2
                    && texts(list).contains("Start All")));
            // the button takes one tap each half second (on the program's timers)
            ProgramRunner.settle();
            server.throttleDownloads(0);
            list.findViewById(R.id.tvStartPause).performClick();
            assertTrue(waitForDownloads(() -> status("one.bin") == 1 && status("two.bin") == 1
                    && texts(list).contains("No Downloading Files")));
            assertArrayEquals(first, Files.readAllBytes(offline("one.bin").toPath()));
            assertArrayEquals(second, Files.readAllBytes(offline("two.bin").toPath()));
        } finally {
            server.throttleDownloads(0);
        }
    }

    @Test
    public void retryingAFailedDownload() throws Exception {
        byte[] content = "Held at last.\n".repeat(1000).getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        // Listed, but the drive holds no content for it yet: its link answers 404.
        String fid = server.addFile(uid, "0", "late.txt", content.length);
        download(main, filesTab(main, "late.txt"), "late.txt");
        assertTrue(waitForDownloads(() -> status("late.txt") == 7));
        FragmentActivity transfer = openTransfers(main);
        View list = fragment(transfer, DownloadingFragment.class).getView();
        assertTrue(waitForDownloads(() -> texts(list).stream().anyMatch(text -> text.startsWith("Failed:"))));

        // The content now exists. Tapping the failed row's downloadView starts the download again.
        server.storeContent(fid, content);
        rowView(list, "late.txt").findViewById(R.id.downloadView).performClick();
        assertTrue(waitForDownloads(() -> status("late.txt") == 1 && texts(list).contains("No Downloading Files")));
        assertArrayEquals(content, Files.readAllBytes(offline("late.txt").toPath()));
    }

    /** The device's active network: Wi-Fi, mobile data, or none (null). */
    private static void network(Integer type) {
        // Sets the shadow's active network, with subtype 0, available and connected; a null type
        // leaves no active network.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Android tells the receivers registered for it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the app's receivers before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiOnlyAsksBeforeUsingMobileData() throws Exception {
        byte[] content = "Over the phone's data.\n".getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "data.txt", content);
        server.addFile(uid, "0", "wifi.txt", content);
        // Mobile data is active before the setting changes, so the first download meets the
        // prompt.
        network(ConnectivityManager.TYPE_MOBILE);

        // Settings: download over Wi-Fi only.
        fragment(main, AccountFragment.class).getView().findViewById(R.id.llSetting).performClick();
        Activity settings = ProgramRunner.startNext();
        // One tap flips the switch from its default. Finishing settings brings the main screen
        // back to the front.
        settings.findViewById(R.id.sbMobileData).performClick();
        settings.finish();
        View files = filesTab(main, "wifi.txt");

        // On mobile data the download waits for the user's yes.
        download(main, files, "data.txt");
        assertTrue(waitForDownloads(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to download using mobile data?")));
        // Nothing has been recorded while the prompt waits for an answer.
        assertEquals(-1, status("data.txt"));
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(waitForDownloads(() -> status("data.txt") == 1));
        assertArrayEquals(content, Files.readAllBytes(offline("data.txt").toPath()));

        // On Wi-Fi it starts at once.
        network(ConnectivityManager.TYPE_WIFI);
        download(main, files, "wifi.txt");
        assertTrue(waitForDownloads(() -> status("wifi.txt") == 1));
        // Whatever dialog was shown last, it is not a MsgHintDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgHintDialog);
    }

    @Test
    public void aDownloadCutOffResumesWhenWifiReturns() throws Exception {
        // 13 bytes repeated 5000 times, which is 65,000 bytes.
        byte[] content = "Back online.\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        server.addFile(uid, "0", "away.txt", content);
        network(ConnectivityManager.TYPE_MOBILE);
        server.cutDownloadsAfter(20_000);
        try {
            // The connection is lost mid-way: the download fails (and OkDownload no longer runs it).
            download(main, filesTab(main, "away.txt"), "away.txt");
            // A running count of zero means OkDownload has dropped the task, so the later start is
            // a new run and not a continuation.
            assertTrue(waitForDownloads(() -> status("away.txt") == 7
                    && DownloadServiceExtKt.getCurrentRunningCount(OkDownload.with().downloadDispatcher()) == 0));
            // Going to no network first makes the Wi-Fi return a real change that the receivers
            // see.
            network(null);

            // When Wi-Fi comes back, failed downloads start again.
            server.cutDownloadsAfter(0);
            network(ConnectivityManager.TYPE_WIFI);
            assertTrue(waitForDownloads(() -> status("away.txt") == 1));
            assertArrayEquals(content, Files.readAllBytes(offline("away.txt").toPath()));
        } finally {
            server.cutDownloadsAfter(0);
        }
    }

    @Test
    public void downloadRulesHintAndSettings() throws Exception {
        byte[] clip = "not really a film".getBytes(StandardCharsets.UTF_8);
        FragmentActivity main = signedInMainScreen();
        String films = createDir("0", "Films");
        server.addFile(uid, films, "clip.mp4", clip);
        View files = filesTab(main, "Films");

        // A folder with videos: the hint shows the order of qualities tried before downloading.
        download(main, files, "Films");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadRuleHintDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint shows the rule order as it stands for a new user, with no change made in
        // settings.
        assertEquals("1080P>720P>360P>4K>8K>ORG Edit", ((TextView) hint.findViewById(R.id.tvRule)).getText().toString());
        hint.findViewById(R.id.tvDownload).performClick();
        assertTrue(waitForDownloads(() -> status("clip.mp4") == 1));
        // A downloaded folder becomes a directory under offline, and its video sits inside it.
        assertArrayEquals(clip, Files.readAllBytes(new File(offline("Films"), "clip.mp4").toPath()));

        // Settings: the rule screen lists the order of qualities.
        clickRow(fragment(main, AccountFragment.class).getView(), "Offline");
        // Takes the Offline activity's intent without starting it, so the next startNext starts
        // settings instead.
        ProgramRunner.nextStarted();
        fragment(main, AccountFragment.class).getView().findViewById(R.id.llSetting).performClick();
        Activity settings = ProgramRunner.startNext();
        settings.findViewById(R.id.llDownloadRule).performClick();
        Activity rules = ProgramRunner.startNext();
        // The message prints all the screen's texts if an entry is missing.
        assertTrue(texts(rules).toString(), texts(rules).containsAll(List.of("Download rule", "1080P", "Tried first", "720P", "Priority 2")));
    }

    @Test
    public void aVideoDownloadsInTheFirstQualityOfTheRules() throws Exception {
        FragmentActivity main = signedInMainScreen();
        String films = createDir("0", "Films");
        String film = server.addFile(uid, films, "film.mp4", "the original film".getBytes(StandardCharsets.UTF_8));
        String clip = server.addFile(uid, "0", "clip.mp4", "the original clip".getBytes(StandardCharsets.UTF_8));
        // Marks 1080P and 720P versions as ready for both videos. Only film's 720P version is
        // given content, and that is the content the test expects.
        server.finishTranscode(film, "1080P", "720P");
        server.finishTranscode(clip, "1080P", "720P");
        byte[] at720 = "the film at 720P".getBytes(StandardCharsets.UTF_8);
        server.storeContent(film + "-720P", at720);

        // After this the rule reads 720P, then 1080P.
        put720PFirstInTheRules(main);

        // A video's own download offers each quality it is kept in.
        View files = filesTab(main, "clip.mp4");
        // The clip's own download lists the original plus Full HD and HD. Dismissing the dialog
        // starts nothing.
        qualityDialog(main, files, "clip.mp4", "ORG Original Video File", "Full HD", "HD").dismiss();

        // A folder's download takes the first quality of the rule.
        download(main, files, "Films");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadRuleHintDialog));
        // Confirms the hint, which starts the folder's download under the changed rule.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
        assertTrue(waitForDownloads(() -> status("film.mp4") == 1));
        assertArrayEquals(at720, Files.readAllBytes(new File(offline("Films"), "film.mp4").toPath()));
    }

    @Test
    public void theQualityChosenInTheDialogIsTheOneDownloaded() throws Exception {
        FragmentActivity main = signedInMainScreen();
        String clip = server.addFile(uid, "0", "clip.mp4", "the original clip".getBytes(StandardCharsets.UTF_8));
        // Only 1080P and 360P are ready; 720P, first in the rule, is not.
        server.finishTranscode(clip, "1080P", "360P");
        server.storeContent(clip + "-1080P", "the clip at 1080P".getBytes(StandardCharsets.UTF_8));
        byte[] at360 = "the clip at 360P".getBytes(StandardCharsets.UTF_8);
        server.storeContent(clip + "-360P", at360);
        put720PFirstInTheRules(main);

        // The rule would take 1080P; the user picks SD.
        View dialog = qualityDialog(main, filesTab(main, "clip.mp4"), "clip.mp4", "Full HD", "SD").getView();
        // "SD " is matched with its trailing space, as it stands.
        clickRow(dialog, "SD ");
        assertTrue(waitForDownloads(() -> status("clip.mp4") == 1));
        assertArrayEquals(at360, Files.readAllBytes(offline("clip.mp4").toPath()));
    }

    /** The rule's settings: 720P is dragged above 1080P. */
    private static void put720PFirstInTheRules(FragmentActivity main) throws Exception {
        fragment(main, AccountFragment.class).getView().findViewById(R.id.llSetting).performClick();
        ProgramRunner.startNext().findViewById(R.id.llDownloadRule).performClick();
        Activity rules = ProgramRunner.startNext();
        RecyclerView order = rules.findViewById(R.id.recyclerView);
        // Calls the adapter's draggable module directly: it starts a drag on position 1, moves it
        // over position 0, and ends the drag. This mirrors the drag without any touch events.
        BaseDraggableModule drag = ((BaseQuickAdapter<?, ?>) order.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder at = order.findViewHolderForAdapterPosition(1);
        drag.onItemDragStart(at);
        drag.onItemDragMoving(at, order.findViewHolderForAdapterPosition(0));
        drag.onItemDragEnd(at);
        assertTrue(texts(rules).containsAll(List.of("720P", "Tried first", "1080P", "Priority 2")));
    }

    /** Download of a video from its row: the quality dialog, once it lists the qualities. */
    private ChooseDownloadQualityDialog qualityDialog(FragmentActivity main, View files, String video, String... rows)
            throws InterruptedException {
        // Starts the download from the video's row. It then polls until the quality dialog is
        // attached and shows every expected row text, and returns that dialog.
        download(main, files, video);
        assertTrue(waitFor(() -> fragment(main, ChooseDownloadQualityDialog.class) != null
                && texts(fragment(main, ChooseDownloadQualityDialog.class).getView()).containsAll(List.of(rows))));
        return fragment(main, ChooseDownloadQualityDialog.class);
    }
}
