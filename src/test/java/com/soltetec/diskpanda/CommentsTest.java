/*
 * Drives the comment features through the app's own screens under Robolectric, with the server
 * object inherited from ProgramTest seeding users, shared folders, files and comments and
 * reporting what it stored. sharedMap builds the common data: an owner's folder holding map.png,
 * shared with a member. commentsOfMap then signs in and walks from the Files tab through the
 * folder and the file's action sheet to the comment sheet. Each test acts on views by id or text
 * and uses waitFor to poll until the asynchronous requests have answered. It then checks both the
 * screen and the server's records, where a mention is stored as a user id between [@] and [/@] and
 * shown as @name.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.view.activity.ReplyDetailActivity2;
import com.soltetec.diskpanda.view.activity.notice.NotificationsActivity;
import com.soltetec.diskpanda.view.dialog.AtUserDialogFragment;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.dialog.ReviewDialogFragment;
import com.soltetec.diskpanda.view.dialog.ReviewNoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Comments on a file as a member of a shared folder reaches them: the file's action sheet opens
 * its comments, where one is written and liked; a comment opens its replies, where a reply with an
 * @mention is written; the mentioned user's notice, or a push of it, opens the comment; against
 * the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CommentsTest extends ProgramTest {

    /**
     * Id of the member the folder is shared with, set by sharedMap; comments seeded "by the
     * member" are written under this id.
     */
    private String uid;
    /**
     * Id of the folder's owner, set by sharedMap; mention markup in the owner's stored comments
     * carries this id.
     */
    private String owner;
    /**
     * Server id of map.png, set by sharedMap; comments, likes and comment images are all looked up
     * on the server by it.
     */
    private String map;

    /** The owner name-owner's map.png in the folder Trip, shared with the member name; returns Trip's id. */
    private String sharedMap(String name) {
        // Owner and member get different passwords, so a test picks its side by the name and
        // password it passes to signIn.
        owner = server.addUser(name + "-owner", name + "-owner@example.com", "pond-water");
        String trip = server.addFolder(owner, "0", "Trip");
        map = server.addFile(owner, trip, "map.png", 40);
        uid = server.addUser(name, name + "@example.com", "reed-grass");
        // Sharing is what puts Trip on the member's own Files tab, which commentsOfMap waits for.
        server.shareFolder(owner, trip, uid, false);
        return trip;
    }

    /**
     * A member of the other user's Trip (holding map.png, comments allowed or not) signs in and
     * opens it; returns the comments sheet of map.png, opened from its action sheet.
     */
    private View commentsOfMap(String name, boolean allowComment) throws Exception {
        String trip = sharedMap(name);
        // Comments are allowed unless the share rule switches them off, so only the false case
        // touches it; allow_comment set to 0 is what the refusal test relies on.
        if (!allowComment) {
            server.setShareRule(trip, "allow_comment", 0);
        }
        ProgramRunner.signIn(name, "reed-grass");
        // Both storage permissions are already held when the main screen is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The launcher intent starts the main screen as a user tapping the app icon would.
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        // The folder list arrives asynchronously; waitFor keeps polling until Trip is among the
        // shown texts.
        assertTrue(waitFor(() -> texts(files).contains("Trip")));
        // A tap within 200 ms of the last one counts as its repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ProgramRunner.clickRow(files, "Trip");
        // The tap only requests the folder screen; startNext brings it up so its views can be
        // reached.
        FragmentActivity folder = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(folder).contains("map.png")));

        // The text view is climbed up to the RecyclerView's direct child, because the action
        // button ivAction sits on the whole row, not on the name.
        View row = ProgramRunner.viewWithText(folder.getWindow().getDecorView(), "map.png");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAction).performClick();
        // Idling the main looper lets the action sheet's fragment transaction run before the sheet
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fragment(folder, FileMoreActionFragment.class).getView().findViewById(R.id.llReview).performClick();
        // The user waits for the sheet's first load: a late answer to it would replace what a post reloaded.
        ProgramRunner.settle();
        return fragment(folder, ReviewDialogFragment.class).getView();
    }

    /**
     * Takes one comment through its life: an empty send that is refused, a post, a like, and then
     * a reply mentioning the owner. Each step is checked on screen and in the server's records.
     */
    @Test
    public void writeLikeAndReplyWithAMention() throws Exception {
        View sheet = commentsOfMap("heron", true);
        EditText content = sheet.findViewById(R.id.etContent);

        // An empty comment is not sent.
        sheet.findViewById(R.id.tvSend).performClick();
        assertEquals("Please enter a comment", ShadowToast.getTextOfLatestToast());

        content.setText("Nice map");
        sheet.findViewById(R.id.tvSend).performClick();
        // After posting, the sheet shows the text, the count as "1 comment" and the writer's name,
        // which is the member's user name.
        assertTrue(waitFor(() -> texts(sheet).containsAll(List.of("Nice map", "1 comment", "heron"))));
        assertEquals(List.of("Nice map"), server.commentsOf(map));

        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        ProgramRunner.row(list, 0).findViewById(R.id.llLike).performClick();
        // The like is checked on the server first, as a list holding only the member's id, before
        // the row's count is read.
        assertTrue(waitFor(() -> server.likesOf(map, "Nice map").equals(List.of(uid))));
        // The changed row is bound anew on the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View comment = ProgramRunner.row(list, 0);
        assertEquals("1", ((TextView) comment.findViewById(R.id.tvLikeNum)).getText().toString());

        // The comment opens with its replies; @ picks a user found by name.
        comment.findViewById(R.id.llReply).performClick();
        // The reply screen must be ReplyDetailActivity2 and must show the comment it was opened
        // from.
        FragmentActivity replies = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ReplyDetailActivity2.class, replies.getClass());
        assertTrue(waitFor(() -> texts(replies).contains("Nice map")));
        replies.findViewById(R.id.ivAt).performClick();
        // Idling 300 ms of looper time lets the picker dialog show before its fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View picker = fragment(replies, AtUserDialogFragment.class).getView();
        ((EditText) picker.findViewById(R.id.etKeyword)).setText("heron-own");
        assertTrue(waitFor(() -> texts(picker).contains("heron-owner@example.com")));
        ProgramRunner.clickRow(picker, "heron-owner@example.com");
        EditText reply = replies.findViewById(R.id.etContent);
        // Picking a user puts @ and their name into the reply box; trim allows for spaces around
        // it.
        assertEquals("@heron-owner", reply.getText().toString().trim());

        // append keeps the inserted mention and adds the text after it.
        reply.append(" see the river");
        replies.findViewById(R.id.ivSend).performClick();
        assertTrue(waitFor(() -> server.commentsOf(map).size() == 2));
        // The second stored comment holds the owner's id in markup: for owner id X it reads
        // "[@]X[/@] see the river", where " *" accepts any number of spaces.
        assertTrue(server.commentsOf(map).get(1).matches("\\[@\\]" + owner + "\\[/@\\] *see the river"));
        // On screen the same reply shows the owner's name in place of the id.
        assertTrue(waitFor(() -> texts(replies).stream().anyMatch(text -> text.matches("@heron-owner *see the river"))));
    }

    /**
     * A mention stored on the server reaches the mentioned owner as a notice, and tapping the
     * notice opens the comment's replies.
     */
    @Test
    public void aMentionedUserIsNoticedAndTheNoticeOpensTheComment() throws Exception {
        sharedMap("ibis");
        // The member writes the mention directly in stored markup, so only the owner's notices are
        // involved.
        server.addComment(uid, map, "[@]" + owner + "[/@] look here");

        ProgramRunner.signIn("ibis-owner", "pond-water");
        // NotificationsActivity is built and set up directly instead of being navigated to.
        Activity notices = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(notices).containsAll(List.of("ibis", "map.png"))));
        ProgramRunner.clickRow(notices.findViewById(R.id.flContainer), "map.png");
        // The click both marks the first notice read on the server and requests the next screen,
        // asynchronously, so both are polled together.
        assertTrue(waitFor(() -> Boolean.TRUE.equals(server.noticesOf(owner).get(0).get("read"))
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity thread = ProgramRunner.startNext();
        assertEquals(ReplyDetailActivity2.class, thread.getClass());
        // The reply screen renders the stored markup as @ibis-owner.
        assertTrue(waitFor(() -> texts(thread).contains("@ibis-owner look here")));
    }

    /**
     * A push about a mention shows a dialog over the main screen, from which the comment can be
     * liked and its replies opened.
     */
    @Test
    public void aPushOfAMentionOpensTheComment() throws Exception {
        sharedMap("crane");
        String comment = server.addComment(uid, map, "[@]" + owner + "[/@] look here");
        ProgramRunner.signIn("crane-owner", "pond-water");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());

        // The final flag is true here, for a mention, and false in the plain-comment push test
        // below.
        ProgramRunner.openCommentPush("crane", "mentioned you in a comment", owner, map, comment, true);

        View notice = fragment(main, ReviewNoticeDialog.class).getView();
        // The dialog shows the file's name, the rendered comment and the comment count.
        assertTrue(waitFor(() -> texts(notice).containsAll(List.of("map.png", "@crane-owner look here", "1 comment"))));
        notice.findViewById(R.id.ivLike).performClick();
        // The like is recorded under the owner's id and found by the comment's stored text, markup
        // included.
        assertTrue(waitFor(() -> server.likesOf(map, "[@]" + owner + "[/@] look here").equals(List.of(owner))));
        // For a mention, flReview opens the reply screen; the next test shows a plain comment
        // taking another path.
        notice.findViewById(R.id.flReview).performClick();
        Activity thread = ProgramRunner.startNext();
        assertEquals(ReplyDetailActivity2.class, thread.getClass());
        assertTrue(waitFor(() -> texts(thread).contains("@crane-owner look here")));
    }

    /**
     * The push for a plain comment leads from its dialog to the file's comment sheet instead of
     * the reply screen.
     */
    @Test
    public void aPushOfACommentOpensTheFilesComments() throws Exception {
        sharedMap("plover");
        String comment = server.addComment(uid, map, "Nice map");
        ProgramRunner.signIn("plover-owner", "pond-water");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());

        ProgramRunner.openCommentPush("plover", "commented on your file", owner, map, comment, false);

        View notice = fragment(main, ReviewNoticeDialog.class).getView();
        assertTrue(waitFor(() -> texts(notice).containsAll(List.of("map.png", "Nice map"))));
        // A comment that is no reply opens the file's comments.
        notice.findViewById(R.id.flReview).performClick();
        // The sheet must be attached to the main screen, have a view and have loaded the comment;
        // all three are polled because the load is asynchronous.
        assertTrue(waitFor(() -> fragment(main, ReviewDialogFragment.class) != null
                && fragment(main, ReviewDialogFragment.class).getView() != null
                && texts(fragment(main, ReviewDialogFragment.class).getView()).contains("Nice map")));
    }

    /**
     * With comments turned off by the owner, the member's sheet is read-only and the server
     * refuses a comment sent around it.
     */
    @Test
    public void aMemberMayNotCommentWhenTheOwnerTurnedCommentsOff() throws Exception {
        View sheet = commentsOfMap("egret", false);

        // The input is disabled and the send button is removed from the layout (GONE), not just
        // hidden.
        assertFalse(sheet.findViewById(R.id.etContent).isEnabled());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvSend).getVisibility());
        // The server refuses the member's comment too.
        String answer = HttpRequest.post(Api.INSTANCE.sendReview("", map, "hello", owner, new ArrayList<>()), null)
                .asRequest().blockingFirst();
        // The refusal is read from the answer's msg field.
        assertEquals("The owner has turned comments off", JSON.parseObject(answer).getString("msg"));
        assertTrue(server.commentsOf(map).isEmpty());
    }

    /**
     * In the reply screen, a long press on an avatar inserts a mention of that avatar's user.
     */
    @Test
    public void aLongPressOnAnAvatarMentionsItsUser() throws Exception {
        sharedMap("osprey");
        // The member writes the comment, so its avatar is the member's; the owner, who signs in
        // next, replies.
        String comment = server.addComment(uid, map, "Nice map");
        ProgramRunner.signIn("osprey-owner", "pond-water");
        // The reply screen is started directly with the file, its owner and the comment id,
        // without navigating to it.
        ReplyDetailActivity2.Companion.startNewTask(RuntimeEnvironment.getApplication(), map, owner, comment);
        Activity replies = ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(replies).contains("Nice map")));

        // The reply box is opened; a long press on the comment's avatar mentions its writer.
        replies.findViewById(R.id.tvReply).performClick();
        EditText reply = replies.findViewById(R.id.etContent);
        View row = ProgramRunner.viewWithText(replies.getWindow().getDecorView(), "Nice map");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.avatarView).performLongClick();
        // The mention shows the comment writer's name, the member osprey.
        assertEquals("@osprey", reply.getText().toString().trim());
        reply.append(" thanks");
        replies.findViewById(R.id.ivSend).performClick();
        assertTrue(waitFor(() -> server.commentsOf(map).size() == 2));
        // Stored with the member's id, uid, in the markup, since the member wrote the comment that
        // was long-pressed.
        assertTrue(server.commentsOf(map).get(1).matches("\\[@\\]" + uid + "\\[/@\\] *thanks"));
    }

    /**
     * Picture attachments on a reply: one is attached, removed and attached again, then the reply
     * is sent and the stored image is checked.
     */
    @Test
    public void aReplyWithAPictureUploadsItCompressed() throws Exception {
        sharedMap("stork");
        // Here the owner writes the comment and the member, who signs in, replies.
        String comment = server.addComment(owner, map, "Nice map");
        ProgramRunner.signIn("stork", "reed-grass");
        ReplyDetailActivity2.Companion.startNewTask(RuntimeEnvironment.getApplication(), map, owner, comment);
        Activity replies = ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(replies).contains("Nice map")));

        // A 1600 by 1200 photo file, whose length the stored upload is compared against.
        File photo = ProgramRunner.photo("river.jpg", 1600, 1200);
        replies.findViewById(R.id.ivImage).performClick();
        ProgramRunner.pickPhoto(replies, photo);
        RecyclerView attached = replies.findViewById(R.id.rvImage);
        assertEquals(1, attached.getAdapter().getItemCount());
        // A picture alone is not sent; one taken off again is not uploaded.
        assertFalse(replies.findViewById(R.id.ivSend).isEnabled());
        ProgramRunner.row(attached, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(0, attached.getAdapter().getItemCount());
        // Attached again, so the one upload expected must come from this copy and not from the
        // removed one.
        replies.findViewById(R.id.ivImage).performClick();
        ProgramRunner.pickPhoto(replies, photo);
        assertEquals(1, attached.getAdapter().getItemCount());
        ((EditText) replies.findViewById(R.id.etContent)).setText("The river");
        replies.findViewById(R.id.ivSend).performClick();

        // Images are looked up on the server by the reply's text; a count of one shows the removed
        // copy was not uploaded as well.
        assertTrue(waitFor(() -> server.commentImagesOf(map, "The river").size() == 1));
        Map<String, Object> image = server.commentImagesOf(map, "The river").get(0);
        byte[] stored;
        // The stored image is downloaded from the URL the server recorded for it.
        try (InputStream in = new URL((String) image.get("url")).openStream()) {
            stored = in.readAllBytes();
        }
        // Compressed before the upload, with the size of what was sent.
        assertTrue(stored.length < photo.length());
        // ImageIO decodes the downloaded bytes, and the width and height it finds must equal those
        // the server recorded for the upload.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(stored));
        assertEquals(List.of(sent.getWidth(), sent.getHeight()), List.of(image.get("width"), image.get("height")));
        // The reply shows with its picture; the input holds none any more.
        assertTrue(waitFor(() -> texts(replies).contains("The river") && attached.getAdapter().getItemCount() == 0));
        // The reply's row is found from its text as in commentsOfMap; its own image list must hold
        // exactly the one picture.
        View row = ProgramRunner.viewWithText(replies.getWindow().getDecorView(), "The river");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
