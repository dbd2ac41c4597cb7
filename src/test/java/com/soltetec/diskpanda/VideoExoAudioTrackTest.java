/*
 * Plays a signed-in user's video through the ExoPlayer engine under Robolectric and checks the
 * audio track list it offers: the file's own track, the server's online track and an external
 * audio file picked from the drive. wav() builds the video's bytes so that Exo's extractor finds
 * exactly one mono track, and playMovie opens them in the player. whileTimeRuns moves the main
 * looper's clock in small steps between real sleeps, because Exo's progress needs both. The @After
 * puts the engine back to AUTO, since PlayerEngineLiveData keeps the choice for the whole process.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bradetro.videoplayer.fragment.ExoAudioTrackFragment;
import com.bradetro.videoplayer.fragment.PlayerSettingFragment;
import com.bradetro.videoplayer.livedata.PlayerEngineLiveData;
import com.bradetro.videoplayer.model.AudioTrack;
import com.bradetro.videoplayer.model.PlayerEngine;
import com.soltetec.diskpanda.view.dialog.FileAudioTrackFragment;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The audio tracks of a video played by the ExoPlayer engine, chosen in the player's settings, as
 * a signed-in user opens the track list, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VideoExoAudioTrackTest extends ProgramTest {

    /**
     * Static, so it keeps counting across the tests of the process: each run passes playMovie a
     * new name, exo1, then exo2.
     */
    private static int users;

    @Before
    public void videosPlay() {
        // Any MediaPlayer that Robolectric creates reports 600 000 ms of length and a preparation
        // delay of 0; Exo decodes the WAV bytes itself and does not go through this provider.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /**
     * Waits for the condition while the device's clock runs: Exo's playback thread does its work
     * in steps timed by that clock, which Robolectric moves only when asked.
     */
    private static boolean whileTimeRuns(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, not device time. A round advances the device 10 ms and
        // sleeps 20 ms, so at most about 1500 rounds run and the device clock moves at most about
        // 15 s before false is returned.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            // A real pause that lets Exo's own threads work; idleFor runs only what is queued on
            // the main looper.
            Thread.sleep(20);
        }
        return false;
    }

    /** A minute of 4 kHz mono 8-bit PCM in a WAV file, which Exo's own extractor reads. */
    private static byte[] wav() {
        // 240 000 bytes is one minute: 4000 samples a second, one byte each, one channel, times 60
        // s. ByteBuffer.allocate zero-fills, so the samples are silence.
        int data = 240_000;
        // The 44 header bytes are the 12-byte RIFF header, the 24-byte fmt chunk and the 8-byte
        // data chunk header; WAV fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 44 + data − 8 = 36 + data.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // The 16-byte fmt chunk: format 1 (PCM), 1 channel, 4000 Hz, a byte rate of 4000 (4000 × 1
        // channel × 1 byte), block align 1 and 8 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(4000).putInt(4000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(data);
        return b.array();
    }

    @Test
    public void exoListsTheVideosTracksAndTheServersAndPlaysTheChosenOne() throws Exception {
        FragmentActivity player = (FragmentActivity) VideoAudioTrackTest.playMovie("exo" + (++users), wav());

        // The user picks ExoPlayer in the player's settings; the video plays again through it.
        VideoPlayTest.playerView(player).findViewById(R.id.iv_setting).performClick();
        assertTrue(waitFor(() -> fragment(player, PlayerSettingFragment.class) != null));
        fragment(player, PlayerSettingFragment.class).getView().findViewById(R.id.exoPlayer).performClick();
        // Playing (Exo may wait for data again as the clock runs: buffering while playing), or
        // already played to its end: Robolectric's AudioTrack takes the sound as fast as Exo
        // writes it, so the minute may be over before the next look.
        assertTrue("state " + VideoPlayTest.playerView(player).getCurrentState(), whileTimeRuns(() -> VideoPlayTest.playerView(player) != null
                && (VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING
                || VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START
                || VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE)));

        VideoPlayTest.playerView(player).findViewById(R.id.iv_track).performClick();
        assertTrue(waitFor(() -> fragment(player, ExoAudioTrackFragment.class) != null));
        View tracks = fragment(player, ExoAudioTrackFragment.class).getView();
        // Both the heading and the server's 640Kbps row must show, so the wait ends only once the
        // online tracks have loaded.
        assertTrue(waitFor(() -> texts(tracks).contains("Online Audio Tracks") && texts(tracks).contains("640Kbps")));
        // The video's own track (read by Exo from the file) is listed first.
        ArrayList<AudioTrack> own = fragment(player, ExoAudioTrackFragment.class).requireArguments().getParcelableArrayList("data");
        // The WAV's fmt chunk declares one channel, so the one track Exo found reads "1".
        assertEquals(1, own.size());
        assertEquals("1", own.get(0).getChannel());

        // Choosing the server's track plays it beside the muted video.
        ProgramRunner.clickRow(tracks, "640Kbps");
        // The choice shows up as the player's separate audio URL, a /download/ address; null is
        // checked first because there is none before the choice.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getCurrAudioUrl() != null && VideoPlayTest.playerView(player).getCurrAudioUrl().contains("/download/")));
        String online = VideoPlayTest.playerView(player).getCurrAudioUrl();

        // An audio file of the drive is picked as an external track and played instead.
        ProgramRunner.clickRow(tracks, "Add external audio");
        assertTrue(waitFor(() -> fragment(player, FileAudioTrackFragment.class) != null));
        View picker = fragment(player, FileAudioTrackFragment.class).getView();
        assertTrue(waitFor(() -> texts(picker).contains("dub.mp3")));
        ProgramRunner.clickRow(picker, "dub.mp3");
        // The row click marks the file; tvAdd confirms it.
        picker.findViewById(R.id.tvAdd).performClick();
        assertTrue(waitFor(() -> texts(tracks).contains("External Audio Tracks") && texts(tracks).contains("dub.mp3")));
        // Still a /download/ URL but no longer the online one: the external file now plays in its
        // place.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getCurrAudioUrl().contains("/download/") && !online.equals(VideoPlayTest.playerView(player).getCurrAudioUrl())));

        // The user closes the track lists before leaving the player (one for each player the
        // engine switch built, as each registers its observers again); an open list would hand
        // its external tracks on to the next player as it ends.
        VideoAudioTrackTest.closeTrackLists(player, ExoAudioTrackFragment.class);
    }

    /** The engine chosen is kept for the process (PlayerEngineLiveData): back to the default one. */
    @After
    public void defaultEngine() {
        // Runs after every test, failed ones too, so a later test in the same process does not
        // start on ExoPlayer.
        PlayerEngineLiveData.Companion.get().setValue(PlayerEngine.AUTO);
    }
}
