/*
 * Checks how VideoPlayActivity picks a video's quality and how it waits in the server's transcode
 * queue. userWith registers a user, paying or not, with its videos and records their ids in fids.
 * Each test then sets the server's queue or the finished qualities, and play signs in and walks
 * from the Files tab to the player screen. quality and the view model's URL list show what the
 * player chose. The @After finishes every recorded video, so the queue, which the server shares
 * between users, is empty for the next test.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.soltetec.diskpanda.view.dialog.PayDialogFragment;
import com.soltetec.diskpanda.view.dialog.VideoQualityDialogFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The qualities a video is played in and the transcode it waits for, as a signed-in user opens it
 * from the Files tab, against the stand-in API server (which keeps the transcode queue and the
 * qualities each video was transcoded to).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoQualityTest extends ProgramTest {

    private static int users;
    private String uid;
    private final Map<String, String> fids = new HashMap<>();

    @Before
    public void videosPlay() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** The transcode queue is the server's, of every user: the videos of a test leave it after it. */
    @After
    public void transcodesEnd() {
        for (String fid : fids.values()) {
            // Every video of the test is finished, queued or not, which takes them all off the
            // shared queue.
            server.finishTranscode(fid);
        }
    }

    /** A user whose drive holds the videos; with vip, a paying one. */
    private void userWith(boolean vip, String... videos) {
        String name = "watcher" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        if (vip) {
            // setVip marks the user as paying, which lets the pay button move a queued video up.
            server.setVip(uid);
        }
        for (String video : videos) {
            fids.put(video, server.addFile(uid, "0", video, new byte[4096]));
        }
    }

    /** Signs in, taps the video in the Files tab and its preview's play button: the player screen. */
    private Activity play(String name) throws Exception {
        // The account name is read back from the server's record of the user.
        String account = (String) server.user(uid).get("username");
        ProgramRunner.signIn(account, "bamboo-42");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        assertTrue(waitFor(() -> texts(files).contains(name)));
        Activity preview = ProgramRunner.openFile(files, name);
        assertTrue(waitFor(() -> texts(preview).contains(name)));
        preview.findViewById(R.id.ivPlay).performClick();
        return ProgramRunner.startNext();
    }

    private static String quality(Activity player) {
        // The quality of the URL the view model currently plays: "ORG" before any choice, "720P"
        // after HD is chosen.
        return ((VideoPlayActivity) player).getViewModel().getUrlItem().getValue().getQuality();
    }

    /** Taps the link part of the text view (a clickable span). */
    private static void tapLink(Activity player, int id) {
        TextView view = player.findViewById(id);
        Spanned text = (Spanned) view.getText();
        // performClick would not reach the span, since a ClickableSpan is run by
        // LinkMovementMethod from touch events. The first span's onClick is called directly
        // instead, so the text must hold at least one such span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void aQualityIsChosenAndPlays() throws Exception {
        userWith(false, "movie.mp4");
        // Marks the video as transcoded to 720P and 360P, so the dialog lists HD and SD beside the
        // original; HD is the 720P one, as the check after the click shows.
        server.finishTranscode(fids.get("movie.mp4"), "720P", "360P");
        Activity player = play("movie.mp4");
        VideoPlayTest.waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals("ORG", quality(player));

        VideoPlayTest.playerView(player).findViewById(R.id.tv_multi_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoQualityDialogFragment dialog = fragment((FragmentActivity) player, VideoQualityDialogFragment.class);
        View rows = dialog.getView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> texts(rows).contains("HD") && texts(rows).contains("SD")));
        ProgramRunner.clickRow(rows, "HD ");

        assertTrue(waitFor(() -> "720P".equals(quality(player))));
        VideoPlayTest.waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        // The dialog is gone: either still being removed or already detached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void aVipUserMovesUpTheQueueAndTheTranscodedVideoPlays() throws Exception {
        userWith(true, "a.mp4", "c.mp4", "b.mp4");
        server.queueTranscode(fids.get("a.mp4"));
        server.queueTranscode(fids.get("c.mp4"));
        server.queueTranscode(fids.get("b.mp4"));
        Activity player = play("b.mp4");
        // The number shown is how many videos are ahead. a and c, queued before b, give 2, and in
        // the non-paying test the single video ahead gives 1.
        assertTrue(waitFor(() -> texts(player).contains("Queue 2th")));
        assertTrue(texts(player).contains("Start in 10 mins"));
        assertTrue(texts(player).contains("VIP Queue up to 1"));

        // Asked to be told when it is done: the server keeps it, the screen says so.
        assertTrue(texts(player).contains("Notify me:No"));
        tapLink(player, R.id.tvNotify);
        assertTrue(waitFor(() -> texts(player).contains("Notify me:Yes")));
        // The server records this user, and only this user, as waiting for b's transcode.
        assertEquals(Collections.singleton(uid), server.notifiedOf(fids.get("b.mp4")));

        player.findViewById(R.id.tvPay).performClick();
        // Paying moves b up by one place, from 2 ahead to 1.
        assertTrue(waitFor(() -> texts(player).contains("Queue 1th")));
        // The transcode ends; the player asks for the status again 5 s on, and plays the video.
        server.finishTranscode(fids.get("b.mp4"), "720P");
        // Moving the clock 5 s lets the next status request run, and it now finds the transcode
        // done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        VideoPlayTest.waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        // Two URLs: the original and the 720P transcode.
        assertEquals(2, ((VideoPlayActivity) player).getViewModel().getUrlItemList().getValue().size());
    }

    @Test
    public void onlyVipUsersMayMoveUp() throws Exception {
        userWith(false, "a.mp4", "b.mp4");
        server.queueTranscode(fids.get("a.mp4"));
        server.queueTranscode(fids.get("b.mp4"));
        Activity player = play("b.mp4");
        assertTrue(waitFor(() -> texts(player).contains("Queue 1th")));

        // For a user without setVip, the pay button opens the payment dialog instead of moving the
        // video.
        player.findViewById(R.id.tvPay).performClick();
        assertTrue(waitFor(() -> fragment((FragmentActivity) player, PayDialogFragment.class) != null));
        // Lets pending work finish, so the unchanged position is not merely a request still under
        // way.
        ProgramRunner.settle();
        assertTrue(texts(player).contains("Queue 1th"));
    }
}
