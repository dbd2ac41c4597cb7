/*
 * Plays a signed-in user's movie.mp4 in the player and checks its audio-track dialog. The server's
 * track beside the video is listed and can be chosen, and an audio file of the drive can be added
 * as an external track. With the IJK engine, the same dialog opens with its "vlc" argument false.
 * Before each test, every ShadowMediaPlayer source is given a duration so the player can reach the
 * playing state. playMovie then builds the user and files, signs in, opens the file tab and the
 * preview, and starts the player. closeTrackLists shuts every open track dialog before the test
 * ends. After each test, the engine choice kept in PlayerEngineLiveData is reset, because it
 * outlives each test.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.bradetro.videoplayer.fragment.IjkVlcAudioTrackFragment;
import com.bradetro.videoplayer.fragment.PlayerSettingFragment;
import com.bradetro.videoplayer.livedata.PlayerEngineLiveData;
import com.bradetro.videoplayer.model.PlayerEngine;
import com.bradetro.videoplayer.player.CustomIjkPlayerManager;
import com.soltetec.diskpanda.view.dialog.FileAudioTrackFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/**
 * The audio tracks of a video, as a signed-in user opens the track list in the player, against
 * the stand-in API server (which keeps the tracks beside each video and the drive's audio files).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoAudioTrackTest extends ProgramTest {

    /**
     * Static because JUnit builds a new test instance for each method, so an instance field would
     * restart at zero; the first user is listener1, the next listener2.
     */
    private static int users;

    @Before
    public void videosPlay() {
        // MediaInfo(600_000, 0) gives every source a duration of 600000 ms and no preparation
        // delay, so playback can reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** A signed-in user's movie.mp4 (with a track of the server's beside it) playing in the player. */
    private Activity playMovie() throws Exception {
        // The content is 4096 zero bytes, enough for the file to exist on the server.
        return playMovie("listener" + (++users), new byte[4096]);
    }

    /** The user's movie.mp4 of the content, with dub.mp3 and a track of the server's beside it, playing in the player. */
    static Activity playMovie(String name, byte[] content) throws Exception {
        String uid = server.addUser(name, name + "@example.com", "bamboo-42");
        server.addFile(uid, "0", "dub.mp3", new byte[2048]);
        // addFile returns the new file's id, which addAudioTrack uses to attach the track to
        // movie.mp4 rather than to dub.mp3.
        String movie = server.addFile(uid, "0", "movie.mp4", content);
        server.addAudioTrack(movie, "en", "AC3", "5.1", "640Kbps", new byte[1024]);
        ProgramRunner.signIn(name, "bamboo-42");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        // The file list loads asynchronously, so waitFor polls until movie.mp4 appears instead of
        // asserting at once.
        assertTrue(waitFor(() -> texts(files).contains("movie.mp4")));
        Activity preview = ProgramRunner.openFile(files, "movie.mp4");
        assertTrue(waitFor(() -> texts(preview).contains("movie.mp4")));
        preview.findViewById(R.id.ivPlay).performClick();
        Activity player = ProgramRunner.startNext();
        // Both checks are needed because the player view may not exist yet when polling starts.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player) != null && VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING));
        return player;
    }

    @Test
    public void theTracksAreListedAndAnAudioFileOfTheDriveIsAdded() throws Exception {
        Activity player = playMovie();

        // The player's track button lists the tracks the server keeps beside the video.
        VideoPlayTest.playerView(player).findViewById(R.id.iv_track).performClick();
        assertTrue(waitFor(() -> fragment((FragmentActivity) player, IjkVlcAudioTrackFragment.class) != null));
        View tracks = fragment((FragmentActivity) player, IjkVlcAudioTrackFragment.class).getView();
        // The dialog fills its rows after it is shown, so the test waits for the heading and the
        // track's 640Kbps label.
        assertTrue(waitFor(() -> texts(tracks).contains("Online Audio Tracks") && texts(tracks).contains("640Kbps")));

        // The server's track is chosen, though the video has no track of its own.
        ProgramRunner.clickRow(tracks, "640Kbps");
        // A URL containing "/download/" shows the server's track was chosen.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getCurrAudioUrl() != null && VideoPlayTest.playerView(player).getCurrAudioUrl().contains("/download/")));
        // Kept so the later check can prove the external file replaced this track.
        String online = VideoPlayTest.playerView(player).getCurrAudioUrl();

        // An audio file of the drive is picked as an external track.
        ProgramRunner.clickRow(tracks, "Add external audio");
        assertTrue(waitFor(() -> fragment((FragmentActivity) player, FileAudioTrackFragment.class) != null));
        View picker = fragment((FragmentActivity) player, FileAudioTrackFragment.class).getView();
        assertTrue(waitFor(() -> texts(picker).contains("dub.mp3")));
        ProgramRunner.clickRow(picker, "dub.mp3");
        // tvAdd confirms the picked file; without it, no external track is added.
        picker.findViewById(R.id.tvAdd).performClick();
        assertTrue(waitFor(() -> texts(tracks).contains("External Audio Tracks") && texts(tracks).contains("dub.mp3")));
        // The URL must both point at a download and differ from the online one, so the external
        // track is now the one playing.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getCurrAudioUrl().contains("/download/") && !online.equals(VideoPlayTest.playerView(player).getCurrAudioUrl())));

        // The user closes the track list before leaving the player: an open list would hand its
        // external tracks on to the next player as it ends.
        closeTrackLists((FragmentActivity) player, IjkVlcAudioTrackFragment.class);
    }

    @Test
    public void theIjkEngineListsTheTracksAndPlaysTheServersTrack() throws Exception {
        FragmentActivity player = (FragmentActivity) playMovie();
        // The user picks IJK in the player's settings; the video plays again through it.
        VideoPlayTest.playerView(player).findViewById(R.id.iv_setting).performClick();
        assertTrue(waitFor(() -> fragment(player, PlayerSettingFragment.class) != null));
        // Choosing ijkPlayer rebuilds the player, so the test waits until the manager is a
        // CustomIjkPlayerManager and the state is playing again.
        fragment(player, PlayerSettingFragment.class).getView().findViewById(R.id.ijkPlayer).performClick();
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getGSYVideoManager().getPlayer() instanceof CustomIjkPlayerManager
                && VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING));

        VideoPlayTest.playerView(player).findViewById(R.id.iv_track).performClick();
        assertTrue(waitFor(() -> fragment(player, IjkVlcAudioTrackFragment.class) != null));
        assertFalse(fragment(player, IjkVlcAudioTrackFragment.class).requireArguments().getBoolean("vlc"));
        View tracks = fragment(player, IjkVlcAudioTrackFragment.class).getView();
        assertTrue(waitFor(() -> texts(tracks).contains("Online Audio Tracks") && texts(tracks).contains("640Kbps")));
        ProgramRunner.clickRow(tracks, "640Kbps");
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getCurrAudioUrl() != null && VideoPlayTest.playerView(player).getCurrAudioUrl().contains("/download/")));

        // One track list for each player the engine switch built (each registers its observers).
        closeTrackLists(player, IjkVlcAudioTrackFragment.class);
    }

    /** Closes with back each of the player's open track lists of the type, one after the other. */
    static void closeTrackLists(FragmentActivity player, Class<? extends DialogFragment> type) throws InterruptedException {
        DialogFragment open;
        // fragment returns one match at a time, so the loop repeats until no dialog of the type is
        // left.
        while ((open = fragment(player, type)) != null) {
            // open is reassigned in the loop and cannot be captured by the lambda, so an
            // effectively final copy is taken.
            DialogFragment closing = open;
            closing.getDialog().onBackPressed();
            // Waiting until the dialog is detached stops the next lookup from finding the same
            // dialog again.
            assertTrue(waitFor(() -> !closing.isAdded()));
        }
    }

    /** The engine chosen is kept for the process (PlayerEngineLiveData): back to the default one. */
    @After
    public void defaultEngine() {
        // Without this reset, the IJK choice of one test would carry into the next test's player.
        PlayerEngineLiveData.Companion.get().setValue(PlayerEngine.AUTO);
    }
}
