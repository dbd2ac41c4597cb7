/*
 * Drives the app under Robolectric to check music playback, audio lists and the sleep timer,
 * acting only through real views and the test server. Each test signs in a fresh user whose root
 * folder holds the songs, then launches the main screen. waitForMusic pumps the main looper and
 * hands every start intent for MusicPlayService to one ServiceController, so the service field
 * stays null until the program first starts that service. The Before hook makes each opened song
 * last 200 s, which the seek, progress and end-of-song checks depend on. The After hook stops and
 * destroys the service, clears its singleton and resets the shared play mode, so no test inherits
 * another's player.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.soltetec.diskpanda.livedata.MusicPlayModeLiveData;
import com.soltetec.diskpanda.livedata.TimerDurationLiveData;
import com.soltetec.diskpanda.model.MusicFile;
import com.soltetec.diskpanda.service.MusicPlayService;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment;
import com.soltetec.diskpanda.view.dialog.AudioListDialog;
import com.soltetec.diskpanda.view.dialog.ChooseAudioListCoverDialog;
import com.soltetec.diskpanda.view.dialog.EditAudioListDialog;
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment;
import com.soltetec.diskpanda.view.dialog.PlayTimerDialog;
import com.soltetec.diskpanda.view.fragment.FileSelectFragment;
import com.soltetec.diskpanda.view.fragment.AudioPlayControlFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Music playback as a signed-in user reaches it: an audio file opened from the Files tab plays in
 * MusicPlayService (libVLC's stand-in on android.media's player, which Robolectric shadows), with
 * the full player, the mini control, the media session and the notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MusicPlayTest extends ProgramTest {

    /**
     * Shared by every test in the run and only ever incremented, so each call to filesWithSongs
     * signs in a user name that no earlier test used.
     */
    private static int users;

    /**
     * Set by filesWithSongs; the server lookups for saved progress, covers and list contents are
     * all keyed by it.
     */
    private String uid;
    /** name -> fid of the songs in the user's root folder */
    private final Map<String, String> fids = new HashMap<>();
    /**
     * Null until waitForMusic meets the first start intent for MusicPlayService;
     * anEmptyAudioListDoesNotPlay relies on it staying null.
     */
    private ServiceController<MusicPlayService> service;

    /**
     * The 200_000 ms duration is why seek expects a bar maximum of 200, and why a seek to 0.3
     * lands on 60_000 ms.
     */
    @Before
    public void songsPlay() {
        // Every song the player opens lasts 200 s and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
    }

    @After
    public void stopService() {
        // Null in tests where the program never started the service, such as an empty audio list.
        if (service != null) {
            service.get().stopPlayMusic();
            service.destroy();
        }
        // Without this, the next test's launch could still reach this test's destroyed service
        // through the companion instance.
        MusicPlayService.Companion.setInstance(null);
        // the play mode is kept as the user's setting: back to the first start's "list once"
        MusicPlayModeLiveData.Companion.get().setValue(2);
    }

    /** A signed-in user whose root folder holds the songs; the main screen's Files tab showing them. */
    private FragmentActivity filesWithSongs(String... names) throws Exception {
        // The pre-increment makes the first call use "singer1", the second "singer2", and so on.
        String name = "singer" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        for (String song : names) {
            // Parent "0" is the root folder; each song's bytes are "la la " plus its name, and the
            // fid the server returns is recorded under the song's name.
            fids.put(song, server.addFile(uid, "0", song, ("la la " + song).getBytes(StandardCharsets.UTF_8)));
        }
        // Granted before the launch, so any storage check made while the main screen starts
        // already sees both permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        // Only the first name is awaited; once it shows, the other songs arrived with the same
        // listing.
        assertTrue(waitFor(() -> texts(files).contains(names[0])));
        return main;
    }

    /**
     * Runs the main looper and MusicPlayService as Android does until the condition holds: the
     * service is created once and gets each start command the program sends it.
     */
    private boolean waitForMusic(BooleanSupplier condition) throws InterruptedException {
        // Robolectric only records startService calls, so this loop plays the framework's part on
        // every poll of waitFor.
        Application app = RuntimeEnvironment.getApplication();
        return waitFor(() -> {
            // getNextStartedService removes each intent it returns, so every start command is
            // delivered exactly once, even across calls.
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                // Start intents for other services are drained and dropped here.
                if (!MusicPlayService.class.getName().equals(next.getComponent().getClassName())) {
                    continue;
                }
                // The first music intent builds and creates the service; later ones reuse it, as
                // Android keeps a running service alive.
                if (service == null) {
                    service = Robolectric.buildService(MusicPlayService.class, next).create();
                }
                // Every intent, the first included, reaches onStartCommand; flags 0 and start id 1
                // are passed each time.
                service.withIntent(next).startCommand(0, 1);
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Before the service publishes any playback state the controller returns null, which maps to
     * -1; no STATE_ constant uses -1, so a missing state never matches one.
     */
    private int sessionState() {
        PlaybackStateCompat state = service.get().mediaSession.getController().getPlaybackState();
        return state == null ? -1 : state.getState();
    }

    /** Drags the full player's seek bar (its length is the song's, in seconds) to the fraction of it. */
    private static void seek(View player, float fraction) throws InterruptedException {
        // The maximum reaches 200 only once the player knows the song's length in seconds, so this
        // wait also waits for the song to load.
        SeekBar bar = player.findViewById(R.id.seekBar);
        assertTrue("seek bar of " + bar.getMax() + " s", waitFor(() -> bar.getMax() == 200));
        // Robolectric lays out nothing on its own, so the bar gets an explicit 1000 by 60 px
        // frame; without it the width is 0 and every touch maps to progress 0.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        // With no padding, fraction 0.3 gives x = 300 of 1000 px, which is progress 60 of 200,
        // i.e. 60 s.
        float x = bar.getPaddingLeft() + fraction * (1000 - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap, which the SeekBar reports as a touch that
        // starts and stops tracking at that position.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 30, 0));
        // Runs whatever the seek listener posted to the main thread before the caller checks the
        // player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must name a TextView inside root; any other view makes the cast fail.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Creates an audio list from the add sheet and opens it; returns the list, its details shown. */
    private static View newAudioList(FragmentActivity main) throws InterruptedException {
        // Captured before the add sheet opens, because the new list is awaited as a row of this
        // Files list.
        View files = fragment(main, FileListFragment.class).getView();
        main.findViewById(R.id.ivAdd).performClick();
        // Shows the add sheet, so its fragment can be found on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, AddFileFragmentFragment.class).getView().findViewById(R.id.llNewAudioList).performClick();
        assertTrue(waitFor(() -> texts(files).contains("New Audio List")));
        clickRow(files, "New Audio List");
        View list = fragment(main, AudioListDialog.class).getView();
        // A new list starts with the default name and a song count of "0"; both are awaited
        // because the details load after the dialog opens.
        assertTrue(waitFor(() -> "New Audio List".equals(text(list, R.id.tvName)) && "0".equals(text(list, R.id.tvNum))));
        return list;
    }

    @Test
    public void playPauseSeekAndNextFromTheFullPlayer() throws Exception {
        // Two songs, so previous and next have somewhere to go.
        FragmentActivity main = filesWithSongs("a.mp3", "b.mp3");
        play(main, "a.mp3");
        View player = fragment(main, MusicPlayDialogFragment.class).getView();
        assertEquals("a.mp3", text(player, R.id.tvCurrFileName));
        View mini = fragment(main, AudioPlayControlFragment.class).getView();
        assertEquals(View.VISIBLE, mini.findViewById(R.id.llMusic).getVisibility());
        assertEquals("a.mp3", text(mini, R.id.tvMusicName));
        // A non-null foreground notification shows the service promoted itself while playing.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(shown != null);

        seek(player, 0.3f);
        // 0.3 of the 200 s track is 60 s, reported by the player in milliseconds.
        assertTrue(waitForMusic(() -> service.get().getVlcPlayer().getTime() == 60_000));

        player.findViewById(R.id.ivPlayPause).performClick();
        // Both the session state and the player are checked, because either one could change
        // without the other.
        assertTrue(waitForMusic(() -> sessionState() == PlaybackStateCompat.STATE_PAUSED
                && !service.get().getVlcPlayer().isPlaying()));
        // the position is kept on the server when playback pauses
        assertTrue(waitForMusic(() -> server.progressOf(uid, fids.get("a.mp3")) == 60));
        // another app taking the audio focus leaves paused music paused
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Plays the part of another app by calling the listener from the service's most recent
        // focus request with a permanent loss.
        shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener()
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        // Checked right after idling, since the focus change is handled on the main thread.
        assertFalse(service.get().getVlcPlayer().isPlaying());

        // the drive lists b.mp3 (newer) before a.mp3: previous is b.mp3, then next is a.mp3 again
        player.findViewById(R.id.ivPre).performClick();
        // Pressing previous from a.mp3 wraps round to b.mp3, and both the full player and the mini
        // control must follow.
        assertTrue(waitForMusic(() -> service.get().getVlcPlayer().isPlaying()
                && "b.mp3".equals(text(player, R.id.tvCurrFileName))));
        assertEquals("b.mp3", text(mini, R.id.tvMusicName));

        player.findViewById(R.id.ivNext).performClick();
        assertTrue(waitForMusic(() -> service.get().getVlcPlayer().isPlaying()
                && "a.mp3".equals(text(player, R.id.tvCurrFileName))));

        // play mode: from "list once" to "single loop", so a.mp3 starts again when it ends
        player.findViewById(R.id.ivPlayMode).performClick();
        // One click from the mode the After hook resets to (2) gives 1.
        assertEquals(Integer.valueOf(1), MusicPlayModeLiveData.Companion.get().getValue());
        // Seeking to the very end finishes the song; in single loop it restarts, so its time drops
        // below 200_000 while the title stays a.mp3.
        seek(player, 1f);
        assertTrue(waitForMusic(() -> service.get().getVlcPlayer().isPlaying()
                && service.get().getVlcPlayer().getTime() < 200_000 && "a.mp3".equals(text(player, R.id.tvCurrFileName))));
    }

    /** Opens the song from the Files tab and waits until it plays. */
    private void play(FragmentActivity main, String song) throws InterruptedException {
        // Waiting for the session to report playing, not just the player, shows the service has
        // also finished publishing its state.
        clickRow(fragment(main, FileListFragment.class).getView(), song);
        assertTrue(waitForMusic(() -> service != null && service.get().getVlcPlayer().isPlaying()
                && sessionState() == PlaybackStateCompat.STATE_PLAYING));
    }

    /**
     * The songs' list, whose walk off the main thread (the media session's queue) waits until the
     * main thread has refilled it: a list's answer arriving while the queue is walked.
     */
    private static final class RefilledWhileWalked extends ArrayList<MusicFile> {
        /**
         * Released only by a refill that arrives after a walk has started, never by the list being
         * filled before that.
         */
        final CountDownLatch refilled = new CountDownLatch(1);
        /**
         * Volatile because it is written on the walking thread and read on the main thread inside
         * addAll.
         */
        volatile boolean walked;

        @Override
        public boolean addAll(Collection<? extends MusicFile> songs) {
            // The refill is applied first, so by the time the walker wakes, the list has already
            // changed.
            boolean changed = super.addAll(songs);
            if (walked) {
                refilled.countDown();
            }
            return changed;
        }

        @Override
        public Iterator<MusicFile> iterator() {
            // The iterator is taken before the wait, so it predates the refill, and ArrayList's
            // iterator throws ConcurrentModificationException once the list has changed under it;
            // the test counts on that exception never reaching a thread.
            Iterator<MusicFile> walk = super.iterator();
            // Walks on the main thread pass straight through: the main thread does the refill, so
            // blocking it would wait forever.
            if (!Looper.getMainLooper().isCurrentThread()) {
                walked = true;
                try {
                    // The 10 s cap keeps the test from hanging if no refill comes; after that the
                    // walk just goes on.
                    refilled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared, so the
                    // walking thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            return walk;
        }
    }

    @Test
    public void theQueueIsBuiltWhileTheListIsRefilled() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3", "b.mp3", "c.mp3");
        List<Throwable> thrown = new ArrayList<>();
        // Only the current thread's handler is swapped and restored in finally; errors raised in
        // runnables run on this thread land in thrown instead of failing at an unrelated point.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            clickRow(fragment(main, FileListFragment.class).getView(), "a.mp3");
            RefilledWhileWalked songs = new RefilledWhileWalked();
            assertTrue(waitForMusic(() -> service != null));
            // Replaces the service's list with the instrumented one, so the next queue build walks
            // it.
            service.get().setFileItems(songs);
            // Either the walk is already blocked on the latch or the queue was built before the
            // swap; both are fine starting points.
            assertTrue(waitForMusic(() -> songs.walked || sessionQueue() != null));

            // Another song is played: its list's answer refills the list while the queue is walked.
            // (A tap within 200 ms of the last one counts as its repeat.)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            clickRow(fragment(main, FileListFragment.class).getView(), "b.mp3");
            // The queue must finally hold all three songs, showing the walk saw a complete list
            // after the refill.
            assertTrue(waitForMusic(() -> service.get().getVlcPlayer().isPlaying()
                    && "b.mp3".equals(text(fragment(main, AudioPlayControlFragment.class).getView(), R.id.tvMusicName))
                    && sessionQueue() != null && sessionQueue().size() == 3));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), thrown);
        // The queue follows the drive's listing, newest first: c.mp3, b.mp3, a.mp3.
        assertEquals(List.of("c.mp3", "b.mp3", "a.mp3"), sessionQueue());
    }

    /** The titles of the media session's queue (its framework side is not kept by Robolectric), or null. */
    private List<String> sessionQueue() {
        // Reads the private mImpl and mQueue fields of MediaSessionCompat by reflection; if those
        // field names change, this helper breaks.
        List<MediaSessionCompat.QueueItem> queue = ReflectionHelpers.getField(
                ReflectionHelpers.getField(service.get().mediaSession, "mImpl"), "mQueue");
        if (queue == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a missing title into "null" instead of throwing.
        queue.forEach(item -> titles.add(String.valueOf(item.getDescription().getTitle())));
        return titles;
    }

    @Test
    public void theLastSongIsBackAfterARestart() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3");
        play(main, "a.mp3");

        // the app's process ends: the player stops and the service goes with it
        service.get().getVlcPlayer().stop();
        service.destroy();
        service = null;
        MusicPlayService.Companion.setInstance(null);

        // Launching again is what starts the service anew; nothing in this test starts it
        // directly.
        FragmentActivity again = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        // The restored list has the one song played before the restart.
        assertTrue(waitForMusic(() -> service != null && service.get().getMusicFiles().size() == 1));
        assertEquals("a.mp3", service.get().getMusicFiles().get(0).getFile_name());
        View mini = fragment(again, AudioPlayControlFragment.class).getView();
        assertTrue(waitFor(() -> mini.findViewById(R.id.llMusic).getVisibility() == View.VISIBLE));
        assertEquals("a.mp3", text(mini, R.id.tvMusicName));
        // restored, not played
        assertFalse(service.get().getVlcPlayer().isPlaying());
    }

    @Test
    public void theSleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3");
        play(main, "a.mp3");
        // The timer entry of the full player opens the duration picker.
        fragment(main, MusicPlayDialogFragment.class).getView().findViewById(R.id.clTimer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View durations = fragment(main, PlayTimerDialog.class).getView();
        // The countdown runs on a test clock.
        TestScheduler clock = new TestScheduler();
        // Captured before the handler is replaced, so the real computation scheduler can be put
        // back afterwards.
        Scheduler timers = Schedulers.computation();
        // The handler is swapped only around the click, so only the countdown created by that
        // click runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            clickRow(durations, "5 min");
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        }
        // The countdown is subscribed from an io thread: its first second shows once it has started.
        assertTrue(waitForMusic(() -> {
            // Runs the actions that are due at the current test time, such as the first tick; the
            // tick arrives only once the io thread has subscribed, so it is retried on each poll.
            clock.triggerActions();
            // 5 min shows first as 300 remaining seconds.
            return Long.valueOf(300).equals(TimerDurationLiveData.Companion.get().getValue());
        }));
        // 299 of the 300 seconds pass at once, leaving 1: the dialog shows "00:01" and the music
        // still plays.
        clock.advanceTimeBy(299, TimeUnit.SECONDS);
        assertTrue(waitForMusic(() -> Long.valueOf(1).equals(TimerDurationLiveData.Companion.get().getValue())));
        assertTrue(texts(durations).contains("00:01"));
        assertTrue(service.get().getVlcPlayer().isPlaying());

        // The last second runs out, and playback has to stop.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(waitForMusic(() -> !service.get().getVlcPlayer().isPlaying()));
    }

    @Test
    public void aSongGoneFromTheDriveDoesNotPlay() throws Exception {
        // The song goes into the list before it is deleted, so the list still shows a file the
        // server no longer has.
        FragmentActivity main = filesWithSongs("a.mp3");
        // deleted from another device while the list still shows it
        HttpRequest.post(Api.INSTANCE.deleteFile(new ArrayList<>(Arrays.asList(fids.get("a.mp3"))), null, null), null)
                .asRequest().blockingFirst();

        clickRow(fragment(main, FileListFragment.class).getView(), "a.mp3");
        // The failure surfaces as a "File not found" toast.
        assertTrue(waitForMusic(() -> "File not found".equals(ShadowToast.getTextOfLatestToast())));
        // The service is still started for the song; only the playback fails.
        assertTrue(service != null);
        assertFalse(service.get().getVlcPlayer().isPlaying());
    }

    @Test
    public void anAudioListGetsACoverPictureOfTheDevice() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3");
        View list = newAudioList(main);
        list.findViewById(R.id.llTop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = fragment(main, EditAudioListDialog.class).getView();
        edit.findViewById(R.id.llCover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local option starts the EasyPhotos album activity, which is checked below.
        fragment(main, ChooseAudioListCoverDialog.class).getView().findViewById(R.id.flLocal).performClick();

        // The album hands on to the system's picker; the picture is then cropped.
        byte[] picture = "a square picture".getBytes(StandardCharsets.UTF_8);
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Files.write(chosen.toPath(), picture);
        // The album's start intent is taken from the app's queue of started activities.
        Intent album = ProgramRunner.nextStarted();
        // The picker is really built from the album intent; its own next start is the system
        // picker, answered here with the chosen file.
        Activity picker = Robolectric.buildActivity(EasyPhotosActivity.class, album).setup().get();
        shadowOf(picker).receiveResult(ProgramRunner.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The picker's result, set while it handled the system picker's answer, is handed back to
        // the main screen as the album's result.
        shadowOf(main).receiveResult(album, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = ProgramRunner.nextStarted();
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropped output is written where UCrop was told to write it, so the upload finds the
        // same bytes.
        Files.write(new File(cropped.getPath()).toPath(), picture);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        shadowOf(Looper.getMainLooper()).idle();

        edit.findViewById(R.id.tvSave).performClick();
        // The server must hold exactly the chosen bytes as the list's cover.
        assertTrue(waitFor(() -> Arrays.equals(picture, server.coverOf(uid, "New Audio List"))));
    }

    @Test
    public void makeAnAudioListEditItAndPlayIt() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3", "b.mp3");
        View list = newAudioList(main);

        // add both songs from the drive's root folder
        list.findViewById(R.id.ivAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View select = fragment(main, FileSelectFragment.class).getView();
        assertTrue(waitFor(() -> texts(select).contains("b.mp3")));
        // Select all picks both songs of the root folder.
        select.findViewById(R.id.tvSelectAll).performClick();
        select.findViewById(R.id.tvSave).performClick();
        assertTrue(waitFor(() -> "2".equals(text(list, R.id.tvNum)) && texts(list).contains("a.mp3")));
        // The server keeps the songs in the drive's listing order, newest first.
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), server.songsOf(uid, "New Audio List"));

        // a new title and remark
        list.findViewById(R.id.llTop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View edit = fragment(main, EditAudioListDialog.class).getView();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Road Songs");
        ((EditText) edit.findViewById(R.id.etDesc)).setText("for long drives");
        edit.findViewById(R.id.tvSave).performClick();
        assertTrue(waitFor(() -> "Road Songs".equals(text(list, R.id.tvName))
                && "for long drives".equals(text(list, R.id.tvDesc))));
        // Renaming keeps the songs: they are now found under the new name.
        assertEquals(Arrays.asList("b.mp3", "a.mp3"), server.songsOf(uid, "Road Songs"));

        // play the list from its first song
        list.findViewById(R.id.llPlay).performClick();
        // Playing the list starts at its first entry, b.mp3.
        assertTrue(waitForMusic(() -> service != null && service.get().getVlcPlayer().isPlaying()
                && "b.mp3".equals(text(fragment(main, AudioPlayControlFragment.class).getView(), R.id.tvMusicName))));
    }

    @Test
    public void anEmptyAudioListDoesNotPlay() throws Exception {
        FragmentActivity main = filesWithSongs("a.mp3");
        View list = newAudioList(main);

        list.findViewById(R.id.llPlay).performClick();
        // Lets any work the click queued finish before checking that nothing happened.
        ProgramRunner.settle();
        // no music service was started
        assertTrue(waitForMusic(() -> true));
        assertTrue(service == null);
        assertEquals(View.GONE, fragment(main, AudioPlayControlFragment.class).getView().findViewById(R.id.llMusic).getVisibility());
    }
}
