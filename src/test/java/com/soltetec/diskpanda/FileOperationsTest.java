/*
 * Drives the app under Robolectric as a freshly signed-in user and checks, after each file action,
 * both what the screen shows and what the server records. Each test calls signedInMainScreen
 * first, which creates the account, seeds its drive and launches the main screen. It then steps
 * through the UI by clicking views, idling the main looper so posted work runs, and polling with
 * waitFor until the screen or the server catches up. The fields uid and photos are set by that
 * first call and read by later server assertions. Input and message dialogs are reached through
 * the latest shown dialog, so one must be on screen (looper idled) before enter or tapInDialog is
 * called.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.model.DownloadUrl;
import com.soltetec.diskpanda.service.DownloadService;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.CopyFileActivity;
import com.soltetec.diskpanda.view.activity.FileSwitchActivity;
import com.soltetec.diskpanda.view.activity.HideFileActivity;
import com.soltetec.diskpanda.view.activity.MoveFileActivity;
import com.soltetec.diskpanda.view.activity.OtherFileDetailActivity;
import com.soltetec.diskpanda.view.activity.file.FileCollectActivity;
import com.soltetec.diskpanda.view.activity.file.FileRecycleBinActivity;
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment;
import com.soltetec.diskpanda.view.dialog.CreateMarkDialogFragment;
import com.soltetec.diskpanda.view.dialog.FileHistoryActionDialog;
import com.soltetec.diskpanda.view.dialog.FileHistoryDialog;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.dialog.FileSelectActionFragment;
import com.soltetec.diskpanda.view.dialog.HideFileActionDialog;
import com.soltetec.diskpanda.view.dialog.HideFileTimeDialog;
import com.soltetec.diskpanda.view.dialog.hidefile.EnterHideFilePswDialog;
import com.soltetec.diskpanda.view.dialog.hidefile.HideFilePswSettingDialog;
import com.soltetec.diskpanda.view.dialog.hidefile.SendResetEmailCompleteDialog;
import com.soltetec.diskpanda.view.fragment.FileCollectFragment;
import com.soltetec.diskpanda.view.fragment.FileRecycleBinFragment;
import com.soltetec.diskpanda.view.fragment.RecentFileFragment;
import com.soltetec.diskpanda.view.fragment.RecentThumbFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.tuo.customview.VerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * File operations from the main screen's Files tab as a signed-in user reaches them: create a
 * folder, the file's action sheet (rename, delete, info, star), the multi-select bar, move and
 * copy, the Starred tab and the recycle bin, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FileOperationsTest extends ProgramTest {

    /**
     * Static, so the count survives across test methods even though JUnit builds a new instance
     * for each; every call to signedInMainScreen bumps it, so no two tests in one run sign in
     * under the same name.
     */
    private static int users;

    /**
     * Id the server returned for this test's user; set only by signedInMainScreen, so every test
     * must call that before any server.namesIn(uid, ...) check.
     */
    private String uid;
    /**
     * Folder id of Photos as the server assigned it, read back from the create-folder response;
     * used to list or read that folder's contents on the server.
     */
    private String photos;

    /** A signed-in user whose drive holds apple.txt, Photos/dog.png and zebra.txt; the main screen. */
    private FragmentActivity signedInMainScreen() throws Exception {
        // Pre-increment, so the first test's user is koala1;
        // aFilesHistoryListsItsVersionsToRestoreDeleteDownloadOrSaveAs rebuilds the same name from
        // users without bumping it, which only works because the bump happens here.
        String name = "koala" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // Signing in comes before the createDir call below, which goes through the app's own
        // HttpRequest rather than a server helper and so runs as whoever is signed in.
        ProgramRunner.signIn(name, "bamboo-42");
        // "0" is the folder id every test treats as the root, the same id passed to
        // server.namesIn(uid, "0").
        server.addFile(uid, "0", "apple.txt", 10);
        // blockingFirst waits for the one response; the folder's id is taken from the JSON body's
        // data object under "fid", so a changed response shape fails here rather than later.
        photos = JSON.parseObject(HttpRequest.post(Api.INSTANCE.createDir("0", "Photos", "", ""), null)
                .asRequest().blockingFirst()).getJSONObject("data").getString("fid");
        // dog.png sits inside Photos so later tests can check that a folder's contents travel with
        // it, for example through the recycle bin and back.
        server.addFile(uid, photos, "dog.png", 300);
        // Added after apple.txt, so it is the newer of the two; the thumbnail test's newest-first
        // order (notes.bin, zebra.txt, apple.txt) depends on this order of adds.
        server.addFile(uid, "0", "zebra.txt", 20);
        // Storage permissions are granted before the launch, so the main screen finds them already
        // held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cast because callers look up fragments through the activity's support fragment manager.
        return (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
    }

    /** The Files tab's view, once it shows the root folder. */
    private View filesTab(FragmentActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Runs the page switch so the Files tab's fragment is created and attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        // waitFor polls until the root listing arrives; wrapping it in assertTrue turns a timeout
        // into a test failure.
        assertTrue(waitFor(() -> texts(files).contains("apple.txt")));
        // The list goes on to ask for its next page at once; the user acts once it has loaded.
        ProgramRunner.settle();
        // Returned after settle, so callers never act on a list that is still fetching its next
        // page.
        return files;
    }

    /** Types into the shown input dialog (EditInputDialog) and confirms. */
    private static void enter(String text) {
        // Takes the most recently shown dialog, so callers must idle the looper after the tap that
        // opens the input dialog, or this may return an older one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(text);
        // Confirming sends the typed text; the outcome arrives asynchronously, which is why
        // callers then waitFor a list change or a toast.
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    /** Taps the button of the shown message dialog (MsgHintDialog) or list sheet with the text. */
    private static void tapInDialog(String text) {
        // Searches the whole decor view by visible text, so the same helper works for a message
        // dialog's buttons and for the rows of a list sheet.
        ProgramRunner.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        // Idles afterwards so the work the tap posts has started before the caller begins polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createFolderFromTheAddSheet() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);

        // The add button opens the add sheet (AddFileFragmentFragment), which holds both the
        // create-folder row and the Edit row.
        main.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddFileFragmentFragment sheet = fragment(main, AddFileFragmentFragment.class);
        sheet.getView().findViewById(R.id.llCreateFolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the name makes the create-folder request; the sheet is only closed after the
        // server answers.
        enter("Music");
        // The sheet closes once the server has made the folder.
        assertTrue(waitFor(() -> fragment(main, AddFileFragmentFragment.class) == null));
        // The current list text doubles as the failure message, so a timeout shows what the list
        // held instead.
        assertTrue(texts(files).toString(), waitFor(() -> texts(files).contains("Music")));
        assertTrue(server.namesIn(uid, "0").contains("Music"));

        // A name that the folder already holds is refused, and the sheet stays open.
        main.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, AddFileFragmentFragment.class).getView().findViewById(R.id.llCreateFolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lower-case "photos" against the existing "Photos": the expected refusal shows the name
        // clash is checked without regard to case.
        enter("photos");
        assertTrue(waitFor(() -> "Create failed:A file with this name already exists".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(fragment(main, AddFileFragmentFragment.class));
        // Counted case-insensitively, so the check fails whether a second folder appears under
        // either spelling.
        assertEquals(1, server.namesIn(uid, "0").stream().filter(n -> n.equalsIgnoreCase("photos")).count());
    }

    @Test
    public void renameShowInfoAndDeleteFromTheActionSheet() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);

        // actionSheet opens the per-file action sheet (FileMoreActionFragment) for the named row
        // and returns its view.
        ProgramRunner.actionSheet(main, files, "apple.txt").findViewById(R.id.llRename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enter("pear.txt");
        // Both halves are needed: the new name showing alone could also mean a copy was made.
        assertTrue(waitFor(() -> texts(files).contains("pear.txt") && !texts(files).contains("apple.txt")));
        assertTrue(server.namesIn(uid, "0").contains("pear.txt"));

        // A blank name is refused by the server; the file keeps its name.
        ProgramRunner.actionSheet(main, files, "pear.txt").findViewById(R.id.llRename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single space reaches the server, which answers with the refusal text checked below.
        enter(" ");
        assertTrue(waitFor(() -> "Rename Failed:Please enter a name".equals(ShadowToast.getTextOfLatestToast())));
        // The sheet stays open after a failed rename, so it is dismissed by hand before the next
        // actionSheet call opens another.
        fragment(main, FileMoreActionFragment.class).dismiss();

        // The info row opens the file's details.
        ProgramRunner.actionSheet(main, files, "pear.txt").findViewById(R.id.llImdb).performClick();
        // nextStarted returns the started intent without building the activity, which is enough to
        // check which screen was asked for.
        Intent info = ProgramRunner.nextStarted();
        assertEquals(OtherFileDetailActivity.class.getName(), info.getComponent().getClassName());

        ProgramRunner.actionSheet(main, files, "pear.txt").findViewById(R.id.llDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("Delete");
        assertTrue(waitFor(() -> !texts(files).contains("pear.txt")));
        assertFalse(server.namesIn(uid, "0").contains("pear.txt"));
        // Deleting from the sheet moves the file into the user's bin rather than removing it
        // outright.
        assertEquals(List.of("pear.txt"), server.namesIn(uid, "bin"));
    }

    @Test
    public void selectSeveralFilesAndDeleteThem() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);

        // "Edit" on the add sheet starts selecting in the file list.
        main.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Edit row switches the file list into selection mode; flAction is the bar that shows
        // the count and actions.
        fragment(main, AddFileFragmentFragment.class).getView().findViewById(R.id.llEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = files.findViewById(R.id.tvSelectNum);
        assertEquals(View.VISIBLE, files.findViewById(R.id.flAction).getVisibility());

        // In selection mode a row tap toggles that file's choice instead of opening it.
        clickRow(files, "apple.txt");
        // A second tap within 200 ms counts as the first one's repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        clickRow(files, "zebra.txt");
        assertEquals("2 Selected", count.getText().toString());

        // More than one chosen: "more" opens the sheet for the whole selection.
        files.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileSelectActionFragment sheet = fragment(main, FileSelectActionFragment.class);
        assertEquals("2", ((TextView) sheet.getView().findViewById(R.id.tvFileNum)).getText().toString());
        sheet.getView().findViewById(R.id.llDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("Delete");
        assertTrue(waitFor(() -> !texts(files).contains("apple.txt") && !texts(files).contains("zebra.txt")));
        // Only the folder is left in the root, so both chosen files went and nothing else did.
        assertEquals(List.of("Photos"), server.namesIn(uid, "0"));
        assertTrue(server.namesIn(uid, "bin").containsAll(List.of("apple.txt", "zebra.txt")));
    }

    @Test
    public void moveAndCopyIntoAnotherFolder() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);

        ProgramRunner.actionSheet(main, files, "apple.txt").findViewById(R.id.llMove).performClick();
        // startNext builds and starts the activity the last tap asked for, so the test can drive
        // the folder chooser itself.
        Activity move = ProgramRunner.startNext();
        assertEquals(MoveFileActivity.class, move.getClass());
        View folders = move.findViewById(R.id.frameLayout);
        assertTrue(waitFor(() -> texts(folders).contains("Photos")));
        clickRow(folders, "Photos");
        // The path line reads the app name, then " > Photos", once the chooser has entered that
        // folder.
        assertTrue(waitFor(() -> texts(move).contains(move.getString(R.string.app_name) + " > Photos")));
        move.findViewById(R.id.btnSave).performClick();
        // The chooser finishes only after the server has taken the move.
        assertTrue(waitFor(move::isFinishing));
        assertTrue(waitFor(() -> !texts(files).contains("apple.txt")));
        assertEquals(List.of("apple.txt", "dog.png"), server.namesIn(uid, photos));

        ProgramRunner.actionSheet(main, files, "zebra.txt").findViewById(R.id.llCopy).performClick();
        Activity copy = ProgramRunner.startNext();
        // The save button's label counts the files being copied, here one.
        assertEquals("Copy(1)", ((TextView) copy.findViewById(R.id.btnSave)).getText().toString());
        View copyFolders = copy.findViewById(R.id.frameLayout);
        assertTrue(waitFor(() -> texts(copyFolders).contains("Photos")));
        // Copying into the folder it is in is refused: the name is taken there.
        copy.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(() -> "Copy failed:A file with this name already exists".equals(ShadowToast.getTextOfLatestToast())));
        // After a refusal the chooser stays open, so the user can pick another folder.
        assertFalse(copy.isFinishing());
        clickRow(copyFolders, "Photos");
        copy.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(copy::isFinishing));
        // A copy leaves the original where it was, unlike the move above.
        assertTrue(server.namesIn(uid, "0").contains("zebra.txt"));
        assertEquals(List.of("apple.txt", "dog.png", "zebra.txt"), server.namesIn(uid, photos));
    }

    @Test
    public void recycleBinListsRestoresAndDeletesForGood() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);
        // Deletes one file and one folder, so the bin holds both kinds and the folder's recovery
        // can bring back its contents.
        for (String name : List.of("apple.txt", "Photos")) {
            ProgramRunner.actionSheet(main, files, name).findViewById(R.id.llDelete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tapInDialog("Delete");
            // Waiting for each row to leave the list keeps the next iteration from opening a sheet
            // on a stale row.
            assertTrue(waitFor(() -> !texts(files).contains(name)));
        }

        // The drawer's Recycle Bin row.
        clickRow(main.findViewById(R.id.rvFunction), "Recycle Bin");
        Activity bin = ProgramRunner.startNext();
        assertEquals(FileRecycleBinActivity.class, bin.getClass());
        View list = bin.findViewById(R.id.containerView);
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("Photos", "apple.txt"))));

        // Recover the folder: it comes back with what it held.
        View photosRow = ProgramRunner.viewWithText(list, "Photos");
        // Climbs from the text view to the list's direct child, the whole row, so the search for
        // ivAction stays inside that row.
        while (!(photosRow.getParent() instanceof RecyclerView)) {
            photosRow = (View) photosRow.getParent();
        }
        photosRow.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Recovery" in the row's action list brings the item back to where it was deleted from.
        tapInDialog("Recovery");
        assertTrue(waitFor(() -> !texts(list).contains("Photos")));
        assertTrue(server.namesIn(uid, "0").contains("Photos"));
        // dog.png is inside Photos again, so recovering a folder also restores what it held.
        assertEquals(List.of("dog.png"), server.namesIn(uid, photos));
        // The Files tab on the main screen refreshes by itself and shows the recovered folder too.
        assertTrue(waitFor(() -> texts(files).contains("Photos")));

        // Nothing chosen: "Delete All" empties the bin for good.
        bin.findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("OK");
        assertTrue(waitFor(() -> !texts(list).contains("apple.txt")));
        assertEquals(List.of(), server.namesIn(uid, "bin"));
    }

    @Test
    public void rowsChosenBeforeTheBinsNextPageLoadsAreTheOnesDeletedForGood() throws Exception {
        FragmentActivity main = signedInMainScreen();
        ArrayList<String> fids = new ArrayList<>();
        // Sixteen files, one more than the bin's 15-row page, so the last one deleted only shows
        // up once a second page loads.
        for (int i = 1; i <= 16; i++) {
            fids.add(server.addFile(uid, "0", "old" + i + ".txt", 1));
        }
        // Deleted through the app's API in one request, putting all sixteen in the bin without
        // driving the UI.
        HttpRequest.post(Api.INSTANCE.deleteFile(fids, null, null), null).asRequest().blockingFirst();
        clickRow(main.findViewById(R.id.rvFunction), "Recycle Bin");
        FragmentActivity bin = (FragmentActivity) ProgramRunner.startNext();
        // The bin's list is taken from the fragment's own RecyclerView field, since rows and
        // scrolling are driven on it directly.
        RecyclerView rows = fragment(bin, FileRecycleBinFragment.FileRecycleListFragment.class).mRecyclerView;
        // old16.txt, the newest, is on the first page; waiting for it means that page is shown.
        assertTrue(waitFor(() -> texts(rows).contains("old16.txt")));
        ProgramRunner.settle();

        // llRight switches the bin into selection mode; choosing old16.txt then makes tvDelete
        // read "Delete" for the chosen rows, not "Delete All".
        bin.findViewById(R.id.llRight).performClick();
        clickRow(rows, "old16.txt");
        TextView delete = bin.findViewById(R.id.tvDelete);
        assertEquals("Delete", delete.getText().toString());
        // A page holds 15 rows; the 16th comes with the next page, and the choice stays.
        assertTrue(waitFor(() -> {
            // Scrolling to the last row each poll keeps asking for the next page until old1.txt,
            // the sixteenth row, has arrived.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return texts(rows).contains("old1.txt");
        }));
        ProgramRunner.settle();
        // Still "Delete" after the second page loaded, so the earlier choice survived the reload.
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("OK");
        assertTrue(waitFor(() -> !server.namesIn(uid, "bin").contains("old16.txt")));
        // 16 in the bin minus the one chosen row leaves 15; any more would mean the whole bin or
        // other rows went.
        assertEquals(15, server.namesIn(uid, "bin").size());
    }

    @Test
    public void starFilesAndRemoveThemFromStarred() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);
        View sheet = ProgramRunner.actionSheet(main, files, "zebra.txt");
        // The star tap goes to the server; the sheet stays open and relabels its own star row
        // afterward.
        sheet.findViewById(R.id.llStar).performClick();
        assertTrue(waitFor(() -> server.namesIn(uid, "starred").contains("zebra.txt")));
        // Once starred, the same sheet's tvStar switches to the remove-from-starred text, read
        // from the sheet view held since before the tap.
        assertTrue(waitFor(() -> main.getString(R.string.more_action_remove_starred)
                .equals(((TextView) sheet.findViewById(R.id.tvStar)).getText().toString())));
        fragment(main, FileMoreActionFragment.class).dismiss();

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View starred = fragment(main, FileCollectFragment.class).getView();
        assertTrue(waitFor(() -> texts(starred).contains("zebra.txt")));
        // Only starred files are listed, so the unstarred apple.txt must be absent.
        assertFalse(texts(starred).contains("apple.txt"));

        View row = ProgramRunner.viewWithText(starred, "zebra.txt");
        // Climbs to the list's direct child so ivAction is found within this row only.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("Remove from Starred");
        assertTrue(waitFor(() -> !texts(starred).contains("zebra.txt")));
        // The starred list on the server is empty again, so the removal reached the server and not
        // only the screen.
        assertEquals(List.of(), server.namesIn(uid, "starred"));
    }

    @Test
    public void setARemarkFromTheFileDetails() throws Exception {
        FragmentActivity main = signedInMainScreen();
        View files = filesTab(main);
        ProgramRunner.actionSheet(main, files, "zebra.txt").findViewById(R.id.llImdb).performClick();
        // startNext builds the details screen that the info row asked for.
        FragmentActivity details = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(OtherFileDetailActivity.class, details.getClass());

        details.findViewById(R.id.llRemark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mark = fragment(details, CreateMarkDialogFragment.class).getView();
        ((EditText) mark.findViewById(R.id.etContent)).setText("  tax papers ");
        mark.findViewById(R.id.tvSave).performClick();
        TextView shown = details.findViewById(R.id.tvMark);
        // Both conditions are polled together, since tvMark is only made visible once the save has
        // come back.
        assertTrue(waitFor(() -> shown.getVisibility() == View.VISIBLE && "tax papers".equals(shown.getText().toString())));
        // Once a remark exists, the add-remark row is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.llRemark).getVisibility());

        // The next start's file list shows the remark the server now holds.
        FragmentActivity again = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View list = filesTab(again);
        assertTrue(waitFor(() -> texts(list).contains("tax papers")));
    }

    @Test
    public void openAFileFromRecentThumbnailsInTheFileViewer() throws Exception {
        FragmentActivity main = signedInMainScreen();
        // Added after the seeded files, so notes.bin is the newest file in the root.
        server.addFile(uid, "0", "notes.bin", 5);
        // The Recent tab's mode button shows thumbnails; tapping one opens the file viewer.
        fragment(main, RecentFileFragment.class).getView().findViewById(R.id.ivMode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View thumbs = fragment(main, RecentThumbFragment.class).getView();
        assertTrue(waitFor(() -> texts(thumbs).contains("notes.bin")));
        View cell = ProgramRunner.viewWithText(thumbs, "notes.bin");
        // Climbs from the label to the nearest ancestor with a click listener, the tappable cell.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // The viewer is started asynchronously, so the test polls until an activity start is
        // pending before building it.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity viewer = ProgramRunner.startNext();
        assertEquals(FileSwitchActivity.class, viewer.getClass());
        // The files beside it in its folder, newest first: notes.bin, zebra.txt, apple.txt.
        ViewPager2 pages = viewer.findViewById(R.id.viewPager);
        // Three pages: the root's three files notes.bin, zebra.txt and apple.txt; the Photos
        // folder is not among them.
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 3));
        assertEquals("notes.bin", ((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString());
        // Switching without smooth scrolling lets the page change right away; the title follows a
        // moment later, hence the wait.
        pages.setCurrentItem(1, false);
        assertTrue(waitFor(() -> "zebra.txt".equals(((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString())));
    }

    /** The four-digit code box of the shown password dialog. */
    private static EditText codeBox(View dialog) {
        // The first child of flPsw is the four-digit code view; typing goes into its inner
        // EditText.
        return ((VerificationCodeView) ((ViewGroup) dialog.findViewById(R.id.flPsw)).getChildAt(0)).getEditText();
    }

    /** The action dialog of the hidden files list's secret.txt, once the one before has closed. */
    private static View hideAction(FragmentActivity screen, View list) throws InterruptedException {
        // Waits until the previous action dialog has closed, so the fragment lookup below cannot
        // return that old one.
        assertTrue(waitFor(() -> fragment(screen, HideFileActionDialog.class) == null));
        // freshRow looks the row up again, since the list rebinds its rows after each change.
        ProgramRunner.freshRow(list, "secret.txt").findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(screen, HideFileActionDialog.class).getView();
    }

    @Test
    public void setTheHideFilesPasswordThenEnterItShowHideAndUnhideAFile() throws Exception {
        FragmentActivity main = signedInMainScreen();
        String secret = server.addFile(uid, "0", "secret.txt", 30);
        // Hidden through the app's API, which takes the file out of the root and puts it on the
        // hidden list, as the next two asserts confirm.
        HttpRequest.post(Api.INSTANCE.hideFile(secret, null, null), null).asRequest().blockingFirst();
        assertEquals(List.of("secret.txt"), server.namesIn(uid, "hidden"));
        assertFalse(server.namesIn(uid, "0").contains("secret.txt"));

        // Nothing in the program opens the password dialogs: they are shown on the main screen.
        new HideFilePswSettingDialog().show(main.getSupportFragmentManager(), "setting");
        shadowOf(Looper.getMainLooper()).idle();
        View setting = fragment(main, HideFilePswSettingDialog.class).getView();
        // Two digits are refused with the enter-password hint toast; the dialog stays open for a
        // second try.
        codeBox(setting).setText("12");
        setting.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.enter_psw_hint).equals(ShadowToast.getTextOfLatestToast())));
        codeBox(setting).setText("1234");
        setting.findViewById(R.id.tvConfirm).performClick();
        assertTrue(waitFor(() -> fragment(main, HideFilePswSettingDialog.class) == null));
        // The accepted code is stored on the signed-in user's info under the private password
        // field.
        assertEquals("1234", UserDataHelper.getInstance().getUserInfo().getPrivate_pwd());

        new EnterHideFilePswDialog().show(main.getSupportFragmentManager(), "enter");
        shadowOf(Looper.getMainLooper()).idle();
        View enter = fragment(main, EnterHideFilePswDialog.class).getView();
        // A forgotten password: a reset link is mailed to the user's address.
        enter.findViewById(R.id.tvReset).performClick();
        assertTrue(waitFor(() -> fragment(main, SendResetEmailCompleteDialog.class) != null));
        View mailed = fragment(main, SendResetEmailCompleteDialog.class).getView();
        List<String> mails = server.hidePasswordResetMailsOf(uid);
        assertEquals(1, mails.size());
        // The mail goes to the account's own address, added with the user in signedInMainScreen.
        assertTrue(mails.get(0).endsWith("@example.com"));
        assertTrue(((TextView) mailed.findViewById(R.id.tvEmail)).getText().toString().contains(mails.get(0)));
        // Done closes the mail notice and leaves the password dialog open for entry.
        mailed.findViewById(R.id.tvDone).performClick();
        EditText code = codeBox(enter);
        // A wrong four-digit code is checked as soon as the fourth digit is typed; there is no
        // confirm tap.
        code.setText("9999");
        assertTrue(waitFor(() -> main.getString(R.string.incorrect_password).equals(ShadowToast.getTextOfLatestToast())));
        // After a wrong code the box is cleared for the next try.
        assertEquals("", code.getText().toString());
        // The right code opens the hidden files screen directly, again without a confirm tap.
        code.setText("1234");
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        FragmentActivity hidden = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(HideFileActivity.class, hidden.getClass());
        View list = hidden.findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> texts(list).contains("secret.txt")));

        // Shown for five minutes, it is back in its folder and the row says when it hides again.
        hideAction(hidden, list).findViewById(R.id.llTempShow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the duration list is the five-minute choice; picking it makes the request that
        // shows the file for a while.
        ProgramRunner.row(fragment(hidden, HideFileTimeDialog.class).getView().findViewById(R.id.rvDuration), 0).performClick();
        // A temporarily shown row gains a text ending in the later_hide string, the time it hides
        // again.
        assertTrue(waitFor(() -> texts(list).stream().anyMatch(t -> t.endsWith(hidden.getString(R.string.later_hide)))));
        assertTrue(server.namesIn(uid, "0").contains("secret.txt"));
        // Hidden again at once.
        hideAction(hidden, list).findViewById(R.id.llHideFile).performClick();
        assertTrue(waitFor(() -> hidden.getString(R.string.already_hidden).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.namesIn(uid, "0").contains("secret.txt"));
        assertTrue(waitFor(() -> texts(list).stream().noneMatch(t -> t.endsWith(hidden.getString(R.string.later_hide)))));

        // Cancelling the hide takes the file off the hidden list and leaves it in the root for
        // good.
        hideAction(hidden, list).findViewById(R.id.llCancelHide).performClick();
        assertTrue(waitFor(() -> !texts(list).contains("secret.txt")));
        assertEquals(List.of(), server.namesIn(uid, "hidden"));
        assertTrue(server.namesIn(uid, "0").contains("secret.txt"));
    }

    @Test
    public void theStarredScreenListsStarsAndRemovesTheChosenOnes() throws Exception {
        // Called only to create and seed the user; the returned main screen is not used.
        signedInMainScreen();
        for (String name : List.of("kiwi.txt", "lime.txt")) {
            String fid = server.addFile(uid, "0", name, 5);
            // Starred through the app's API, so the screen starts with two starred files.
            HttpRequest.post(Api.INSTANCE.collectFile(fid, null, null), null).asRequest().blockingFirst();
        }
        // Nothing in the program starts FileCollectActivity; started as its manifest entry allows.
        FragmentActivity screen = Robolectric.buildActivity(FileCollectActivity.class).setup().get();
        View list = screen.findViewById(R.id.containerView);
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("kiwi.txt", "lime.txt"))));
        assertFalse(texts(list).contains("apple.txt"));
        // Each page loaded resets the count of chosen rows: choose once the list has loaded.
        ProgramRunner.settle();

        // Edit: tapping rows chooses them, and Remove takes the chosen ones off the starred list.
        screen.findViewById(R.id.llRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView remove = screen.findViewById(R.id.tvDelete);
        // Remove is disabled until at least one row is chosen.
        assertFalse(remove.isEnabled());
        clickRow(list, "kiwi.txt");
        // The button's label carries the number of chosen rows, here one.
        assertEquals("Remove (1)", remove.getText().toString());
        remove.performClick();
        // Only the chosen kiwi.txt goes; lime.txt stays both on screen and on the server.
        assertTrue(waitFor(() -> !texts(list).contains("kiwi.txt") && texts(list).contains("lime.txt")));
        assertEquals(List.of("lime.txt"), server.namesIn(uid, "starred"));
    }

    @Test
    public void copyIntoAnotherFolderOnTheCopyScreen() throws Exception {
        FragmentActivity main = signedInMainScreen();
        String plum = server.addFile(uid, "0", "plum.txt", 7);
        // Nothing in the program starts CopyFileActivity; started with its own start method.
        CopyFileActivity.Companion.start(main, new ArrayList<>(List.of(plum)), true, "", "");
        Activity copy = ProgramRunner.startNext();
        assertEquals("Copy(1)", ((TextView) copy.findViewById(R.id.btnSave)).getText().toString());
        // tvCurrDir shows the screen's title text rather than the current folder.
        assertEquals("Copy files", ((TextView) copy.findViewById(R.id.tvCurrDir)).getText().toString());
        View folders = copy.findViewById(R.id.frameLayout);
        assertTrue(waitFor(() -> texts(folders).contains("Photos")));
        clickRow(folders, "Photos");
        assertTrue(waitFor(() -> texts(copy).contains(copy.getString(R.string.app_name) + " > Photos")));
        copy.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(copy::isFinishing));
        // A successful copy ends with this toast and closes the screen.
        assertEquals("Copy successfully", ShadowToast.getTextOfLatestToast());
        // The original stays in the root; Photos gains a copy alongside dog.png.
        assertTrue(server.namesIn(uid, "0").contains("plum.txt"));
        assertEquals(List.of("dog.png", "plum.txt"), server.namesIn(uid, photos));
    }

    @Test
    public void backOnTheCopyScreenCopiesIntoTheFolderShown() throws Exception {
        FragmentActivity main = signedInMainScreen();
        String plum = server.addFile(uid, "0", "plum.txt", 7);
        // A subfolder inside Photos, so the chooser has two levels to enter and one to back out
        // of.
        server.addFolder(uid, photos, "2025");
        CopyFileActivity.Companion.start(main, new ArrayList<>(List.of(plum)), true, "", "");
        Activity copy = ProgramRunner.startNext();
        View folders = copy.findViewById(R.id.frameLayout);
        String root = copy.getString(R.string.app_name);
        assertTrue(waitFor(() -> texts(folders).contains("Photos")));
        clickRow(folders, "Photos");
        assertTrue(waitFor(() -> texts(folders).contains("2025")));
        // Idles past the repeat window so the tap on 2025 is not taken as a repeat of the tap on
        // Photos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        clickRow(folders, "2025");
        assertTrue(waitFor(() -> texts(copy).contains(root + " > Photos > 2025")));

        // ivBack goes up one folder inside the chooser instead of closing it.
        copy.findViewById(R.id.ivBack).performClick();
        // Checked without waiting: going back updates the path line at once.
        assertTrue(texts(copy).contains(root + " > Photos"));
        copy.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(copy::isFinishing));
        // The copy lands in Photos, the folder shown at save time, not in 2025 where the chooser
        // had been.
        assertEquals(List.of("dog.png", "2025", "plum.txt"), server.namesIn(uid, photos));
    }

    /** The shown history's action dialog of the version at the row, once the one before has closed. */
    private static View versionAction(FragmentActivity main, int row) throws InterruptedException {
        // Waits for the earlier version's action dialog to close, so the lookup below returns the
        // new one.
        assertTrue(waitFor(() -> fragment(main, FileHistoryActionDialog.class) == null));
        // Row indexes count the history list's earlier versions, newest first.
        ProgramRunner.row(fragment(main, FileHistoryDialog.FileHistoryListFragment.class).mRecyclerView, row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, FileHistoryActionDialog.class).getView();
    }

    private List<String> versionsOf(String fid) {
        List<String> out = new ArrayList<>();
        // Each stored version's bytes decoded as UTF-8, in the server's order, which the asserts
        // show is oldest first.
        server.versionContentsOf(fid).forEach(bytes -> out.add(new String(bytes, StandardCharsets.UTF_8)));
        return out;
    }

    @Test
    public void aFilesHistoryListsItsVersionsToRestoreDeleteDownloadOrSaveAs() throws Exception {
        FragmentActivity main = signedInMainScreen();
        // users was already bumped by signedInMainScreen, so this rebuilds that same user's name.
        String name = "koala" + users;
        String notes = server.addFile(uid, "0", "notes.txt", "one".getBytes(StandardCharsets.UTF_8));
        // Two uploads over the first give three versions: "one", "two!" and "three", with "three"
        // current.
        server.uploadOver(uid, notes, "two!".getBytes(StandardCharsets.UTF_8));
        server.uploadOver(uid, notes, "three".getBytes(StandardCharsets.UTF_8));

        // Nothing in the program shows the history: shown on the main screen with its own newInstance.
        FileHistoryDialog.Companion.newInstance(notes, 0, null, null).show(main.getSupportFragmentManager(), "history");
        shadowOf(Looper.getMainLooper()).idle();
        View history = fragment(main, FileHistoryDialog.class).getView();
        assertTrue(waitFor(() -> texts(history).containsAll(List.of("notes.txt", name + " uploaded the file"))));
        // tvEditInfo describes the newest version; the earlier ones go into the list below it.
        assertEquals(name + " uploaded a new version", ((TextView) history.findViewById(R.id.tvEditInfo)).getText().toString());
        // The avatar shows the user name's initial in upper case, from "koala" to "K".
        assertEquals(List.of("K"), texts(history.findViewById(R.id.ivAvatar)));
        // The earlier versions (the list's own rows, not its load-more footer).
        assertEquals(2, ((BaseQuickAdapter<?, ?>) fragment(main, FileHistoryDialog.FileHistoryListFragment.class).mRecyclerView.getAdapter()).getData().size());

        // Restoring the first version makes its content the file's, as the newest version.
        versionAction(main, 1).findViewById(R.id.llRestore).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.recovered).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> (name + " restored a version").equals(((TextView) history.findViewById(R.id.tvEditInfo)).getText().toString())));
        assertEquals(List.of("one", "two!", "three", "one"), versionsOf(notes));
        assertEquals("one", new String(server.contentOf(uid, "0", "notes.txt"), StandardCharsets.UTF_8));

        // Deleting the oldest one takes it off the list.
        versionAction(main, 2).findViewById(R.id.llDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapInDialog("OK");
        assertTrue(waitFor(() -> !texts(history).contains(name + " uploaded the file")));
        assertEquals(List.of("two!", "three", "one"), versionsOf(notes));

        // Downloading a version hands the download service its link, under a name with the version's time.
        versionAction(main, 0).findViewById(R.id.llDownload).performClick();
        assertTrue(waitFor(() -> "Start Downloading".equals(ShadowToast.getTextOfLatestToast())));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips any other services the app started until it reaches the one asked to download.
        while (!DownloadService.ACTION_DOWNLOAD.equals(started.getStringExtra("action"))) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The first entry of the download list carries the file name and link handed to the
        // service.
        DownloadUrl three = started.<DownloadUrl>getParcelableArrayListExtra("downloadUrls").get(0);
        assertTrue(three.getFile_name().matches("notes.+\\.txt"));
        // Fetching the link directly checks that it serves the chosen version's bytes.
        try (InputStream in = new URL(three.getDownload_url()).openStream()) {
            assertEquals("three", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Save as: into its own folder the name is taken; into Photos it is a file of its own.
        for (boolean intoPhotos : new boolean[] {false, true}) {
            // Row 1 is now "two!"; save-as asks for a folder through a started chooser screen.
            versionAction(main, 1).findViewById(R.id.llSaveAs).performClick();
            // The chooser is not started by startNext here, since its result must be handed back
            // to the main screen by hand below.
            Intent choose = ProgramRunner.nextStarted();
            // The chooser is built from the very intent the main screen asked for, so it knows the
            // request.
            Activity move = Robolectric.buildActivity(MoveFileActivity.class, choose).setup().get();
            View folders = move.findViewById(R.id.frameLayout);
            assertTrue(waitFor(() -> texts(folders).contains("Photos")));
            if (intoPhotos) {
                clickRow(folders, "Photos");
                assertTrue(waitFor(() -> texts(move).contains(move.getString(R.string.app_name) + " > Photos")));
            }
            move.findViewById(R.id.btnSave).performClick();
            // Feeds the chooser's result code and data back to the main screen, as Android would
            // on finishing it, which makes the save-as request.
            shadowOf(main).receiveResult(choose, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
            String toast = intoPhotos ? main.getString(R.string.saved)
                    : main.getString(R.string.save_as) + ":A file with this name already exists";
            assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
            if (!intoPhotos) {
                // After the refusal the action dialog stays open and is dismissed so the next
                // versionAction can open a fresh one.
                fragment(main, FileHistoryActionDialog.class).dismiss();
            }
        }
        // Only the save into Photos added a file there.
        assertEquals(List.of("dog.png", "notes.txt"), server.namesIn(uid, photos));
        // The saved file holds the chosen version's content, "two!", not the file's current one.
        assertEquals("two!", new String(server.contentOf(uid, photos, "notes.txt"), StandardCharsets.UTF_8));
    }
}
