/*
 * Drives cloud downloads end to end through the app's screens, with a loopback web server
 * supplying the file that links point at and the API test server holding users, drive files and
 * cloud tasks. Each test signs in a fresh user, opens the Cloud Download tab or sets tasks up
 * through the app's own HTTP calls, then acts on views and checks toasts, the screens' texts and
 * the server's recorded tasks and files. The helpers build a three-file torrent in bencode, locate
 * list rows by their text, and read folder contents back through the app's file_list call.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.http.HttpUploadRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.Constant;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity;
import com.soltetec.diskpanda.view.activity.file.TransferActivity;
import com.soltetec.diskpanda.view.dialog.AddCloudDownloadFragment;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.dialog.TorrentContentFragment;
import com.soltetec.diskpanda.view.fragment.CloudTaskCompleteFragment;
import com.soltetec.diskpanda.view.fragment.CloudTaskDetailFragment;
import com.soltetec.diskpanda.view.fragment.CloudTaskDownloadingFragment;
import com.soltetec.diskpanda.view.fragment.MoreTorrentFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListPreviewFragment;
import com.soltetec.diskpanda.view.fragment.main.FilePreviewFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cloud download tasks as a signed-in user reaches them from the main screen's transfer button:
 * a link fetched into a chosen folder, a torrent's files chosen and submitted, the task lists, a
 * task's files, deleting a task and opening the finished files, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CloudDownloadTest extends ProgramTest {

    /** A web server on loopback whose /files/report.pdf the links point at. */
    private static HttpServer web;
    /**
     * The body served for /files/report.pdf; downloads saved on the device are compared with it
     * byte for byte.
     */
    private static final byte[] REPORT = "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8);
    /**
     * Counts sign-ins so that every test gets a user name not used before within this class's run.
     */
    private static int users;

    /**
     * The id of the user signed in by signIn; the tests pass it to the server's task queries and
     * use it to build the device download path.
     */
    private String uid;
    /**
     * Binding to port 0 lets the system choose a free port, which is why link reads the port back
     * instead of fixing one.
     */
    @BeforeClass
    public static void startWeb() throws Exception {
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/files/", exchange -> {
            // Only the exact path /files/report.pdf is found; every other name under /files/, such
            // as missing.pdf, gets a 404 with no body.
            boolean found = exchange.getRequestURI().getPath().equals("/files/report.pdf");
            // A length of -1 tells HttpServer there is no response body, so the 404 reply sends
            // headers only and the stream is closed without a write.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? REPORT.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(REPORT);
                }
            }
        });
        web.start();
    }

    @AfterClass
    public static void stopWeb() {
        web.stop(0);
    }

    /**
     * Builds the URL from the server's actual bound port, so it is only valid between startWeb and
     * stopWeb.
     */
    private static String link(String name) {
        return "http://127.0.0.1:" + web.getAddress().getPort() + "/files/" + name;
    }

    /** A signed-in user with 10 GB of space. */
    private void signIn() throws Exception {
        // The pre-increment makes the first name cloud1, the next cloud2 and so on.
        String name = "cloud" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // 10L << 30 is 10 × 1,073,741,824 = 10,737,418,240 bytes; the long literal keeps the shift
        // from overflowing int.
        server.setQuota(uid, 10L << 30);
        ProgramRunner.signIn(name, "bamboo-42");
    }

    /** From the main screen's transfer button to the Cloud Download tab. */
    private static FragmentActivity openCloudTab() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        fragment(main, FilePreviewFragment.class).getView().findViewById(R.id.ivTransfer).performClick();
        FragmentActivity transfer = (FragmentActivity) ProgramRunner.startNext();
        ((ViewPager) transfer.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the page change and the tab's first load finish before the caller looks up
        // CloudTaskDownloadingFragment.
        ProgramRunner.settle();
        return transfer;
    }

    /** The add dialog, opened from the Cloud Download tab's add button. */
    private static View openAddDialog(FragmentActivity transfer) {
        fragment(transfer, CloudTaskDownloadingFragment.class).getView().findViewById(R.id.ivAdd).performClick();
        // Running the main looper commits the dialog's fragment transaction; without it the lookup
        // below would not find AddCloudDownloadFragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fragment(transfer, AddCloudDownloadFragment.class).getView();
    }

    /** Creates a folder through the app's own create_dir call; returns its fid. */
    private static String createDir(String parentId, String name) {
        // blockingFirst waits for the first answer, so the folder exists on the server before the
        // test opens any screen.
        String answer = HttpRequest.post(Api.INSTANCE.createDir(parentId, name, "", ""), null)
                .asRequest().blockingFirst();
        // Reads data.fid from the answer; a reply without data would fail here with a
        // NullPointerException.
        return JSON.parseObject(answer).getJSONObject("data").getString("fid");
    }

    /** The names in a folder of the drive, through the app's own file_list call. */
    private static List<String> namesIn(String folderId) {
        // Asks for page 1 with up to 100 entries sorted by name ascending, so the list compares in
        // order against the expected names and nothing past the hundredth entry is seen.
        String answer = HttpRequest.post(Api.INSTANCE.fileList("", "name_asc", folderId, 1, 100, 0), null)
                .asRequest().blockingFirst();
        List<String> names = new ArrayList<>();
        JSONArray list = JSON.parseObject(answer).getJSONObject("data").getJSONArray("file_list");
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getJSONObject(i).getString("file_name"));
        }
        return names;
    }

    /**
     * Returns the fid of the first entry in the folder whose file_name matches exactly, or null
     * when none of the first 100 does.
     */
    private static String fid(String folderId, String name) {
        String answer = HttpRequest.post(Api.INSTANCE.fileList("", "name_asc", folderId, 1, 100, 0), null)
                .asRequest().blockingFirst();
        JSONArray list = JSON.parseObject(answer).getJSONObject("data").getJSONArray("file_list");
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.getJSONObject(i).getString("file_name"))) {
                return list.getJSONObject(i).getString("fid");
            }
        }
        return null;
    }

    /** A torrent "Holiday" of a.mp4 (1000 B), subs/b.srt (200 B) and c.txt (50 B), written to a file. */
    private static File holidayTorrent() throws Exception {
        // The files are listed in this order, so their indices are 0 for a.mp4, 1 for subs/b.srt
        // and 2 for c.txt, which twoTasks' select_file relies on.
        List<Object> files = new ArrayList<>();
        files.add(Map.of("length", 1000, "path", List.of("a.mp4")));
        files.add(Map.of("length", 200, "path", List.of("subs", "b.srt")));
        files.add(Map.of("length", 50, "path", List.of("c.txt")));
        // Map.of does not fix its iteration order, but bencode sorts keys itself, so the written
        // torrent is the same on every run.
        Map<String, Object> info = Map.of("name", "Holiday", "piece length", 16384, "pieces", "", "files", files);
        File file = File.createTempFile("holiday", ".torrent");
        // Each call writes a new temp file, so tests that need the torrent twice read its bytes or
        // call again.
        Files.write(file.toPath(), bencode(Map.of("announce", "udp://tracker.example:80", "info", info)));
        return file;
    }

    /**
     * Values must be Integer, String, List or Map: anything else reaches the dictionary branch and
     * fails its cast. For example, 1000 becomes i1000e and "a.mp4" becomes 5:a.mp4, with the
     * length counted in UTF-8 bytes.
     */
    private static byte[] bencode(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value instanceof Integer) {
            out.writeBytes(("i" + value + "e").getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeBytes((bytes.length + ":").getBytes(StandardCharsets.UTF_8));
            out.writeBytes(bytes);
        } else if (value instanceof List) {
            out.write('l');
            for (Object each : (List<?>) value) {
                out.writeBytes(bencode(each));
            }
            out.write('e');
        } else {
            out.write('d');
            // A TreeMap sorts the keys as bencode dictionaries require; for the info map the order
            // becomes files, name, piece length, pieces.
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                out.writeBytes(bencode(entry.getKey()));
                out.writeBytes(bencode(entry.getValue()));
            }
            out.write('e');
        }
        return out.toByteArray();
    }

    /** The row of a RecyclerView that shows the text. */
    private static View row(View root, String text) {
        // A depth-first walk collects every TextView whose whole text equals the argument, and the
        // first one found is used.
        List<View> found = new ArrayList<>();
        find(root, text, found);
        // Throws IndexOutOfBoundsException when no view shows the text.
        View view = found.get(0);
        // Climbing stops at the RecyclerView's direct child, which is the item view; text outside
        // any RecyclerView climbs to a parent that is no View and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Matches the full text, not a substring, and keeps descending below a match, so nested
     * matches are collected in tree order.
     */
    private static void find(View view, String text, List<View> out) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    @Test
    public void linkIsFetchedIntoTheChosenFolder() throws Exception {
        signIn();
        // "0" is the parent the tests use for entries at the top of the drive.
        String papers = createDir("0", "Papers");
        FragmentActivity transfer = openCloudTab();
        View add = openAddDialog(transfer);

        // "Save to:" opens the folder chooser; the user enters Papers and saves.
        TextView saveTo = add.findViewById(R.id.tvSelectDir);
        ((Spanned) saveTo.getText()).getSpans(0, saveTo.length(), ClickableSpan.class)[0].onClick(saveTo);
        // The chooser is not started by Robolectric itself: the test builds the activity named by
        // the captured intent and hands its result back to the transfer screen.
        Intent choose = ProgramRunner.nextStarted();
        Activity chooser = Robolectric.buildActivity(
                Class.forName(choose.getComponent().getClassName()).asSubclass(Activity.class), choose).setup().get();
        View folders = chooser.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(folders).contains("Papers")));
        clickRow(folders, "Papers");
        ProgramRunner.settle();
        chooser.findViewById(R.id.btnSave).performClick();
        // Delivering the chooser's result intent against the original request lets the add dialog
        // update its "Save to:" label.
        shadowOf(transfer).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(waitFor(() -> saveTo.getText().toString().equals("Save to:Papers")));

        ((EditText) add.findViewById(R.id.etContent)).setText(link("report.pdf"));
        add.findViewById(R.id.tvNext).performClick();
        // The add call must finish before the toast appears, so the server checks below follow it.
        assertTrue(waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast())));

        // The server fetched the link into Papers; the cloud tab opened anew counts it as complete.
        assertEquals(List.of("report.pdf"), namesIn(papers));
        // The test server reports 2 here for the fetched link, where a torrent task still waiting
        // for its files reports 1.
        assertEquals(2, server.cloudTasksOf(uid).get(0).get("status"));
        // Submitting also starts the task screen with CLOUD_TASK_ACTION, which the test takes from
        // the started queue.
        Activity tasks = ProgramRunner.startNext();
        assertEquals(TransferActivity.CLOUD_TASK_ACTION, tasks.getIntent().getAction());
        assertTrue(waitFor(() -> texts(tasks).contains("1 file")));
    }

    @Test
    public void aFetchedLinksFileDownloadsToTheDevice() throws Exception {
        signIn();
        // An empty path sends the fetched file to the top of the drive, where the Files tab lists
        // it.
        HttpRequest.post("offline_download/add_task").param("url", new ArrayList<>(List.of(link("report.pdf"))))
                .param("path", "").asRequest().blockingFirst();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("report.pdf")));

        // The file's action sheet: Download.
        row(files, "report.pdf").performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The action sheet is a child fragment of FileListPreviewFragment, found by the tag of its
        // simple class name.
        fragment(main, FileListPreviewFragment.class).getChildFragmentManager()
                .findFragmentByTag(FileMoreActionFragment.class.getSimpleName()).getView()
                .findViewById(R.id.llDownload).performClick();
        // Device downloads land in the OFFLINE directory under a subfolder named by the user's
        // uid.
        File landed = new File(Constant.INSTANCE.getOFFLINE() + File.separator + uid, "report.pdf");
        // Waiting on the length first means the bytes are only read once the whole file is
        // written.
        assertTrue(ProgramRunner.waitForDownloads(() -> landed.length() == REPORT.length));
        assertArrayEquals(REPORT, Files.readAllBytes(landed.toPath()));
    }

    @Test
    public void magnetWaitsForItsSwarm() throws Exception {
        signIn();
        View add = openAddDialog(openCloudTab());
        ((EditText) add.findViewById(R.id.etContent))
                .setText("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=ubuntu.iso");
        // A magnet link is submitted as is; the task's name comes from its dn parameter.
        add.findViewById(R.id.tvNext).performClick();
        assertTrue(waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast())));

        assertEquals("ubuntu.iso", server.cloudTasksOf(uid).get(0).get("file_name"));
        Activity tasks = ProgramRunner.startNext();
        // No peers ever answer, so the task stays in the downloading list with "Waiting...".
        assertTrue(waitFor(() -> texts(tasks).containsAll(List.of("Downloading (1)", "ubuntu.iso", "Waiting..."))));
    }

    @Test
    public void linkThatCannotBeFetchedIsRefused() throws Exception {
        signIn();
        View add = openAddDialog(openCloudTab());
        ((EditText) add.findViewById(R.id.etContent)).setText(link("missing.pdf"));
        add.findViewById(R.id.tvNext).performClick();

        // The server tries the URL, gets the 404 from startWeb, and the dialog shows the server's
        // message after "Parse failed:".
        assertTrue(waitFor(() -> "Parse failed:Download failed: HTTP 404".equals(ShadowToast.getTextOfLatestToast())));
        // A failed fetch leaves neither a task nor a file behind.
        assertTrue(server.cloudTasksOf(uid).isEmpty());
        assertTrue(namesIn("0").isEmpty());
    }

    @Test
    public void torrentFilesAreChosenAndSubmitted() throws Exception {
        signIn();
        FragmentActivity transfer = openCloudTab();
        View add = openAddDialog(transfer);

        View content = pickHolidayTorrent(transfer, add);

        // a.mp4 and the whole folder subs are chosen, c.txt is not.
        row(content, "a.mp4").performClick();
        // Tapping a file's row toggles that file, while the folder row's ivSelect toggles every
        // file below it, here b.srt.
        row(content, "subs").findViewById(R.id.ivSelect).performClick();
        // 1000 + 200 = 1200 bytes, and 1200 / 1024 = 1.171875, shown with two decimals as 1.17KB.
        assertTrue(waitFor(() -> texts(content).toString().contains("1.17KB selected")));
        content.findViewById(R.id.tvDownload).performClick();
        assertTrue(waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast())));

        // The server keeps the task downloading with the chosen files, until the swarm delivers.
        Map<String, Object> task = server.cloudTasksOf(uid).get(0);
        // Status 1 keeps the task in the downloading list, with each chosen file's completedLength
        // still 0.
        assertEquals(1, task.get("status"));
        assertEquals("Holiday", task.get("file_name"));
        // Each chosen file's path is its torrent path prefixed with /Holiday, the torrent's name;
        // c.txt is absent.
        assertEquals("[{\"path\":\"/Holiday/a.mp4\",\"length\":1000,\"completedLength\":0},"
                + "{\"path\":\"/Holiday/subs/b.srt\",\"length\":200,\"completedLength\":0}]", JSON.toJSONString(task.get("files")));
        // Completing the task makes the server create the files in the drive, which the following
        // checks read back.
        server.completeCloudTask((String) task.get("id"));
        String holiday = fid("0", "Holiday");
        // Only the chosen files appear: Holiday holds a.mp4 and subs, and subs holds b.srt, with
        // no c.txt.
        assertEquals(List.of("a.mp4", "subs"), namesIn(holiday));
        assertEquals(List.of("b.srt"), namesIn(fid(holiday, "subs")));

        Activity tasks = ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(tasks).contains("1 file")));
    }

    /** The user picks Holiday's .torrent file of the device; returns the contents dialog listing its tree. */
    private static View pickHolidayTorrent(FragmentActivity transfer, View add) throws Exception {
        add.findViewById(R.id.ivAddTorrent).performClick();
        Intent pick = ProgramRunner.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(holidayTorrent())));
        return holidayTree(transfer);
    }

    @Test
    public void selectAllChoosesEveryFileOfTheTorrent() throws Exception {
        signIn();
        FragmentActivity transfer = openCloudTab();
        View content = pickHolidayTorrent(transfer, openAddDialog(transfer));
        TextView toggle = content.findViewById(R.id.tvSelect);
        // Waiting for "Select All" makes sure the dialog has loaded the tree and starts with
        // nothing selected.
        assertTrue(waitFor(() -> "Select All".equals(toggle.getText().toString())));
        toggle.performClick();
        // All three files: 1000 + 200 + 50 = 1250 bytes, and 1250 / 1024 ≈ 1.2207, shown as
        // 1.22KB.
        assertTrue(waitFor(() -> texts(content).toString().contains("1.22KB selected")));
        content.findViewById(R.id.tvDownload).performClick();
        assertTrue(waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[{\"path\":\"/Holiday/a.mp4\",\"length\":1000,\"completedLength\":0},"
                + "{\"path\":\"/Holiday/subs/b.srt\",\"length\":200,\"completedLength\":0},"
                + "{\"path\":\"/Holiday/c.txt\",\"length\":50,\"completedLength\":0}]",
                JSON.toJSONString(server.cloudTasksOf(uid).get(0).get("files")));
    }

    /** The torrent's contents dialog, once it lists Holiday's tree. */
    private static View holidayTree(FragmentActivity activity) throws Exception {
        // Each check guards the next one: the fragment may not be added yet and its view may not
        // be created yet. The wait does not include b.srt, which sits under subs.
        assertTrue(waitFor(() -> fragment(activity, TorrentContentFragment.class) != null
                && fragment(activity, TorrentContentFragment.class).getView() != null
                && texts(fragment(activity, TorrentContentFragment.class).getView()).containsAll(
                        List.of("Holiday", "a.mp4", "subs", "c.txt"))));
        return fragment(activity, TorrentContentFragment.class).getView();
    }

    @Test
    public void torrentInTheDriveIsOpenedFromTheRecentList() throws Exception {
        signIn();
        // The torrent is uploaded to the top of the drive so that it shows among the add dialog's
        // recent torrents.
        server.addFile(uid, "0", "Holiday.torrent", Files.readAllBytes(holidayTorrent().toPath()));
        FragmentActivity transfer = openCloudTab();
        View add = openAddDialog(transfer);

        // The add dialog lists the drive's recent torrents; the user opens Holiday.torrent.
        assertTrue(waitFor(() -> texts(add).contains("Holiday.torrent")));
        // With a single recent torrent no "More" entry is shown;
        // brokenTorrentFromTheMoreListIsRefused shows it appearing with three.
        assertFalse(texts(add).contains("More"));
        clickRow(add, "Holiday.torrent");
        View content = holidayTree(transfer);
        row(content, "c.txt").performClick();
        // Only c.txt is chosen, 50 bytes below 1 KB, so the size is shown in bytes with two
        // decimals.
        assertTrue(waitFor(() -> texts(content).toString().contains("50.00B selected")));
        content.findViewById(R.id.tvDownload).performClick();
        assertTrue(waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast())));

        Map<String, Object> task = server.cloudTasksOf(uid).get(0);
        assertEquals("Holiday", task.get("file_name"));
        assertEquals("[{\"path\":\"/Holiday/c.txt\",\"length\":50,\"completedLength\":0}]",
                JSON.toJSONString(task.get("files")));
    }

    @Test
    public void brokenTorrentFromTheMoreListIsRefused() throws Exception {
        signIn();
        byte[] holiday = Files.readAllBytes(holidayTorrent().toPath());
        // The contents are bencode that breaks off before the outer dictionary closes, with an
        // info holding only a name, so it cannot be read as a torrent.
        server.addFile(uid, "0", "Broken.torrent", "d4:infod4:name3:abce".getBytes(StandardCharsets.UTF_8));
        server.addFile(uid, "0", "One.torrent", holiday);
        server.addFile(uid, "0", "Two.torrent", holiday);
        FragmentActivity transfer = openCloudTab();
        View add = openAddDialog(transfer);

        // Three recent torrents show "More", which lists all of them; the user opens the broken one.
        assertTrue(waitFor(() -> texts(add).containsAll(List.of("Broken.torrent", "One.torrent", "Two.torrent", "More"))));
        // The More list is a separate fragment, opened after the main looper runs its transaction.
        add.findViewById(R.id.tvMore).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(waitFor(() -> fragment(transfer, MoreTorrentFragment.class).getView() != null
                && texts(fragment(transfer, MoreTorrentFragment.class).getView()).contains("Broken.torrent")));
        clickRow(fragment(transfer, MoreTorrentFragment.class).getView(), "Broken.torrent");

        // A torrent that fails to parse is refused on the device with this toast, and no task is
        // sent.
        assertTrue(waitFor(() -> "Load failed:Invalid torrent file".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.cloudTasksOf(uid).isEmpty());
    }

    /** A torrent task (downloading) and a link task (complete), added through the app's own calls. */
    private void twoTasks() throws Exception {
        // The link task completes at once because the web server answers immediately.
        HttpRequest.post("offline_download/add_task").param("url", new ArrayList<>(List.of(link("report.pdf"))))
                .param("path", "").asRequest().blockingFirst();
        // The torrent is uploaded as the multipart field torrent, and select_file "0,1," picks
        // a.mp4 and subs/b.srt by their index in the file list, trailing comma included.
        new HttpUploadRequest().addBaseParams("offline_download/add_task", "application/octet-stream",
                        holidayTorrent(), "torrent")
                .addParam("url", new ArrayList<String>()).addParam("select_file", "0,1,").addParam("path", "")
                .executeUploadObservable().blockingFirst();
    }

    @Test
    public void downloadingTaskShowsItsFilesAndIsDeleted() throws Exception {
        signIn();
        twoTasks();
        FragmentActivity transfer = openCloudTab();
        View tab = fragment(transfer, CloudTaskDownloadingFragment.class).getView();
        // Only the torrent is still downloading, so the count reads 1 while the link task sits in
        // the complete list.
        assertTrue(waitFor(() -> texts(tab).containsAll(List.of("Downloading (1)", "Holiday", "1 file"))));

        row(tab, "Holiday").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View detail = fragment(transfer, CloudTaskDetailFragment.class).getView();
        // Each file shows its completed and total sizes, both with two decimals: 0.00B of 1000.00B
        // and of 200.00B.
        assertTrue(waitFor(() -> texts(detail).containsAll(List.of("a.mp4", "0.00B/1000.00B", "b.srt", "0.00B/200.00B"))));
        detail.findViewById(R.id.ivBack).performClick();

        // The delete control is looked up inside Holiday's row, so only that task goes.
        row(tab, "Holiday").findViewById(R.id.flDelete).performClick();
        assertTrue(waitFor(() -> !texts(tab).contains("Holiday")));
        // Deleting removes the task on the server too; the link task is the one left.
        assertEquals(1, server.cloudTasksOf(uid).size());
        assertEquals("report.pdf", server.cloudTasksOf(uid).get(0).get("file_name"));
    }

    @Test
    public void completionPushOpensTheFinishedFiles() throws Exception {
        signIn();
        twoTasks();
        // The push of a finished task opens the main screen, which shows the completed tasks.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("google.message_id", "m1").putExtra("to_uid", uid)
                .putExtra("type", "offline_download").putExtra("success", "1");
        // The extras mirror a push message's data: type offline_download with success "1" for the
        // signed-in user's uid.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(waitFor(() -> fragment(main, CloudTaskCompleteFragment.class) != null
                && texts(fragment(main, CloudTaskCompleteFragment.class).getView()).contains("report.pdf")));
        View complete = fragment(main, CloudTaskCompleteFragment.class).getView();
        assertTrue(!texts(complete).contains("Holiday"));

        // Its folder button opens the folder the file was fetched into.
        row(complete, "report.pdf").findViewById(R.id.flDelete).performClick();
        Intent open = ProgramRunner.nextStarted();
        // Other activities may have been started first, so started intents are skipped until the
        // one for DirectoryThroughActivity.
        while (open != null && !open.getComponent().getClassName().equals(DirectoryThroughActivity.class.getName())) {
            open = ProgramRunner.nextStarted();
        }
        // The folder screen is built from the captured intent and must list the fetched file.
        Activity folder = Robolectric.buildActivity(DirectoryThroughActivity.class, open).setup().get();
        assertTrue(waitFor(() -> texts(folder).contains("report.pdf")));
    }
}
