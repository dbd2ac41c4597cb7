/*
 * Robolectric tests that drive the signed-in program through its upload paths against a test API
 * server: the file chooser, the album picker, a share from another app, the Wi-Fi browser form,
 * and uploads that are paused, failed, deleted, cancelled or resumed after a restart. Two further
 * tests cover traffic: download bytes counted for the user, and the low-traffic dialog before
 * video playback. Every test registers its own user and checks the result both on screen and in
 * the server's folder "0". Robolectric does not run started services, so waitForUploads creates
 * UploadService and hands it each start intent while a condition is polled. The service and
 * webService fields hold those controllers for @After to destroy. Tests that must act mid-upload
 * slow the server's answers with delayAnswers, then set it back to 0 and settle before checking
 * that nothing arrived.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.soltetec.diskpanda.service.UploadService;
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity;
import com.soltetec.diskpanda.view.dialog.TrafficLowDialog;
import com.soltetec.diskpanda.view.dialog.ChooseUploadFileDialog;
import com.soltetec.diskpanda.view.dialog.UploadActionFragment;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.model.upload.UploadFile;
import com.soltetec.diskpanda.utils.helper.UploadFileHelper;
import com.soltetec.diskpanda.utils.upload.UploadManager;
import com.soltetec.diskpanda.service.WebUploadFileService;
import com.soltetec.diskpanda.view.activity.WifiUploadFileActivity;
import com.soltetec.diskpanda.view.activity.StartActivity;
import com.soltetec.diskpanda.view.fragment.main.FilePreviewFragment;
import com.soltetec.diskpanda.view.fragment.main.UploadingFragment;
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Uploading files as a signed-in user reaches it from the main screen's add button: files chosen
 * on the device go up in chunks into the current folder, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UploadTest extends ProgramTest {

    /**
     * Static, so it keeps counting across the fresh test instances JUnit makes for each test; each
     * test therefore signs up a new name such as upload1, upload2.
     */
    private static int users;

    /**
     * Server id of the current test's user; each assertion on folder contents or traffic reads it.
     */
    private String uid;
    /**
     * Null until waitForUploads sees the first UploadService start, or until the cancel test
     * builds it ahead of the bind; the restart test sets it back to null after destroying it.
     */
    private ServiceController<UploadService> service;
    /**
     * Only the Wi-Fi test sets this.
     */
    private ServiceController<WebUploadFileService> webService;

    /** The services a test created end with it (the Wi-Fi server frees its port). */
    @After
    public void destroyServices() {
        // Destroying the Wi-Fi service releases its listening port, so a later test can bind
        // WebUploadFileService.PORT again.
        if (webService != null) {
            webService.destroy();
        }
        // Skipped when no upload reached the service, and in the restart test, which has already
        // destroyed its service and cleared the field.
        if (service != null) {
            service.destroy();
        }
    }

    /** A signed-in user with the given space whose drive holds apple.txt; the main screen's Files tab. */
    private View signedInFilesTab(FragmentActivity[] main, long quota) throws Exception {
        // The pre-increment gives the first test "upload1", and the e-mail address is built from
        // the same name.
        String name = "upload" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // Quota is in bytes; callers pass 10L << 20 (10,485,760) for ample room, or 1000 to force
        // a refusal.
        server.setQuota(uid, quota);
        // Signed in before the launch below, so the launcher intent opens the main screen rather
        // than a sign-in step.
        ProgramRunner.signIn(name, "bamboo-42");
        // The existing apple.txt is what the name-clash tests collide with, and it lets the wait
        // below confirm the list has loaded.
        server.addFile(uid, "0", "apple.txt", 10);
        // Granted before launch so neither the chooser nor the upload has to ask for storage
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returned through the one-element array because the method's return value is the Files
        // tab view.
        main[0] = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main[0].findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling the main looper lets the page change attach FileListFragment, whose view is read
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main[0], FileListFragment.class).getView();
        // Confirms the folder listing has arrived from the server before any test acts on it.
        assertTrue(waitFor(() -> texts(files).contains("apple.txt")));
        // The same view is later polled for uploaded names, since the list refreshes in place.
        return files;
    }

    /** A file on the device's storage, where the file chooser opens. */
    private static File deviceFile(String name, byte[] content) throws Exception {
        // The chooser dialog lists this directory, so the name given here is the entry
        // chooseAndUpload taps.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs creates the storage root if it is missing; Files.write then replaces any earlier
        // file, which the retry test relies on to put the same bytes back.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** The add sheet's "upload" entry, then the file tapped in the chooser. */
    private static void chooseAndUpload(FragmentActivity main, String name) {
        // Each click is followed by an idle so the sheet or dialog it opens exists before the next
        // lookup.
        main.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, AddFileFragmentFragment.class).getView().findViewById(R.id.llUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is the newest AlertDialog; its ListView adapter items are compared to the
        // name as plain strings.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // Passes a null view and uses the position as the item id, which is all an
                // item-click listener receives here.
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and UploadService as Android does until the condition holds: the
     * service is created once, gets each start command the program sends it, and answers binds.
     */
    private boolean waitForUploads(BooleanSupplier condition) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return waitFor(() -> {
            // Drains every start intent queued since the last poll; intents for other services are
            // dropped, not kept for later.
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                if (!UploadService.class.getName().equals(next.getComponent().getClassName())) {
                    continue;
                }
                // Only the first UploadService intent creates the service; registering its binder
                // makes the program's later bindService calls connect to that same instance.
                if (service == null) {
                    service = Robolectric.buildService(UploadService.class, next).create();
                    shadowOf(app).setComponentNameAndServiceForBindService(
                            new ComponentName(app, UploadService.class), service.get().onBind(next));
                }
                // Every intent, the first included, is delivered as a start command, in the order
                // the program sent them.
                service.withIntent(next).startCommand(0, 1);
            }
            // Checked after the queued starts are delivered, so a start that finishes the work
            // counts within the same poll.
            return condition.getAsBoolean();
        });
    }

    @Test
    public void uploadAChosenFileIntoTheFolder() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        // 10L << 20 is 10,485,760 bytes, well above the file below.
        View files = signedInFilesTab(main, 10L << 20);
        // 19 bytes repeated 8000 times is 152,000 bytes.
        byte[] content = "Pandas eat bamboo.\n".repeat(8000).getBytes(StandardCharsets.UTF_8);
        deviceFile("notes.txt", content);

        chooseAndUpload(main[0], "notes.txt");
        // Waits for the server first, then for the folder list to show the new name.
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("notes.txt")));
        assertTrue(waitForUploads(() -> texts(files).contains("notes.txt")));
        // 152,000 / 1024 = 148.4375, shown as 148.44KB; the message prints every text in the list
        // if the size is missing.
        assertTrue(texts(files).toString(), texts(files).stream().anyMatch(t -> t.endsWith("148.44KB")));
        // The bytes the server now holds are the file's.
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "notes.txt")));
    }

    @Test
    public void aFileBeyondTheFreeSpaceIsRefused() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        // A quota of 1000 bytes against a 5000-byte file makes the free-space check refuse before
        // any chunk is sent.
        signedInFilesTab(main, 1000);
        deviceFile("big.txt", new byte[5000]);

        chooseAndUpload(main[0], "big.txt");
        assertTrue(waitForUploads(() -> "Not enough storage space".equals(ShadowToast.getTextOfLatestToast())));
        // Settling first means a request that slipped through would already show up in the names
        // below.
        ProgramRunner.settle();
        // The list must be exactly apple.txt, so it also catches a partial or renamed upload.
        assertEquals(java.util.List.of("apple.txt"), server.namesIn(uid, "0"));
    }

    /** From the main screen's transfer button to the Upload tab; returns its view. */
    private static View uploadingTab(FragmentActivity main) throws Exception {
        // startNext returns the activity that the transfer button started.
        fragment(main, FilePreviewFragment.class).getView().findViewById(R.id.ivTransfer).performClick();
        FragmentActivity transfer = (FragmentActivity) ProgramRunner.startNext();
        ((ViewPager) transfer.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(transfer, UploadingFragment.class).getView();
    }

    /** The list row that shows the name, laid out afresh (rows the list changed are bound anew). */
    private static View row(View list, String name) {
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView bind rows the
        // adapter changed since the last pass, so the texts found are current.
        androidx.recyclerview.widget.RecyclerView recycler = list.findViewById(R.id.recyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = ProgramRunner.viewWithText(recycler, name);
        // Climbs from the matched text view to the recycler's direct child, which is the whole row
        // holding uploadView.
        while (row.getParent() != recycler) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the upload control of the list row that shows the name (after the tap guard's second). */
    private static void tapUploadControl(View list, String name) {
        // Advances the clock by one second first, so the row's tap guard accepts a tap that comes
        // soon after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, name).findViewById(R.id.uploadView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseAndResumeInTheUploadingList() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 15 bytes times 20,000 is 300,000 bytes, which 300,000 / 1024 = 292.96875 shows as
        // 292.97KB.
        byte[] content = "Bamboo shoots.\n".repeat(20000).getBytes(StandardCharsets.UTF_8);
        deviceFile("shoots.txt", content);
        // Slowed answers keep the upload running while the test opens the list and taps.
        server.delayAnswers(1500);

        chooseAndUpload(main[0], "shoots.txt");
        // The Upload tab is opened only once the service exists.
        assertTrue(waitForUploads(() -> service != null));
        View list = uploadingTab(main[0]);
        // Its chunks are on their way.
        assertTrue(waitForUploads(() -> texts(list).stream().anyMatch(t -> t.endsWith("/292.97KB"))));
        // The first tap on the control pauses the running upload.
        tapUploadControl(list, "shoots.txt");
        assertTrue(waitForUploads(() -> texts(list).contains("Suspended")
                && texts(list).stream().anyMatch(t -> t.endsWith("/292.97KB"))));
        // With answers fast again and settled, a paused upload that still sent its chunks would
        // have completed here.
        server.delayAnswers(0);
        ProgramRunner.settle();
        assertFalse(server.namesIn(uid, "0").contains("shoots.txt"));

        // A second tap resumes it, and the file must then arrive complete.
        tapUploadControl(list, "shoots.txt");
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("shoots.txt")));
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "shoots.txt")));
        // Once the only upload finishes, its row leaves and the empty-list text shows.
        assertTrue(waitForUploads(() -> texts(list).contains("No Uploading Files")));
    }

    @Test
    public void aNameClashWhileAnotherUploadRunsLeavesItCounted() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 15 bytes times 400,000 is 6,000,000 bytes, large enough to stay in progress while the
        // second upload is tried.
        deviceFile("first.txt", "First in line.\n".repeat(400000).getBytes(StandardCharsets.UTF_8));
        deviceFile("apple.txt", "Another apple.\n".getBytes(StandardCharsets.UTF_8));
        // Slow answers keep first.txt uploading for the rest of the test.
        server.delayAnswers(1500);

        chooseAndUpload(main[0], "first.txt");
        // The service check comes first so title() is never called before the service exists; the
        // title then reports one file left.
        assertTrue(waitForUploads(() -> service != null && title() != null && title().startsWith("1 file left(")));
        // The drive holds an apple.txt already: that upload ends before it starts, and the running
        // one stays in the notification.
        chooseAndUpload(main[0], "apple.txt");
        // Choosing apple.txt, which the drive already holds, brings up the ChooseUploadFileDialog
        // instead of a second upload.
        assertTrue(waitForUploads(() -> ShadowDialog.getLatestDialog() instanceof ChooseUploadFileDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(waitForUploads(() -> title() != null));
        // The failure message is the actual title.
        assertTrue(title(), title().startsWith("1 file left("));
        server.delayAnswers(0);
        // The first upload still finishes once the server answers quickly again.
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("first.txt")));
    }

    /** The title of the upload notification, or null when none is shown. */
    private String title() {
        // Looks the notification up in the service's manager by the service's foreground id; it
        // needs the service field to be set.
        NotificationManager manager = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(UploadService.UPLOAD_FOREGROUND_ID);
        // Reads the title from the notification's extras; a missing title becomes the string
        // "null" rather than null.
        return shown == null ? null : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void importAFileSharedFromAnotherApp() throws Exception {
        // Sets up the user by hand: no Files tab is opened, so the upload starts from the share
        // alone.
        String name = "upload" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        server.setQuota(uid, 10L << 20);
        ProgramRunner.signIn(name, "bamboo-42");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] content = "Steamed buns, bamboo, honey.\n".getBytes(StandardCharsets.UTF_8);
        File shared = deviceFile("recipe.txt", content);

        // A send intent aimed at StartActivity, carrying the shared file as a file URI in
        // EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName());
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        ProgramRunner.launch(send);
        // The file goes to folder "0" with its name unchanged.
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("recipe.txt")));
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "recipe.txt")));
    }

    @Test
    public void aMissingLocalFileFailsAndRetryUploadsIt() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 16 bytes times 20,000 is 320,000 bytes.
        byte[] content = "Lost and found.\n".repeat(20000).getBytes(StandardCharsets.UTF_8);
        File file = deviceFile("lost.txt", content);
        server.delayAnswers(1500);

        chooseAndUpload(main[0], "lost.txt");
        assertTrue(waitForUploads(() -> service != null));
        View list = uploadingTab(main[0]);
        // The row must exist before the file is deleted, so the failure is shown on a known row.
        assertTrue(waitForUploads(() -> texts(list).contains("lost.txt")));
        // The file leaves the device while the upload waits for the server.
        file.delete();
        // Matched by prefix because the rest of the failure text is not fixed here.
        assertTrue(waitForUploads(() -> texts(list).stream().anyMatch(t -> t.startsWith("Failed:"))));
        server.delayAnswers(0);
        // Settling with quick answers shows that the failed upload sends nothing that completes on
        // the server.
        ProgramRunner.settle();
        assertFalse(server.namesIn(uid, "0").contains("lost.txt"));

        // The same bytes are written back under the same path, so a retry can read the file again.
        deviceFile("lost.txt", content);
        // On a failed row the same control retries the upload.
        tapUploadControl(list, "lost.txt");
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("lost.txt")));
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "lost.txt")));
        // After the retried upload completes, the list is empty again.
        assertTrue(waitForUploads(() -> texts(list).contains("No Uploading Files")));
    }

    @Test
    public void aFileSentFromABrowserOverWifiIsUploaded() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        // The Wi-Fi entry sits in the same add sheet as the chooser's upload entry.
        signedInFilesTab(main, 10L << 20);
        main[0].findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main[0], AddFileFragmentFragment.class).getView().findViewById(R.id.llWifiUpload).performClick();
        // The screen binds the Wi-Fi transfer service, which Android creates on that bind.
        Application app = RuntimeEnvironment.getApplication();
        // Built and registered before startNext, because the Wi-Fi screen binds the service as it
        // starts and must get this instance.
        webService = Robolectric.buildService(WebUploadFileService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebUploadFileService.class), webService.get().onBind(null));
        FragmentActivity wifi = (FragmentActivity) ProgramRunner.startNext();
        // Confirms the started activity is the Wi-Fi upload screen before its list is read.
        assertEquals(WifiUploadFileActivity.class, wifi.getClass());

        // A browser on the network posts the page's form with a file.
        byte[] content = "Photos of the panda garden.\n".getBytes(StandardCharsets.UTF_8);
        // Connects over loopback to the port the service listens on, as a browser on the network
        // would.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + WebUploadFileService.PORT + "/upload").openConnection();
        post.setDoOutput(true);
        // The boundary given here must match the delimiters written in the body below.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=pandaboundary");
        try (OutputStream out = post.getOutputStream()) {
            // A part header names the form field "file" and the upload's filename, and ends with a
            // blank line before the bytes.
            out.write(("--pandaboundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"garden.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(content);
            // The closing delimiter ends with "--", which marks the last part of the form.
            out.write("\r\n--pandaboundary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 answer means the service accepted the form; the upload to the drive follows on its
        // own.
        assertEquals(200, post.getResponseCode());
        // Uploads received over Wi-Fi are listed on the Wi-Fi screen itself.
        View list = wifi.findViewById(R.id.recyclerView);
        assertTrue(waitForUploads(() -> texts(list).contains("garden.txt")));
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("garden.txt")));
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "garden.txt")));
    }

    @Test
    public void deleteAnUploadFromTheList() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 9 bytes times 30,000 is 270,000 bytes, shown as 270,000 / 1024 = 263.671875, or
        // 263.67KB.
        deviceFile("draft.txt", "A draft.\n".repeat(30000).getBytes(StandardCharsets.UTF_8));
        server.delayAnswers(1500);

        chooseAndUpload(main[0], "draft.txt");
        assertTrue(waitForUploads(() -> service != null));
        View list = uploadingTab(main[0]);
        assertTrue(waitForUploads(() -> texts(list).stream().anyMatch(t -> t.endsWith("/263.67KB"))));
        // The order matters: ll_right first, then the row tap selects it, then tvDelete removes
        // the selection.
        list.getRootView().findViewById(R.id.ll_right).performClick();
        row(list, "draft.txt").performClick();
        list.findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitForUploads(() -> texts(list).contains("No Uploading Files")));
        server.delayAnswers(0);
        ProgramRunner.settle();
        // Both the list and the stored upload records must be empty, so the upload would not come
        // back on a restart.
        assertTrue(UploadFileHelper.getInstance().loadAll().isEmpty());
        // Checked after settling with quick answers, so a chunk still in flight would have had
        // time to land.
        assertFalse(server.namesIn(uid, "0").contains("draft.txt"));
    }

    @Test
    public void anUnfinishedUploadGoesOnWhenTheProgramStartsAgain() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 22 bytes times 15,000 is 330,000 bytes.
        byte[] content = "Half way up the hill.\n".repeat(15000).getBytes(StandardCharsets.UTF_8);
        deviceFile("halfway.txt", content);
        server.delayAnswers(1500);
        chooseAndUpload(main[0], "halfway.txt");
        // The wait ends once a stored record reaches status 2, so a record exists for the next
        // step to read.
        assertTrue(waitForUploads(() -> UploadFileHelper.getInstance().loadAll().stream().anyMatch(u -> u.getStatus() == 2)));

        // The program ends while the file goes up: its requests stop (as the manager stops them
        // at sign-out), the upload's record stays.
        UploadFile record = UploadFileHelper.getInstance().loadAll().get(0);
        // Stops the requests through the manager, keyed by the file's URI path and parent id; the
        // stored record is left in place.
        UploadManager.getInstance().stopUpload(record.getUriPath(), record.getParentId());
        server.delayAnswers(0);
        // Activities close before the service is destroyed, so nothing bound stays attached to the
        // destroyed instance.
        closeActivities();
        service.destroy();
        // Cleared so the next waitForUploads creates a new service for the restarted program, and
        // @After does not destroy this one again.
        service = null;
        ProgramRunner.settle();
        // The interrupted upload must not have completed on its own.
        assertFalse(server.namesIn(uid, "0").contains("halfway.txt"));

        // It starts again with the user still signed in, and the upload goes on to its end.
        RuntimeEnvironment.getApplication().onCreate();
        // The launch follows the application's onCreate, with the stored sign-in and the stored
        // upload record both still present.
        ProgramRunner.launch(ProgramRunner.launcherIntent());
        // The upload resumes from its stored record with no tap, and the full bytes arrive.
        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("halfway.txt")));
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "halfway.txt")));
    }

    @Test
    public void aHighSpeedDownloadCountsInTheUsersTraffic() throws Exception {
        String name = "upload" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // The user is made a VIP here, where the upload tests leave that unset.
        server.setVip(uid);
        ProgramRunner.signIn(name, "bamboo-42");
        // The byte-array form of addFile stores these exact 600,000 bytes.
        server.addFile(uid, "0", "film.bin", new byte[600_000]);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("film.bin")));

        // Starts the download from the file's action sheet; waitForDownloads drives the download
        // side.
        ProgramRunner.actionSheet(main, files, "film.bin").findViewById(R.id.llDownload).performClick();
        assertTrue(ProgramRunner.waitForDownloads(
                () -> com.soltetec.diskpanda.utils.helper.DownloadFileHelper.getInstance().allDownloadedFiles().size() == 1));
        // Its bytes are counted as the user's traffic.
        assertTrue(waitFor(() -> server.trafficOf(uid) == 600_000));
    }

    @Test
    public void beyondItsTrafficTheVideoPlayerShowsTheLowTrafficDialog() throws Exception {
        // Robolectric's media info gives every source a 600,000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        String name = "upload" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // The video is added to the drive before sign-in; only its name and opening matter here.
        server.addFile(uid, "0", "movie.mp4", new byte[4096]);
        // Signed in first, so the traffic report below goes through the program's own request path
        // as this user, and blockingFirst waits for its answer.
        ProgramRunner.signIn(name, "bamboo-42");
        // Its transfers have used 2 GB of its 1 GB a month (as the app reports them).
        HttpRequest.post(Api.INSTANCE.uploadDownloadTraffic(2L << 30), null).asRequest().blockingFirst();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("movie.mp4")));
        // openFile returns the preview activity the tap started.
        android.app.Activity preview = ProgramRunner.openFile(files, "movie.mp4");
        assertTrue(waitFor(() -> texts(preview).contains("movie.mp4")));
        // Tapping play starts the player activity, which startNext brings up.
        preview.findViewById(R.id.ivPlay).performClick();
        ProgramRunner.startNext();

        // The low-traffic dialog is expected in place of playback.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof TrafficLowDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Its "More" opens the traffic screen.
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail);
        // The detail text is Spanned, so its clickable spans can be fetched.
        android.text.Spanned text = (android.text.Spanned) detail.getText();
        // Calls the first ClickableSpan's onClick on the text view, as a tap on that span would.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(detail);
        // Checks only the component of the intent started next, not whether the screen opened.
        assertEquals(TrafficFlowActivity.class.getName(), ProgramRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFileOfTheSameNameIsReplacedWhenTheUserSaysSo() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // A device file named like the drive's apple.txt but with new contents.
        byte[] content = "A newer apple.\n".getBytes(StandardCharsets.UTF_8);
        deviceFile("apple.txt", content);

        chooseAndUpload(main[0], "apple.txt");
        assertTrue(waitForUploads(() -> ShadowDialog.getLatestDialog() instanceof ChooseUploadFileDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog clash = ShadowDialog.getLatestDialog();
        // The expected prompt quotes the name with typographic quotes, exactly as compared.
        assertEquals("A file named “apple.txt” already exists. Are you sure to replace it?",
                ((TextView) clash.findViewById(R.id.tvFileName)).getText().toString());
        // tvCover is the replace choice; the dialog's other choices are not exercised.
        clash.findViewById(R.id.tvCover).performClick();
        // Replacement is judged by the server's bytes for apple.txt becoming the new ones.
        assertTrue(waitForUploads(() -> java.util.Arrays.equals(content, server.contentOf(uid, "0", "apple.txt"))));
        // Still exactly one entry: the old file was replaced, not kept beside a renamed copy.
        assertEquals(java.util.List.of("apple.txt"), server.namesIn(uid, "0"));
        // The dialog closes after the choice.
        assertFalse(clash.isShowing());
    }

    @Test
    public void cancelAnUploadFromItsRowInTheFolder() throws Exception {
        // The folder's list binds UploadService, which Android creates on that bind.
        Application app = RuntimeEnvironment.getApplication();
        // Built before the Files tab opens, because that list binds UploadService; waitForUploads
        // then finds the field set and only delivers start commands.
        service = Robolectric.buildService(UploadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadService.class), service.get().onBind(null));
        FragmentActivity[] main = new FragmentActivity[1];
        View files = signedInFilesTab(main, 10L << 20);
        // 9 bytes times 30,000 is 270,000 bytes, kept slow below so the row stays in the uploading
        // state.
        deviceFile("pending.txt", "Pending.\n".repeat(30000).getBytes(StandardCharsets.UTF_8));
        server.delayAnswers(1500);

        chooseAndUpload(main[0], "pending.txt");
        // The upload shows as a row in the folder's own list while it runs.
        assertTrue(waitForUploads(() -> texts(files).contains("pending.txt")));
        // The uploading row's "more" opens the upload sheet, whose cancel ends the upload.
        ProgramRunner.freshRow(files, "pending.txt").findViewById(R.id.ivAction).performClick();
        // The sheet is a fragment added after the tap, so the test waits for it.
        assertTrue(waitFor(() -> fragment(main[0], UploadActionFragment.class) != null));
        View sheet = fragment(main[0], UploadActionFragment.class).getView();
        // The sheet names the upload it acts on.
        assertEquals("pending.txt", ((TextView) sheet.findViewById(R.id.tvName)).getText().toString());
        sheet.findViewById(R.id.llCancel).performClick();
        // Cancelling removes the upload's stored record as well as stopping it.
        assertTrue(waitForUploads(() -> UploadFileHelper.getInstance().loadAll().isEmpty()));
        server.delayAnswers(0);
        ProgramRunner.settle();
        assertFalse(server.namesIn(uid, "0").contains("pending.txt"));
    }

    @Test
    public void uploadAVideoPickedInTheAlbum() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        signedInFilesTab(main, 10L << 20);
        // 26 bytes times 3000 is 78,000 bytes, written with a .mp4 name.
        byte[] content = "A clip of pandas at play.\n".repeat(3000).getBytes(StandardCharsets.UTF_8);
        File clip = deviceFile("play.mp4", content);

        main[0].findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main[0], AddFileFragmentFragment.class).getView().findViewById(R.id.llUploadPhotos).performClick();
        // The album is started as an activity; its intent is reused below to route the result
        // back.
        Intent albumIntent = ProgramRunner.nextStarted();
        // The EasyPhotos activity is built from the intent the main screen sent.
        android.app.Activity album = Robolectric.buildActivity(
                com.huantansheng.easyphotos.ui.EasyPhotosActivity.class, albumIntent).setup().get();
        // The album hands on to the device's picker, where the user picks the clip.
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        // The picker answers OK with the clip's file URI, as a user's choice.
        shadowOf(album).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The album's result is passed back to the main screen under the intent it started, which
        // begins the upload.
        shadowOf(main[0]).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        assertTrue(waitForUploads(() -> server.namesIn(uid, "0").contains("play.mp4")));
        // The clip arrives in folder "0" with the same bytes.
        assertTrue(java.util.Arrays.equals(content, server.contentOf(uid, "0", "play.mp4")));
    }
}
