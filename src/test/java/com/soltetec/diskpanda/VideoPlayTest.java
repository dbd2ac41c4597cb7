/*
 * Plays the drive's videos in VideoPlayActivity under Robolectric, while the API server keeps each
 * file and the seconds watched. signedInMainScreen registers a new user with the videos and opens
 * the main screen. openVideo reaches a file's preview through the Files tab, whose play button
 * starts the player screen; playerView fetches that screen's view anew on each call. dragTo seeks
 * through the progress bar's listener, and idleFor on the main looper moves playback on in device
 * time. The tests cover pause, resume, kept progress, the next episode, the pop-up window, the
 * overlay prompt and casting.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.videoplayer.fragment.PlayerSettingFragment;
import com.bradetro.videoplayer.view.VideoPlayerView;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.soltetec.diskpanda.view.videoplayer.ExpandedControlsActivity;
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity;
import com.soltetec.diskpanda.view.widget.PopPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Playing the drive's videos, as a signed-in user opens one from the Files tab, against the
 * stand-in API server (which serves the video's bytes and keeps where the user stopped).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoPlayTest extends ProgramTest {

    /**
     * Static, so the account names viewer1, viewer2 and so on never repeat within the process,
     * whatever order the tests run in.
     */
    private static int users;
    private String uid;
    /**
     * Maps each video name to the file id that addFile returned; JUnit builds a new instance for
     * each test, so the map starts empty every time.
     */
    private final Map<String, String> fids = new HashMap<>();

    @Before
    public void videosPlay() {
        // Every video the player opens lasts 600 s and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** A signed-in user whose drive holds the videos (the last one the newest); the main screen. */
    private FragmentActivity signedInMainScreen(String... videos) throws Exception {
        String name = "viewer" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        for (String video : videos) {
            // Each video is 4096 zero bytes in folder "0"; its 600 s length comes from the media
            // info provider, not from these bytes.
            fids.put(video, server.addFile(uid, "0", video, new byte[4096]));
        }
        ProgramRunner.signIn(name, "bamboo-42");
        return (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
    }

    /** Taps the video in the Files tab; returns its preview screen. */
    private static Activity openVideo(FragmentActivity main, String name) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        // The list loads from the server after the page shows, so the name is waited for before
        // its row is opened.
        assertTrue(waitFor(() -> texts(files).contains(name)));
        Activity preview = ProgramRunner.openFile(files, name);
        assertTrue(waitFor(() -> texts(preview).contains(name)));
        return preview;
    }

    /** The player view of the player screen (shared by the video tests). */
    static VideoPlayerView playerView(Activity player) {
        // The container's first child. Callers fetch it anew rather than keep it, because another
        // player view can take that place; getChildAt gives null while the container is still
        // empty.
        return (VideoPlayerView) ((ViewGroup) player.findViewById(R.id.flContainer)).getChildAt(0);
    }

    static void waitForState(Activity player, int state) throws InterruptedException {
        // The null check covers the moment before the view exists; the message names the state
        // waited for, not the one reached.
        assertTrue("state " + state, waitFor(() -> playerView(player) != null && playerView(player).getCurrentState() == state));
    }

    /** Drags the player's progress bar to the fraction of the video. */
    private static void dragTo(Activity player, double fraction) {
        SeekBar bar = playerView(player).findViewById(R.id.seekBar);
        // The listener is called directly around setProgress, in the order a finger would: start,
        // move, stop. With a max of 1000, a fraction of 0.5 gives progress 500, and the int cast
        // truncates any remainder.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress((int) (bar.getMax() * fraction));
        drag.onStopTrackingTouch(bar);
        // Lets the main looper run what the drag queued before the caller reads the position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseSeekAndComplete() throws Exception {
        FragmentActivity main = signedInMainScreen("movie.mp4");
        Activity preview = openVideo(main, "movie.mp4");

        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        assertEquals(600_000, playerView(player).getDuration());

        playerView(player).findViewById(R.id.iv_play).performClick();
        waitForState(player, GSYVideoView.CURRENT_STATE_PAUSE);
        playerView(player).findViewById(R.id.iv_play).performClick();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);

        dragTo(player, 0.5);
        long position = playerView(player).getCurrentPositionWhenPlaying();
        // Half of 600 000 ms is 300 000, and up to 10 s beyond that is accepted.
        assertTrue("at " + position, position >= 300_000 && position < 310_000);

        // Moves the device clock 301 s, the 300 s left after the seek plus one, so playback
        // reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        // The server counts progress in seconds, so 600 means the whole 600 000 ms video.
        waitForState(player, GSYVideoView.CURRENT_STATE_AUTO_COMPLETE);
        // Played to the end: the server keeps the video as watched.
        assertTrue(waitFor(() -> server.progressOf(uid, fids.get("movie.mp4")) == 600));
    }

    @Test
    public void progressIsKeptAndTheNextVideoPlays() throws Exception {
        // second.mp4 is added first, so first.mp4 is the newest; once first.mp4 ends, second.mp4
        // is the one offered next.
        FragmentActivity main = signedInMainScreen("second.mp4", "first.mp4");
        Activity preview = openVideo(main, "first.mp4");

        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        dragTo(player, 0.5);
        // The user leaves the player halfway: the server keeps the position, the preview offers it.
        Instrumentation instrumentation = new Instrumentation();
        // Pause, stop and destroy are called in the order the system uses when a screen closes.
        instrumentation.callActivityOnPause(player);
        instrumentation.callActivityOnStop(player);
        instrumentation.callActivityOnDestroy(player);
        // 300 s is the half of 600 s that the drag reached, and the preview turns 300 of 600 into
        // 50%.
        assertTrue(waitFor(() -> server.progressOf(uid, fids.get("first.mp4")) == 300));
        assertTrue(waitFor(() -> texts(preview).contains("Continue 50%")));

        preview.findViewById(R.id.llProgress).performClick();
        Activity again = ProgramRunner.startNext();
        waitForState(again, GSYVideoView.CURRENT_STATE_PLAYING);
        assertTrue(playerView(again).getCurrentPositionWhenPlaying() >= 300_000);

        // Played to its end, the next video of the folder is offered and plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        // Again 301 s: from the 300 s resume point, 300 s remain, plus one.
        waitForState(again, GSYVideoView.CURRENT_STATE_AUTO_COMPLETE);
        playerView(again).findViewById(R.id.llNextEpisode).performClick();
        // The same activity switches to the next file rather than starting a new screen, so again
        // is checked and startNext is not called.
        assertTrue(waitFor(() -> "second.mp4".equals(((VideoPlayActivity) again).filePreviewModel.getFile_name())));
        waitForState(again, GSYVideoView.CURRENT_STATE_PLAYING);
        // Under 5 000 ms: the next video starts from its beginning, not from where the last one
        // ended.
        assertTrue(playerView(again).getCurrentPositionWhenPlaying() < 5_000);
    }

    /** A private field of the pop-up player (its window and its libVLC player are its own). */
    private static Object popField(String name) throws ReflectiveOperationException {
        Field field = PopPlayerManager.class.getDeclaredField(name);
        field.setAccessible(true);
        // Read from the singleton, so it is the same window and player that the app uses.
        return field.get(PopPlayerManager.getInstance());
    }

    @Test
    public void thePopUpPlayerGoesOnPlayingAndReopensThePlayer() throws Exception {
        // Robolectric reports the overlay permission as granted, so the window can open; the
        // permission test below does not set it.
        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity main = signedInMainScreen("movie.mp4", "trailer.mp4");
        Activity preview = openVideo(main, "movie.mp4");
        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        dragTo(player, 0.5);

        // Player settings, "float window": the screen closes and the video plays on in the window
        // from where it was.
        playerView(player).findViewById(R.id.iv_setting).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, PlayerSettingFragment.class) != null));
        fragment(activity, PlayerSettingFragment.class).getView().findViewById(R.id.float_ratio_name).performClick();
        assertTrue(player.isFinishing());
        // The window belongs to the singleton PopPlayerManager, which outlives this test, so
        // finally dismisses it even when an assertion fails.
        try {
            assertTrue(waitFor(() -> PopPlayerManager.getInstance().isPopShow()));
            // The window's own libVLC player. Its getTime is in milliseconds, so at least 300 000
            // means it went on from the dragged position.
            org.videolan.libvlc.MediaPlayer vlc = (org.videolan.libvlc.MediaPlayer) popField("player");
            assertTrue(waitFor(vlc::isPlaying));
            assertTrue("at " + vlc.getTime(), vlc.getTime() >= 300_000);

            // Another video played meanwhile plays in the window, from its start.
            android.net.Uri first = ((org.videolan.libvlc.Media) vlc.getMedia()).getUri();
            openVideo(main, "trailer.mp4").findViewById(R.id.ivPlay).performClick();
            // The same libVLC player object now has another media URI, is playing and is before
            // 300 000 ms, so the trailer began from its start instead of inheriting the movie's
            // position.
            assertTrue(waitFor(() -> !first.equals(((org.videolan.libvlc.Media) vlc.getMedia()).getUri())
                    && vlc.isPlaying() && vlc.getTime() < 300_000));

            // Its expand button closes the window and opens the player screen on that video.
            ((ViewGroup) popField("popView")).getChildAt(2).performClick();
            assertTrue(!PopPlayerManager.getInstance().isPopShow());
            Activity again = ProgramRunner.startNext();
            assertTrue(again instanceof VideoPlayActivity);
            waitForState(again, GSYVideoView.CURRENT_STATE_PLAYING);
            assertEquals("trailer.mp4", ((VideoPlayActivity) again).getFilePreviewModel().getFile_name());
        } finally {
            PopPlayerManager.getInstance().dismiss();
        }
    }

    @Test
    public void withoutTheOverlayPermissionThePlayerAsksForItAndPlaysOn() throws Exception {
        FragmentActivity main = signedInMainScreen("movie.mp4");
        Activity preview = openVideo(main, "movie.mp4");
        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);

        playerView(player).findViewById(R.id.iv_setting).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, PlayerSettingFragment.class) != null));
        fragment(activity, PlayerSettingFragment.class).getView().findViewById(R.id.float_ratio_name).performClick();

        // The prompt's OK opens the system's setting for this app; the video plays on here.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Without the permission, the float-window click shows a prompt instead of the window.
        assertTrue(prompt.isShowing());
        assertTrue(ProgramRunner.clickText(prompt.getWindow().getDecorView(), "OK"));
        // The settings screen belongs to the system, so the intent that was started is read rather
        // than an activity.
        Intent settings = ProgramRunner.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data is this app's package URI, so the settings open on this app's own entry.
        assertEquals("package:" + player.getPackageName(), settings.getDataString());
        assertTrue(!player.isFinishing());
        assertTrue(!PopPlayerManager.getInstance().isPopShow());
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
    }

    @Test
    public void aConnectedCastDevicePlaysTheVideoFromWhereItWas() throws Exception {
        FragmentActivity main = signedInMainScreen("movie.mp4");
        Activity preview = openVideo(main, "movie.mp4");
        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        dragTo(player, 0.5);
        // mOriginUrl is private to GSYVideoView, so reflection reads the URL the local player
        // used, to compare with what the receiver gets.
        Field url = GSYVideoView.class.getDeclaredField("mOriginUrl");
        url.setAccessible(true);
        String played = (String) url.get(playerView(player));

        // The user connects to the TV (the stand-in receiver): the player hands the video over,
        // from where it was, and opens the expanded controls in its place.
        CastSession session = CastContext.standInDeviceConnects(player);
        assertTrue(waitFor(player::isFinishing));
        RemoteMediaClient tv = session.getRemoteMediaClient();
        assertTrue(tv.isPlaying());
        // The receiver gets the same URL the local player used, and the file name as its title.
        assertEquals(played, tv.getMediaInfo().getContentId());
        assertEquals("movie.mp4", tv.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        // At least 300 000 ms, the dragged half of 600 000.
        assertTrue("at " + tv.getApproximateStreamPosition(), tv.getApproximateStreamPosition() >= 300_000);
        Activity controls = ProgramRunner.startNext();
        assertTrue(controls instanceof ExpandedControlsActivity);
        assertTrue(texts(controls).contains("movie.mp4"));
    }
}
