/*
 * Walks a signed-in user through the main screen under Robolectric, from the launcher intent. Each
 * test first calls signedInWithDrive. It creates a fresh user on the shared server object, signs
 * in through ProgramRunner and builds a small folder tree. Files are added on the server directly,
 * while folders are made through the app's own create_dir call. The tests then launch the app and
 * drive the views with clicks, scrolls and pull-to-refresh. Results are read back through
 * ProgramRunner.texts, the adapters' data, shared preferences and the server's records.
 * Asynchronous loads are always awaited with waitFor, and posted UI work with an idle main looper.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.model.FilePreviewModel;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.helper.FilePreviewModeHelper;
import com.soltetec.diskpanda.utils.tool.SPStaticUtils;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity;
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity;
import com.soltetec.diskpanda.view.activity.search.SearchFileResultFragment;
import com.soltetec.diskpanda.view.activity.search.SearchHistoryFragment;
import com.soltetec.diskpanda.view.dialog.FileFilterDialog;
import com.soltetec.diskpanda.view.fragment.FilesFragment;
import com.soltetec.diskpanda.view.fragment.MainFragment;
import com.soltetec.diskpanda.view.fragment.PopAccountFragment;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.soltetec.diskpanda.view.fragment.main.FileTablePreviewFragment;
import com.soltetec.diskpanda.view.fragment.main.RecentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The main screen as a signed-in user reaches it from the launcher: its tabs and drawer, browsing
 * folders, sort and preview mode, recent files and search, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainScreenTest extends ProgramTest {

    /**
     * Static so that it counts across the test instances JUnit creates, giving each test a user
     * name not yet on the server: panda1, then panda2, and so on.
     */
    private static int users;

    /**
     * Set by signedInWithDrive and read by tests that add more files for the same user or into the
     * Photos folder.
     */
    private String uid;
    private String photos;

    /** A signed-in user whose drive holds apple.txt, Photos/{dog.png, 2024/cat.jpg} and zebra.txt. */
    private String signedInWithDrive() throws Exception {
        // The pre-increment makes the first name panda1, never panda0.
        String name = "panda" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // Sign-in comes before createDir, because createDir goes through the app's HTTP layer
        // rather than the server object.
        ProgramRunner.signIn(name, "bamboo-42");
        // The fid "0" is the root folder throughout these tests.
        server.addFile(uid, "0", "apple.txt", 10);
        photos = createDir("0", "Photos");
        server.addFile(uid, photos, "dog.png", 300);
        String year = createDir(photos, "2024");
        server.addFile(uid, year, "cat.jpg", 200);
        server.addFile(uid, "0", "zebra.txt", 20);
        return name;
    }

    /** Creates a folder through the app's own create_dir call; returns its fid. */
    private static String createDir(String parentId, String name) {
        // blockingFirst waits on the calling thread for the first answer, so the folder exists
        // before its fid is used; a failed call makes parsing the data object throw.
        String answer = HttpRequest.post(Api.INSTANCE.createDir(parentId, name, "", ""), null)
                .asRequest().blockingFirst();
        return JSON.parseObject(answer).getJSONObject("data").getString("fid");
    }


    @Test
    public void mainScreenShowsTabsAccountAndRootFolder() throws Exception {
        String name = signedInWithDrive();
        // With a stored session, the launcher goes straight to MainActivity.
        Activity main = ProgramRunner.launch(ProgramRunner.launcherIntent());
        assertEquals(MainActivity.class, main.getClass());

        List<String> shown = texts(main);
        // The list of shown texts is the failure message, so a failing run prints what was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Recent", "Files", "Shared", "Starred")));
        View drawer = fragment((FragmentActivity) main, AccountFragment.class).getView();
        assertEquals(name, ((TextView) drawer.findViewById(R.id.tvName)).getText().toString());

        View files = ProgramRunner.openFilesTab((FragmentActivity) main).getView();
        // Only the root's own entries are listed; dog.png inside Photos must not appear.
        assertTrue(waitFor(() -> texts(files).containsAll(List.of("Photos", "apple.txt", "zebra.txt"))));
        assertFalse(texts(files).contains("dog.png"));
    }

    @Test
    public void browseIntoFoldersAndBack() throws Exception {
        signedInWithDrive();
        // Photos: 2025 (newest), pic-29..pic-1, 2024, dog.png (three pages); 2025: 31 shots.
        for (int i = 1; i <= 29; i++) {
            server.addFile(uid, photos, "pic-" + i + ".png", i);
        }
        String folder2025 = createDir(photos, "2025");
        for (int i = 1; i <= 31; i++) {
            server.addFile(uid, folder2025, "shot-" + i + ".jpg", i);
        }
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Photos")));

        clickRow(files, "Photos");
        // getNextStartedActivity takes the intent the click queued, and Robolectric builds the
        // folder screen from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DirectoryThroughActivity.class.getName(), next.getComponent().getClassName());
        Activity folder = Robolectric.buildActivity(DirectoryThroughActivity.class, next).setup().get();
        View list = folder.findViewById(R.id.frameLayout);
        // The first page of Photos has loaded once its newest entry, 2025, shows.
        assertTrue(waitFor(() -> texts(list).contains("2025")));
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        // The subfolder opens in the same screen; only the list and the current folder name
        // change.
        clickRow(list, "2025");
        // Newest first, so shot-31 is on the first page.
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains("shot-31.jpg")));
        // A page holds 15 rows; each scroll to the end loads the next page.
        assertTrue(scrollUntilLoaded(rows, 31));
        assertEquals("2025", ((TextView) folder.findViewById(R.id.tvCurrDirName)).getText().toString());

        folder.findViewById(R.id.ivBack).performClick();
        // Going back reloads only the parent's first page: fewer than 31 rows, and none of the
        // subfolder's shots.
        assertTrue(waitFor(() -> names(rows).size() < 31 && !texts(list).contains("shot-1.jpg")));
        assertEquals("Photos", ((TextView) folder.findViewById(R.id.tvCurrDirName)).getText().toString());
        // The parent's next pages follow its own, not the subfolder's third page.
        assertTrue(scrollUntilLoaded(rows, 32));
        // The oldest entry, dog.png, ends the list at index 31.
        assertEquals("dog.png", names(rows).get(31));

        // Pulling the list down reloads it from the server.
        server.addFile(uid, photos, "bird.gif", 5);
        // The list is scrolled to the top first so that the refresh layout can take the pull.
        rows.scrollToPosition(0);
        ProgramRunner.pullDown(list.findViewById(R.id.smartRefreshLayout));
        // bird.gif is the newest file, so after the reload it is row 0.
        assertTrue(waitFor(() -> names(rows).indexOf("bird.gif") == 0));

        folder.findViewById(R.id.ivBack).performClick();
        // Back at the folder the screen opened on closes the screen.
        assertTrue(folder.isFinishing());
    }

    /** Scrolls to the end of the list until it holds the count of rows. */
    private static boolean scrollUntilLoaded(RecyclerView rows, int count) throws InterruptedException {
        // Each poll scrolls to the last loaded row, which triggers the next page. It returns true
        // only on the exact count, so a list that overshoots the count makes waitFor give up and
        // return false.
        return waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return names(rows).size() == count;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView rows) {
        // Reads the adapter's data rather than the laid-out views, so rows scrolled off screen
        // still count; names come back in list order.
        return ((BaseQuickAdapter<FilePreviewModel, ?>) rows.getAdapter()).getData().stream()
                .map(FilePreviewModel::getFile_name).collect(Collectors.toList());
    }

    @Test
    public void sortAndPreviewModeAreKept() throws Exception {
        signedInWithDrive();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        FileListFragment filesTab = ProgramRunner.openFilesTab(main);
        View files = filesTab.getView();
        // Newest first by default.
        assertTrue(waitFor(() -> texts(files).indexOf("zebra.txt") >= 0
                && texts(files).indexOf("zebra.txt") < texts(files).indexOf("apple.txt")));

        files.findViewById(R.id.llSort).performClick();
        // The sort dialog is shown through posted work, so the looper is drained before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        FileFilterDialog dialog = fragment(main, FileFilterDialog.class);
        clickRow(dialog.getDialog().getWindow().getDecorView(), "A to Z");
        assertTrue(waitFor(() -> texts(files).indexOf("apple.txt") >= 0
                && texts(files).indexOf("apple.txt") < texts(files).indexOf("zebra.txt")));
        // The chosen order is kept in preferences under file_order as name_asc.
        assertEquals("name_asc", SPStaticUtils.getString("file_order", ""));

        files.findViewById(R.id.ivFileShowWay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview mode is kept per folder; "0" is the root, which the Files tab shows.
        assertEquals("file_preview_mode_thumb", FilePreviewModeHelper.getInstance().getFilePreviewMode("0"));
        FileTablePreviewFragment grid = fragment(main, FileTablePreviewFragment.class);
        // Switching to thumbnails replaces the list with FileTablePreviewFragment, which must be
        // visible and show the root's entries.
        assertTrue(waitFor(() -> grid.isVisible() && texts(grid.getView()).contains("Photos")));
    }

    @Test
    public void recentFilesShowCachedListBeforeTheServerAnswers() throws Exception {
        signedInWithDrive();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View recent = fragment(main, RecentFragment.class).getView();
        // Grouped by folder, newest first: the root's files, then 2024's.
        assertTrue(waitFor(() -> texts(recent).containsAll(List.of("zebra.txt", "apple.txt", "2024", "/Photos"))));

        // Next start: the list of the last answer shows at once, the server's newer list after it.
        server.addFile(uid, "0", "new.txt", 1);
        // Server answers are held back 1500 ms so that the cached list can be seen before fresh
        // data arrives; the finally block sets the delay back to 0.
        server.delayAnswers(1500);
        try {
            FragmentActivity again = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
            View cached = fragment(again, RecentFragment.class).getView();
            // The list kept from the first launch shows zebra.txt before the server answers.
            assertTrue(waitFor(() -> texts(cached).contains("zebra.txt")));
            // new.txt is absent from that list until the delayed answer replaces it.
            assertFalse(texts(cached).contains("new.txt"));
            assertTrue(texts(cached).toString(), waitFor(() -> texts(cached).contains("new.txt")));
        } finally {
            server.delayAnswers(0);
        }
    }

    @Test
    public void searchFilesAndHistory() throws Exception {
        signedInWithDrive();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        main.findViewById(R.id.ivSearch).performClick();
        // The search screen is built from the intent the search button queued.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity search = Robolectric.buildActivity(SearchFileActivity.class, next).setup().get();

        // Blank words are not searched for.
        ((EditText) search.findViewById(R.id.etKeyword)).setText("   ");
        // settle lets any pending search work run, so the null below shows that spaces alone
        // started no search.
        ProgramRunner.settle();
        assertNull(fragment(search, SearchFileResultFragment.class));

        ((EditText) search.findViewById(R.id.etKeyword)).setText("CAT");
        assertTrue(waitFor(() -> {
            SearchFileResultFragment results = fragment(search, SearchFileResultFragment.class);
            return results != null && texts(results.getView()).contains("cat.jpg");
        }));
        // The keyword is recorded in the user's search history on the server as typed, in
        // capitals.
        assertEquals(List.of("CAT"), server.searchHistoryOf(uid));

        // The launcher's search shortcut opens search over the main screen, with the history.
        Intent shortcut = new Intent("com.soltetec.diskpanda.shortcuts.search")
                .setClassName(RuntimeEnvironment.getApplication(), ProgramRunner.launcherIntent().getComponent().getClassName());
        FragmentActivity fromShortcut = (FragmentActivity) ProgramRunner.launch(shortcut);
        assertEquals(SearchFileActivity.class, fromShortcut.getClass());
        View history = fragment(fromShortcut, SearchHistoryFragment.class).getView();
        assertTrue(waitFor(() -> texts(history).contains("CAT")));
        history.findViewById(R.id.ivDelete).performClick();
        // Deleting history empties it on the server, and the row leaves the list.
        assertTrue(waitFor(() -> server.searchHistoryOf(uid).isEmpty()));
        assertFalse(texts(history).contains("CAT"));
    }

    @Test
    @Config(qualifiers = "zh-rCN-land")
    public void landscapeMainScreenShowsFilesAndAccountPane() throws Exception {
        String name = signedInWithDrive();
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View home = fragment(main, MainFragment.class).getView();

        clickRow(home, "Files");
        // FilesFragment is added only after the click, so it is looked up again on every poll.
        assertTrue(waitFor(() -> fragment(main, FilesFragment.class) != null
                && texts(fragment(main, FilesFragment.class).getView()).containsAll(List.of("Photos", "zebra.txt"))));

        home.findViewById(R.id.avatarView).performClick();
        // The account pane appears through posted work, so the looper is drained before looking it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PopAccountFragment account = fragment(main, PopAccountFragment.class);
        assertTrue(waitFor(() -> name.equals(((TextView) account.getView().findViewById(R.id.tvName)).getText().toString())));
    }
}
