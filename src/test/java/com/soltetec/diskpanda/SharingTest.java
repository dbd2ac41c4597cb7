/*
 * Covers sharing end to end. It tests links made from the action sheet and the copy-link and
 * sharing-link lists, links opened from the clipboard and saved, and folders shared with another
 * user. It also tests member rights, ownership transfer, unsharing, the full shared list and
 * Manage access. Each test creates its users, folders and files on the server, signs in through
 * ProgramRunner, and drives screens by clicking views and running recorded starts with startNext.
 * Because the app's requests are asynchronous, checks poll with waitFor on screen texts or server
 * state. The fields uid, owner, sharedTrip and apple carry the ids that the helpers set up into
 * the test bodies.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.model.FilePreviewModel;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.tool.ClipboardUtils;
import com.soltetec.diskpanda.view.activity.MoveFileActivity;
import com.soltetec.diskpanda.view.activity.file.OpenShareActivity;
import com.soltetec.diskpanda.view.activity.notice.NotificationsActivity;
import com.soltetec.diskpanda.view.activity.share.AddShareFileActivity;
import com.soltetec.diskpanda.view.activity.share.CopyLinkActivity;
import com.soltetec.diskpanda.view.activity.share.ManageAccessActivity;
import com.soltetec.diskpanda.view.activity.share.ShareMemberDetailActivity;
import com.soltetec.diskpanda.view.activity.share.ShareRulesActivity;
import com.soltetec.diskpanda.view.activity.share.SharedFileActivity;
import com.soltetec.diskpanda.view.activity.share.SharedLinkActivity;
import com.soltetec.diskpanda.view.activity.share.UnSharedDialogFragment;
import com.soltetec.diskpanda.view.activity.share.ShareMembersActivity;
import com.soltetec.diskpanda.view.activity.share.ShareMemberPermissionDialogFragment;
import com.soltetec.diskpanda.view.activity.share.RemoveMemberDialogFragment;
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment;
import com.soltetec.diskpanda.view.dialog.share.CreateCopyLinkDialogFragment;
import com.soltetec.diskpanda.view.dialog.share.ShareDialogFragment;
import com.soltetec.diskpanda.view.dialog.share.ShareToUserDialogFragment;
import com.soltetec.diskpanda.view.activity.setting.ManageLinksActivity;
import com.soltetec.diskpanda.view.activity.setting.SharedLinkFilesActivity;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.dialog.CreateLinkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing from the drive as signed-in users reach it: share links of files (made, listed, opened
 * by another user and saved into their drive), against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SharingTest extends ProgramTest {

    /**
     * Names each filesOfNewUser user otter1, otter2 and so on, since the server keeps users across
     * the class's tests.
     */
    private static int users;

    /**
     * The signed-in user's uid, or the member's uid in the folder helpers; tests use it to query
     * the server.
     */
    private String uid;
    private String owner;
    /**
     * Fid of the Trip folder set by membersOfTrip and insideSharedTrip.
     */
    private String sharedTrip;
    /**
     * Fid of apple.txt, set by filesOfNewUser and linked to by makeLink in the all-links test.
     */
    private String apple;

    /** A signed-in user whose drive holds apple.txt; the main screen's Files tab. */
    private View filesOfNewUser(FragmentActivity[] main) throws Exception {
        String name = "otter" + (++users);
        uid = server.addUser(name, name + "@example.com", "river-stone");
        ProgramRunner.signIn(name, "river-stone");
        apple = server.addFile(uid, "0", "apple.txt", 10);
        // The main activity goes back to the caller through the one-element array, because the
        // method already returns the Files view.
        main[0] = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main[0]).getView();
        // The list loads asynchronously, so the helper waits until apple.txt is shown before
        // callers look it up by name.
        assertTrue(waitFor(() -> texts(files).contains("apple.txt")));
        return files;
    }

    @Test
    public void createCopyAndShareALinkFromTheActionSheet() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        View files = filesOfNewUser(main);

        // actionSheet opens apple.txt's sheet; its copy-link entry shows CreateLinkFragment once
        // the looper is idled.
        ProgramRunner.actionSheet(main[0], files, "apple.txt").findViewById(R.id.llCopyLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = fragment(main[0], CreateLinkFragment.class).getView();
        ((RadioButton) dialog.findViewById(R.id.rbSeven)).setChecked(true);
        // With seven days checked, the first press of btnShare creates the link, and tvLink fills
        // once the server answers.
        dialog.findViewById(R.id.btnShare).performClick();
        TextView link = dialog.findViewById(R.id.tvLink);
        assertTrue(waitFor(() -> link.getText().length() > 0));

        List<Map<String, Object>> links = server.linksOf(uid);
        // The user has exactly one link, so the one on screen is the one the server made.
        assertEquals(1, links.size());
        Map<String, Object> made = links.get(0);
        assertEquals(link.getText().toString(), made.get("url"));
        assertEquals(((TextView) dialog.findViewById(R.id.tvPsw)).getText().toString(), made.get("password"));
        // The password generated for the link has four characters and matches the one shown in
        // tvPsw.
        assertEquals(4, made.get("password").toString().length());
        // expire is in epoch seconds, so subtracting now in seconds leaves the lifetime. Seven
        // days must lie above 6 × 86400 = 518400 and at most 7 × 86400 = 604800, which allows for
        // the seconds that pass while the test runs.
        long days = ((Number) made.get("expire")).longValue() - System.currentTimeMillis() / 1000;
        assertTrue(days > 6 * 24 * 3600 && days <= 7 * 24 * 3600);
        assertEquals("7 Days", ((TextView) dialog.findViewById(R.id.tvShowTime)).getText().toString());

        // Tapping the link row copies the URL alone to the clipboard.
        dialog.findViewById(R.id.llLink).performClick();
        assertEquals(made.get("url"), ClipboardUtils.getText());

        // Pressed again once the link exists, btnShare asks for the system share chooser.
        dialog.findViewById(R.id.btnShare).performClick();
        Intent chooser = ProgramRunner.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is Link: with the URL and Password: with
        // the password, on two lines.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Link:" + made.get("url") + "\nPassword:" + made.get("password"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The share sheet of the file or folder that the list shows. */
    private static View shareSheet(FragmentActivity main, View list, String name) {
        // The share entry opens ShareDialogFragment, and idling commits it before its view is
        // returned.
        ProgramRunner.actionSheet(main, list, name).findViewById(R.id.llShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, ShareDialogFragment.class).getView();
    }

    /** Taps the row that shows the text in the dialog shown last (a list of choices). */
    private static void choose(String text) {
        // Idling first lets the dialog just asked for be shown, so getLatestDialog returns it
        // rather than an older one.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ProgramRunner.row(list(decor), 0);
        ProgramRunner.clickRow(decor, text);
    }

    /**
     * Depth-first search returning the first RecyclerView at or under the view, or null when none
     * is found. The loop's condition stops at once for views that are not groups.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sendFilesLinksAreAddedToTheirOwnList() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        View files = filesOfNewUser(main);
        View sheet = shareSheet(main[0], files, "apple.txt");
        // Send files is waited on until enabled, since the sheet enables it only after loading.
        assertTrue(waitFor(() -> sheet.findViewById(R.id.clSendFiles).isEnabled()));
        sheet.findViewById(R.id.clSendFiles).performClick();
        FragmentActivity copy = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(CopyLinkActivity.class, copy.getClass());
        // A new user has no links, so the copy-link list shows its empty text.
        assertTrue(waitFor(() -> texts(copy).contains("No share link")));

        // ll_right opens a menu dialog, and choose taps its Add row, which shows
        // CreateCopyLinkDialogFragment.
        copy.findViewById(R.id.ll_right).performClick();
        choose("Add");
        View dialog = fragment(copy, CreateCopyLinkDialogFragment.class).getView();
        ((CompoundButton) dialog.findViewById(R.id.sbPsw)).setChecked(true);
        // With sbPsw switched on the link gets a password; clTime opens the list of validity
        // periods.
        dialog.findViewById(R.id.clTime).performClick();
        choose("7 days");
        dialog.findViewById(R.id.tvCreate).performClick();
        // Creating is asynchronous, so the test polls until the server holds the one link.
        assertTrue(waitFor(() -> server.linksOf(uid).size() == 1));
        Map<String, Object> made = server.linksOf(uid).get(0);
        // Links made from the send-files list are stored with type 0.
        assertEquals(0, made.get("type"));
        long days = ((Number) made.get("expire")).longValue() - System.currentTimeMillis() / 1000;
        assertTrue(days > 6 * 24 * 3600 && days <= 7 * 24 * 3600);
        // Unlike the action sheet's text, this one has no Link: prefix: the URL, a newline, then
        // Password: and the password.
        String sent = made.get("url") + "\nPassword:" + made.get("password");
        assertTrue(waitFor(() -> texts(copy).contains(made.get("url"))));
        // Creating the link both copies this text and asks for the share chooser, without a
        // further tap.
        assertEquals(sent, ClipboardUtils.getText());
        Intent chooser = ProgramRunner.nextStarted();
        assertEquals(sent, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Clear cancels the list's links on the server.
        copy.findViewById(R.id.ll_right).performClick();
        // Clear is picked from the menu, then confirmed by the Clear button of the dialog that
        // follows; the list's links are then cancelled on the server.
        choose("Clear");
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear");
        assertTrue(waitFor(() -> server.linksOf(uid).isEmpty() && texts(copy).contains("No share link")));
    }

    @Test
    public void allSharingLinksOfAFileFromTheShareSheet() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        View files = filesOfNewUser(main);
        // Three sharing links without a password are made through the API, so the full list must
        // show them all; made.get(0) is the oldest.
        List<String> made = List.of(makeLink(apple, 1, 0), makeLink(apple, 1, 0), makeLink(apple, 1, 0));
        View sheet = shareSheet(main[0], files, "apple.txt");
        // tvViewAll is waited on until the sheet has loaded the links and shows it.
        View viewAll = sheet.findViewById(R.id.tvViewAll);
        assertTrue(waitFor(() -> viewAll.getVisibility() == View.VISIBLE));
        viewAll.performClick();
        FragmentActivity all = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(SharedLinkActivity.class, all.getClass());
        // All three links, newest first (the sheet lists two).
        RecyclerView links = all.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> links.getAdapter().getItemCount() == 3));
        // Newest first puts the first link made in row 2, the last of three.
        assertTrue(texts(ProgramRunner.row(links, 2)).contains(made.get(0)));

        // Tapping a sharing link's row copies only its URL, with no password line.
        ProgramRunner.clickRow(all.findViewById(R.id.recyclerView), made.get(1));
        assertEquals(made.get(1), ClipboardUtils.getText());
        all.findViewById(R.id.ll_right).performClick();
        choose("Clear");
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Clear");
        assertTrue(waitFor(() -> server.linksOf(uid).isEmpty() && texts(all).contains("No share link")));
    }

    /** Makes a link to the user's file as the link dialogs do (type 0 a copy link, 1 a sharing link). */
    private static String makeLink(String fid, int type, int pwd) {
        // shareLink builds the request for the one file, and its type and pwd are then replaced
        // with the arguments. For example, makeLink(fid, 0, 1) makes a copy link with a password.
        // The link is read from data.link in the answer.
        HashMap<String, Object> call = Api.INSTANCE.shareLink(new ArrayList<>(List.of(fid)), 1, 0);
        call.put("type", type);
        call.put("pwd", pwd);
        // blockingFirst waits for the answer on the calling thread, so the link exists on the
        // server before the caller continues.
        return JSON.parseObject(HttpRequest.post(call, null).asRequest().blockingFirst())
                .getJSONObject("data").getString("link");
    }

    @Test
    public void myLinksListCopyDeleteAndClear() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        filesOfNewUser(main);
        // pear.txt gets both links, so the Links list shows it with a count of 2 links.
        String fid = server.addFile(uid, "0", "pear.txt", 30);
        String copyLink = makeLink(fid, 0, 1);
        String sharingLink = makeLink(fid, 1, 0);
        // The first link the server lists for the user, expected by the clipboard check below to
        // be the copy link's password.
        String password = (String) server.linksOf(uid).get(0).get("password");

        // The account pane's Links row opens SharedLinkFilesActivity, listing files that have
        // links with their count.
        ProgramRunner.clickRow(fragment(main[0], AccountFragment.class).getView(), "Links");
        FragmentActivity linked = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(SharedLinkFilesActivity.class, linked.getClass());
        View root = linked.findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> texts(root).containsAll(List.of("pear.txt", "2 links"))));

        ProgramRunner.clickRow(root, "pear.txt");
        FragmentActivity manage = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ManageLinksActivity.class, manage.getClass());
        View pages = manage.findViewById(R.id.viewPager);
        // ManageLinksActivity pages its links; the copy link is on the page shown first, and the
        // sharing link on page 1.
        assertTrue(waitFor(() -> texts(pages).contains(copyLink)));
        ProgramRunner.clickRow(pages, copyLink);
        // A copy link's row copies the same Link: and Password: text as the action sheet's share.
        assertEquals("Link:" + copyLink + "\nPassword:" + password, ClipboardUtils.getText());

        // Edit: the copy link's delete icon cancels it on the server.
        manage.findViewById(R.id.tv_right).performClick();
        // Climbs from the link's text to the view whose parent is the list, to reach the list that
        // holds the row.
        View row = ProgramRunner.viewWithText(pages, copyLink);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The rows are bound again for the edit mode (as the next frame lays them out).
        ProgramRunner.row((RecyclerView) row.getParent(), 0).findViewById(R.id.ivDelete).performClick();
        assertTrue(waitFor(() -> !texts(pages).contains(copyLink)));
        // Only the sharing link is left on the server.
        assertEquals(1, server.linksOf(uid).size());
        assertEquals(sharingLink, server.linksOf(uid).get(0).get("url"));

        // Clear on the invitation links' tab cancels the rest.
        ((androidx.viewpager.widget.ViewPager) pages).setCurrentItem(1);
        // Page 1 lists the sharing link with its Only view rights.
        assertTrue(waitFor(() -> texts(pages).containsAll(List.of(sharingLink, "Only view"))));
        // On this page tv_title leads to a confirm dialog whose OK cancels the remaining links.
        manage.findViewById(R.id.tv_title).performClick();
        ProgramRunner.viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        assertTrue(waitFor(() -> server.linksOf(uid).isEmpty() && !texts(pages).contains(sharingLink)));
    }

    /** Another user makes a link to their notes.txt and map.png; returns the link's answer. */
    private Map<String, Object> linkFromOwner(String name, boolean password) {
        // The owner's uid is kept in the field so tests can check the owner's side.
        owner = server.addUser(name, name + "@example.com", "owner-pass");
        List<String> fids = List.of(server.addFile(owner, "0", "notes.txt", 50), server.addFile(owner, "0", "map.png", 40));
        // The server makes the link for both files directly; the answer holds link, and password
        // when one was asked for.
        return server.shareLink(owner, fids, password);
    }

    /** A second user, with the text copied, starts the program; returns the link screen it opens. */
    private FragmentActivity openFromClipboard(String copied) throws Exception {
        // With the text copied, opening the Files tab leads to OpenShareActivity being requested,
        // and waitFor holds until that start is recorded.
        ClipboardUtils.copyText(copied);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ProgramRunner.openFilesTab(main);
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        FragmentActivity open = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(OpenShareActivity.class, open.getClass());
        return open;
    }

    @Test
    public void openACopiedLinkAndSaveItsFiles() throws Exception {
        // The link has no password, so the copied text is only its Link: line.
        String link = (String) linkFromOwner("beaver1", false).get("link");
        uid = server.addUser("otter-b1", "otter-b1@example.com", "river-stone");
        ProgramRunner.signIn("otter-b1", "river-stone");

        FragmentActivity open = openFromClipboard("Link:" + link);
        // The link screen lists both files and the sharer's name.
        assertTrue(waitFor(() -> texts(open).containsAll(List.of("map.png", "notes.txt"))
                && texts(open).contains("beaver1")));

        open.findViewById(R.id.btnSave).performClick();
        FragmentActivity save = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(MoveFileActivity.class, save.getClass());
        // Saving in MoveFileActivity places the files in the member's folder 0 and finishes both
        // screens; namesIn lists them as notes.txt, then map.png.
        save.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(() -> save.isFinishing() && open.isFinishing()));
        assertEquals(List.of("notes.txt", "map.png"), server.namesIn(uid, "0"));
    }

    @Test
    public void aLinkWithAPasswordOpensOnlyWithIt() throws Exception {
        Map<String, Object> made = linkFromOwner("beaver2", true);
        String link = (String) made.get("link");
        String password = (String) made.get("password");
        uid = server.addUser("otter-b2", "otter-b2@example.com", "river-stone");
        ProgramRunner.signIn("otter-b2", "river-stone");

        FragmentActivity open = openFromClipboard("Link:" + link + "\nPassword:" + password);
        assertTrue(waitFor(() -> texts(open).contains("map.png")));
        // The first link screen is finished before the second launch, so the next check concerns
        // only the wrong password.
        open.finish();

        // The same link with a wrong password brings only the failure toast.
        openFromClipboard("Link:" + link + "\nPassword:wrong");
        assertTrue(waitFor(() -> "Load failed:Wrong password".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Signs in again on this device after another user signed out (the guide was agreed to
     * already, so the launcher opens account login); returns the main screen.
     */
    private static FragmentActivity signInAgain(String account, String password) throws Exception {
        // Signing out first makes the launcher show account login, whose fields are filled in
        // below.
        ProgramRunner.signOutWhenSettled();
        Activity login = ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.ivSelect).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return (FragmentActivity) ProgramRunner.startNext();
    }

    /** The user's folder Trip, holding map.png; returns its fid. */
    private String tripFolder(String owner) {
        // The folder is made through the API as whoever is signed in, so the caller must be signed
        // in as owner. map.png is then added to it on the server.
        String trip = JSON.parseObject(HttpRequest.post(Api.INSTANCE.createDir("0", "Trip", "", ""), null)
                .asRequest().blockingFirst()).getJSONObject("data").getString("fid");
        server.addFile(owner, trip, "map.png", 40);
        return trip;
    }

    @Test
    public void shareAFolderToAUserWhoAcceptsIt() throws Exception {
        String owner = server.addUser("heron", "heron@example.com", "pond-water");
        String member = server.addUser("crane", "crane@example.com", "reed-grass");
        ProgramRunner.signIn("heron", "pond-water");
        String trip = tripFolder(owner);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));

        ProgramRunner.actionSheet(main, files, "Trip").findViewById(R.id.llShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = fragment(main, ShareDialogFragment.class).getView();
        // The send-to-user entry is waited on until enabled.
        assertTrue(waitFor(() -> sheet.findViewById(R.id.tvSend).isEnabled()));
        sheet.findViewById(R.id.tvSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View send = fragment(main, ShareToUserDialogFragment.class).getView();
        // An address that no user has is refused.
        ((EditText) send.findViewById(R.id.etEmail)).setText("nobody@example.com");
        send.findViewById(R.id.tvSend).performClick();
        // The refusal toast repeats the server's message with the address.
        assertTrue(waitFor(() -> "Send failed:User not found: nobody@example.com".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) send.findViewById(R.id.etEmail)).setText("crane@example.com");
        send.findViewById(R.id.tvSend).performClick();
        assertTrue(waitFor(() -> "Send successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The owner's main screen is finished before the member signs in on the same device.
        main.finish();

        // The invited user finds the invitation among the notifications and saves the folder.
        FragmentActivity memberMain = signInAgain("crane", "reed-grass");
        // The account pane's Notifications row opens the list where the invitation shows with the
        // sharer and folder.
        ProgramRunner.clickRow(fragment(memberMain, AccountFragment.class).getView(), "Notifications");
        FragmentActivity notices = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(NotificationsActivity.class, notices.getClass());
        View list = notices.findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("heron", "Trip"))));
        ProgramRunner.clickRow(list, "Trip");
        FragmentActivity add = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(AddShareFileActivity.class, add.getClass());
        add.findViewById(R.id.tvAdd).performClick();
        FragmentActivity save = (FragmentActivity) ProgramRunner.startNext();
        save.findViewById(R.id.btnSave).performClick();
        // Saving from the invitation adds Trip to the member's folder 0; both are polled for.
        assertTrue(waitFor(() -> save.isFinishing() && server.namesIn(member, "0").contains("Trip")));
        // membersOf maps each member's uid to a right: 0 where the app shows View and edit, and 1
        // after the Can view choice in the next test.
        assertEquals(Map.of(member, 0), server.membersOf(trip));
        // The Share tab lists the folders shared with the user.
        ((androidx.viewpager.widget.ViewPager) memberMain.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Idling lets page 2 of the main pager, the Share tab, attach its fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View shareTab = fragment(memberMain, com.soltetec.diskpanda.view.fragment.main.ShareListFragment.class).getView();
        assertTrue(waitFor(() -> texts(shareTab).contains("Trip")));
    }

    @Test
    public void theOwnerSetsAMembersRightsAndRemovesThem() throws Exception {
        String owner = server.addUser("stork", "stork@example.com", "pond-water");
        String member = server.addUser("ibis", "ibis@example.com", "reed-grass");
        ProgramRunner.signIn("stork", "pond-water");
        String trip = tripFolder(owner);
        // false gives the member edit rights, which the members list shows as View and edit.
        server.shareFolder(owner, trip, member, false);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));

        ProgramRunner.actionSheet(main, files, "Trip").findViewById(R.id.llShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = fragment(main, ShareDialogFragment.class).getView();
        View members = sheet.findViewById(R.id.clShareMember);
        // The avatar strip must hold two entries, owner and member, before the members row is
        // tapped.
        assertTrue(waitFor(() -> members.getVisibility() == View.VISIBLE && ((RecyclerView) sheet.findViewById(R.id.rvAvatar)).getAdapter().getItemCount() == 2));
        members.performClick();
        FragmentActivity list = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ShareMembersActivity.class, list.getClass());
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("stork", "Owner", "ibis", "View and edit"))));

        ProgramRunner.clickRow(list.getWindow().getDecorView(), "ibis");
        FragmentActivity detail = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ShareMemberDetailActivity.class, detail.getClass());
        detail.findViewById(R.id.llPermission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // flView picks view-only rights; the server then stores 1 for the member and the detail
        // screen reads Can view.
        fragment(detail, ShareMemberPermissionDialogFragment.class).getView().findViewById(R.id.flView).performClick();
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(server.membersOf(trip).get(member))));
        assertTrue(waitFor(() -> texts(detail).contains("Can view")));

        detail.findViewById(R.id.tvRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's own tvRemove removes the member; afterwards they have no rights and
        // Trip leaves their folder 0.
        fragment(detail, RemoveMemberDialogFragment.class).getView().findViewById(R.id.tvRemove).performClick();
        assertTrue(waitFor(() -> server.membersOf(trip).isEmpty()));
        assertFalse(server.namesIn(member, "0").contains("Trip"));
    }

    @Test
    public void theOwnerUnsharesAFolderAndItsMemberKeepsACopy() throws Exception {
        String owner = server.addUser("egret", "egret@example.com", "pond-water");
        String member = server.addUser("swan", "swan@example.com", "reed-grass");
        ProgramRunner.signIn("egret", "pond-water");
        String trip = tripFolder(owner);
        server.shareFolder(owner, trip, member, false);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));

        View unshare = shareSheet(main, files, "Trip").findViewById(R.id.tvUnshared);
        assertTrue(waitFor(() -> unshare.getVisibility() == View.VISIBLE));
        unshare.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = fragment(main, UnSharedDialogFragment.class).getView();
        // Switching copy on changes the description to say members keep copies.
        dialog.findViewById(R.id.switchCopy).performClick();
        assertEquals("Other members will keep their copies of these files.", ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString());
        dialog.findViewById(R.id.tvUnshared).performClick();
        // The share sheet closes once unsharing succeeds.
        assertTrue(waitFor(() -> server.membersOf(trip).isEmpty() && fragment(main, ShareDialogFragment.class) == null));
        // The member's copy is a new folder named Trip in their folder 0, holding map.png.
        String copy = server.fidOf(member, "0", "Trip");
        assertEquals(List.of("map.png"), server.namesIn(member, copy));
    }

    /**
     * The user signs in with their folder Trip (holding map.png) shared with the member, and
     * opens its members from the share sheet; returns that screen.
     */
    private FragmentActivity membersOfTrip(String name, String memberName) throws Exception {
        owner = server.addUser(name, name + "@example.com", "pond-water");
        uid = server.addUser(memberName, memberName + "@example.com", "reed-grass");
        ProgramRunner.signIn(name, "pond-water");
        sharedTrip = tripFolder(owner);
        server.shareFolder(owner, sharedTrip, uid, false);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));
        View sheet = shareSheet(main, files, "Trip");
        // Two avatars, owner and member, must load before the members row is tapped.
        assertTrue(waitFor(() -> ((RecyclerView) sheet.findViewById(R.id.rvAvatar)).getAdapter().getItemCount() == 2));
        sheet.findViewById(R.id.clShareMember).performClick();
        FragmentActivity members = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(members).contains(memberName)));
        return members;
    }

    @Test
    public void theOwnerMakesAMemberTheOwner() throws Exception {
        FragmentActivity members = membersOfTrip("osprey", "plover");
        ProgramRunner.clickRow(members.getWindow().getDecorView(), "plover");
        FragmentActivity detail = (FragmentActivity) ProgramRunner.startNext();
        detail.findViewById(R.id.tvMakeOwner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's button reads MAKE OWNER.
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MAKE OWNER");
        assertTrue(waitFor(() -> detail.isFinishing() && "Owner changed".equals(ShadowToast.getTextOfLatestToast())));
        // The folder is the member's now; its former owner stays on as a member who may edit.
        assertEquals(Map.of(owner, 0), server.membersOf(sharedTrip));
        // The folder keeps its fid and is now listed under the former member.
        assertEquals(List.of("map.png"), server.namesIn(uid, sharedTrip));
        assertTrue(server.namesIn(owner, "0").contains("Trip"));
    }

    @Test
    public void theOwnerSetsWhatMembersMayDo() throws Exception {
        FragmentActivity members = membersOfTrip("kite", "tern");
        TextView rules = members.findViewById(R.id.tvRules);
        assertTrue(waitFor(() -> "Copy / Delete / Download / Comment / Location".equals(rules.getText().toString())));

        members.findViewById(R.id.clRules).performClick();
        // The rules screen is asked for with a result, so it is built from the recorded intent,
        // and its result is later fed back to the members screen by hand.
        Intent asked = ProgramRunner.nextStarted();
        FragmentActivity ruleScreen = org.robolectric.Robolectric.buildActivity(ShareRulesActivity.class, asked).setup().get();
        assertTrue(((CompoundButton) ruleScreen.findViewById(R.id.sbDelete)).isChecked());
        // Delete starts on; one click turns it off, and llRight saves and finishes the screen.
        ruleScreen.findViewById(R.id.sbDelete).performClick();
        ruleScreen.findViewById(R.id.llRight).performClick();
        assertTrue(waitFor(ruleScreen::isFinishing));
        // receiveResult delivers RESULT_OK for the recorded request, and the members screen then
        // shows No Delete in its summary.
        shadowOf(members).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "Copy / No Delete / Download / Comment / Location".equals(rules.getText().toString())));
    }

    @Test
    public void aFullPageOfSharedFoldersOpensTheirOwnList() throws Exception {
        String owner = server.addUser("puffin", "puffin@example.com", "pond-water");
        String member = server.addUser("gull", "gull@example.com", "reed-grass");
        // Eleven folders are shared with the member, more than the header's count of 10, so all of
        // them show only in SharedFileActivity.
        for (int i = 1; i <= 11; i++) {
            server.shareFolder(owner, server.addFolder(owner, "0", "Folder " + i), member, false);
        }
        ProgramRunner.signIn("puffin", "pond-water");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View shareTab = fragment(main, com.soltetec.diskpanda.view.fragment.main.ShareListFragment.class).getView();
        assertTrue(waitFor(() -> texts(shareTab).contains("Contains 10 shared items")));
        View header = ProgramRunner.viewWithText(shareTab, "Contains 10 shared items");
        // Climbs from the header text to the first ancestor with a click listener, which is the
        // view that opens the full list.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        FragmentActivity shared = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(SharedFileActivity.class, shared.getClass());
        RecyclerView list = list(shared.findViewById(R.id.flContainer));
        // The full list holds all 11 folders, with Folder 11 in row 10.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11));
        assertTrue(texts(ProgramRunner.row(list, 10)).contains("Folder 11"));
    }

    /** A member of the other user's Trip (holding map.png) signs in and opens it; returns its screen. */
    private FragmentActivity insideSharedTrip(String name, boolean readOnly) throws Exception {
        owner = server.addUser(name + "-owner", name + "-owner@example.com", "pond-water");
        sharedTrip = server.addFolder(owner, "0", "Trip");
        server.addFile(owner, sharedTrip, "map.png", 40);
        uid = server.addUser(name, name + "@example.com", "reed-grass");
        server.shareFolder(owner, sharedTrip, uid, readOnly);
        ProgramRunner.signIn(name, "reed-grass");
        // Storage permissions are granted before launch, so no permission request comes up while
        // the folder is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));
        // A tap within 200 ms of the last one counts as its repeat.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ProgramRunner.clickRow(files, "Trip");
        FragmentActivity folder = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(folder).contains("map.png")));
        return folder;
    }

    /** Creates a folder from the add sheet in the folder the Files tab shows. */
    private static void createFolder(FragmentActivity main, String name) {
        // ivAdd opens the add sheet, and its create-folder entry shows a dialog with a name field
        // and a confirm button.
        main.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, AddFileFragmentFragment.class).getView().findViewById(R.id.llCreateFolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etContent)).setText(name);
        dialog.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void aMemberWhoMayEditWorksInTheSharedFolder() throws Exception {
        FragmentActivity folder = insideSharedTrip("wren", false);

        // Made inside the shared folder, so it lands in the owner's Trip and not in the member's
        // folder 0.
        createFolder(folder, "Plans");
        assertTrue(waitFor(() -> texts(folder).contains("Plans")));
        assertTrue(server.namesIn(owner, sharedTrip).contains("Plans"));
        assertFalse(server.namesIn(uid, "0").contains("Plans"));
    }

    @Test
    public void aMemberWhoMayOnlyViewCannotChangeIt() throws Exception {
        FragmentActivity folder = insideSharedTrip("finch", true);

        folder.findViewById(R.id.ivAdd).performClick();
        // The app refuses with a toast as soon as ivAdd is tapped.
        assertEquals("you have no permission to upload file", ShadowToast.getTextOfLatestToast());
        // The server refuses the member's change too.
        HashMap<String, Object> call = Api.INSTANCE.createDir(sharedTrip, "Plans", sharedTrip, owner);
        // The same create made directly, naming the folder and its owner, gets a no permission
        // message, and the folder still holds only map.png.
        assertTrue(JSON.parseObject(HttpRequest.post(call, null).asRequest().blockingFirst()).getString("msg").contains("no permission"));
        assertEquals(List.of("map.png"), server.namesIn(owner, sharedTrip));
    }

    /**
     * Manage access of the folder Trip that the Files list shows, as its start code and manifest
     * entry allow (nothing in the program starts ManageAccessActivity); returns the screen.
     */
    @SuppressWarnings("unchecked")
    private static FragmentActivity manageAccess(View files) throws Exception {
        View row = ProgramRunner.viewWithText(files, "Trip");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The adapter's data is searched for Trip's model, which ManageAccessActivity.start takes;
        // get throws if Trip is not listed.
        FilePreviewModel trip = ((BaseQuickAdapter<FilePreviewModel, ?>) ((RecyclerView) row.getParent()).getAdapter())
                .getData().stream().filter(file -> "Trip".equals(file.getFile_name())).findFirst().get();
        ManageAccessActivity.Companion.start(files.getContext(), trip);
        FragmentActivity access = (FragmentActivity) ProgramRunner.startNext();
        // The screen is ready when it names the folder and its list holds two members.
        assertTrue(waitFor(() -> texts(access).contains("Trip")
                && ((RecyclerView) access.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2));
        return access;
    }

    /** The user signs in with the Files tab showing Trip; returns the tab's view. */
    private static View filesWithTrip(String name, String password) throws Exception {
        ProgramRunner.signIn(name, password);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));
        return files;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnerSetsWhoMayAddMembersInManageAccess() throws Exception {
        owner = server.addUser("harrier", "harrier@example.com", "pond-water");
        uid = server.addUser("dunlin", "dunlin@example.com", "reed-grass");
        sharedTrip = server.addFolder(owner, "0", "Trip");
        server.shareFolder(owner, sharedTrip, uid, false);
        FragmentActivity access = manageAccess(filesWithTrip("harrier", "pond-water"));
        // tvMembers counts the owner and the one member.
        assertEquals("2", text(access, R.id.tvMembers));
        // The members' avatars show in a strip.
        assertTrue(waitFor(() -> ProgramRunner.row((RecyclerView) access.findViewById(R.id.recyclerView), 1).getHeight() > 0));
        assertEquals("Anyone with edit access can add new members.", text(access, R.id.tvDesc));
        assertEquals(View.VISIBLE, access.findViewById(R.id.tvUnshared).getVisibility());

        // flView switches adding members to owner only, and the description changes to say so.
        access.findViewById(R.id.flView).performClick();
        assertTrue(waitFor(() -> "Only the owner of this folder can add new members.".equals(text(access, R.id.tvDesc))));
        // The members request made directly reads the rule back from the server as
        // invite_permission 1.
        HashMap<String, Object> call = Api.INSTANCE.getShareMembers(sharedTrip, 1, 3, null);
        assertEquals(1, JSON.parseObject(HttpRequest.post(call, null).asRequest().blockingFirst())
                .getJSONObject("data").getIntValue("invite_permission"));

        // The owner can't take a folder that has members out of their drive.
        access.findViewById(R.id.tvRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog only explains, and the member list on the server is unchanged.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(shown -> shown.startsWith("You can't remove this folder because you're the owner.")));
        assertEquals(Map.of(uid, 0), server.membersOf(sharedTrip));

        access.findViewById(R.id.llMembers).performClick();
        FragmentActivity members = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ShareMembersActivity.class, members.getClass());
        assertTrue(waitFor(() -> texts(members).containsAll(List.of("harrier", "dunlin"))));
    }

    @Test
    public void aMemberTakesTheSharedFolderOutOfTheirDriveInManageAccess() throws Exception {
        owner = server.addUser("godwit-owner", "godwit-owner@example.com", "pond-water");
        uid = server.addUser("godwit", "godwit@example.com", "reed-grass");
        sharedTrip = server.addFolder(owner, "0", "Trip");
        server.shareFolder(owner, sharedTrip, uid, false);
        View files = filesWithTrip("godwit", "reed-grass");
        FragmentActivity access = manageAccess(files);
        // Only the owner may change who adds members, or unshare.
        assertEquals(View.VISIBLE, access.findViewById(R.id.tvNoPermissionHint).getVisibility());
        assertFalse(access.findViewById(R.id.flEdit).isEnabled());
        assertEquals(View.GONE, access.findViewById(R.id.flView).getVisibility());
        assertEquals(View.GONE, access.findViewById(R.id.tvUnshared).getVisibility());

        // For the member, Remove confirmed in the dialog takes the folder out of their drive:
        // their rights go, and Trip leaves their folder 0 and the Files list.
        access.findViewById(R.id.tvRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgramRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        assertTrue(waitFor(() -> access.isFinishing() && server.membersOf(sharedTrip).isEmpty()));
        assertFalse(server.namesIn(uid, "0").contains("Trip"));
        assertTrue(waitFor(() -> !texts(files).contains("Trip")));
    }
}
