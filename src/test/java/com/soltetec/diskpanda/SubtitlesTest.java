/*
 * Drives the video player's subtitle features end to end on a zh-CN device. Each test signs in a
 * new user and plays one file through playing, which sets the shared fields uid, fid and preview,
 * so it must run before every other helper. chooseSubtitle then loads the two-cue SRT,
 * seekToMiddle moves playback into the first cue and shownLine reads what is on screen. Tests that
 * need the program's timers or the OpenSubtitles address swap the RxJava computation scheduler or
 * a system property, and put them back in finally blocks.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.videoplayer.fragment.InputEditDialog;
import com.bradetro.videoplayer.fragment.LastSaidSubtitleFragment;
import com.bradetro.videoplayer.fragment.OpenSubtitleFragment;
import com.bradetro.videoplayer.fragment.SearchUploadSubtitleFragment;
import com.bradetro.videoplayer.fragment.SubtitleFragment;
import com.bradetro.videoplayer.fragment.TransCodeSubtitleFragment;
import com.bradetro.videoplayer.util.SettingUtils;
import com.soltetec.diskpanda.utils.Constant;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.soltetec.diskpanda.service.WebUploadFileService;
import com.soltetec.diskpanda.view.activity.WifiUploadSubtitleActivity;
import com.soltetec.diskpanda.view.dialog.ChooseSubtitleFontDialog;
import com.soltetec.diskpanda.view.fragment.TranslateSubtitleDialog;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The subtitles of a video the signed-in user plays: listed and chosen from the player, loaded from
 * the SRT the stand-in API server serves and shown in time, the choice kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SubtitlesTest extends ProgramTest {

    /**
     * Two cues, 299–320 s and 330–360 s of the video. A seek to the middle of the 600 s video
     * lands at 300 s, inside the first cue; 35 s more reaches 335 s, inside the second. The second
     * cue is expected on screen as plain "Second line", without its italic tags.
     */
    private static final String SRT = "1\n00:04:59,000 --> 00:05:20,000\nHello there\n\n"
            + "2\n00:05:30,000 --> 00:06:00,000\n<i>Second</i> line\n";

    /**
     * Shared by every instance of the class, so each playing call takes a new name (subtitler1,
     * subtitler2 and so on) and a user the server has not seen.
     */
    private static int users;
    /**
     * Set by playing: the signed-in user's id and the video's file id on the server. The server
     * lookups and the Wi-Fi subtitle folder name use them.
     */
    private String uid;
    private String fid;
    /**
     * The file preview screen that playing leaves open; the font test taps its play button again
     * to start a second player.
     */
    private Activity preview;

    @Before
    public void videosPlay() {
        // Every video the player opens lasts 600 s and is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /** Signs in a user whose drive holds the video, opens it from the Files tab and plays it. */
    private Activity playing(String video) throws Exception {
        String name = "subtitler" + (++users);
        // uid and fid are stored here, and chooseSubtitle and the server checks read them, so
        // those only work after this method has run.
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        // Placed under parent "0", the folder the Files tab shows on opening, as the wait below
        // confirms.
        fid = server.addFile(uid, "0", video, new byte[4096]);
        ProgramRunner.signIn(name, "bamboo-42");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the main pager is the Files tab. Idling the main looper lets the pager attach
        // that page's fragment before fragment() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        assertTrue(waitFor(() -> texts(files).contains(video)));
        // openFile returns the preview activity. It is stored so that a later test can start the
        // player again from it.
        preview = ProgramRunner.openFile(files, video);
        assertTrue(waitFor(() -> texts(preview).contains(video)));
        preview.findViewById(R.id.ivPlay).performClick();
        // startNext gives back the player that the play tap started. The wait holds until its
        // video view exists and reports the playing state.
        Activity player = ProgramRunner.startNext();
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player) != null
                && VideoPlayTest.playerView(player).getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING));
        return player;
    }

    /**
     * Reads the player's subtitle line. It holds an empty string while no cue covers the current
     * position, which the first test checks before seeking.
     */
    private static String shownLine(Activity player) {
        return ((TextView) VideoPlayTest.playerView(player).findViewById(R.id.simpleSubtitleView)).getText().toString();
    }

    /** Offers the SRT for the playing video, lists the video's subtitles from the player and picks it. */
    private String chooseSubtitle(Activity player) throws Exception {
        // Added only now, after fid is known, so the subtitle is on the server when the CC tap
        // asks for the list. Its row shows both the file name and its "English" label.
        String sid = server.addSubtitle(fid, "movie.en.srt", "English", "en", SRT.getBytes(StandardCharsets.UTF_8));
        VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, SubtitleFragment.class) != null));
        View list = fragment(activity, SubtitleFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).contains("movie.en.srt")));
        assertTrue(texts(list).contains("English"));
        // A size of 2 means both cues of SRT were parsed. The returned id is what the server
        // should later record as the user's choice.
        clickRow(list, "movie.en.srt");
        // The SRT is fetched from the server.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getSubtitles().size() == 2));
        return sid;
    }

    /** Drags the player's progress bar to the middle of the video (300 s). */
    private static void seekToMiddle(Activity player) {
        SeekBar bar = VideoPlayTest.playerView(player).findViewById(R.id.seekBar);
        // The shadow hands back the listener the player registered. Calling its start and stop
        // hooks around setProgress makes the change look like a finished drag. getMax()/2 of a 600
        // s video is 300 s, inside the first cue.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        drag.onStopTrackingTouch(bar);
    }

    @Test
    public void chooseASubtitleAndSeeItsLinesInTime() throws Exception {
        Activity player = playing("movie.mp4");
        String sid = chooseSubtitle(player);

        // Its lines follow the video as it plays.
        assertEquals("", shownLine(player));
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));
        // Advances the main looper's clock by 35 s, from about 300 s to about 335 s. Playback
        // moves into the second cue, whose italic tags must not be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertTrue(waitFor(() -> "Second line".equals(shownLine(player))));

        // The choice is sent once the user has settled on it, and kept by the server.
        assertTrue(waitFor(() -> sid.equals(server.chosenSubtitleOf(uid, fid))));
    }

    @Test
    public void subtitleSettingsSizeDelayAndALastSaidLine() throws Exception {
        Activity player = playing("movie.mp4");
        chooseSubtitle(player);
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));

        // The size steps by one, shown on the lines and kept.
        View settings = VideoPlayTest.playerView(player);
        TextView line = settings.findViewById(R.id.simpleSubtitleView);
        // The line's size in pixels before the step, kept to compare after the add tap.
        float size = line.getTextSize();
        settings.findViewById(R.id.ivSubtitleInfo).performClick();
        TextView shownSize = settings.findViewById(R.id.ll_srtsize_speed);
        // The panel shows the size as a bare integer. One add tap must raise it by exactly one,
        // enlarge the line and store the new value in SettingUtils.
        int before = Integer.parseInt(shownSize.getText().toString());
        settings.findViewById(R.id.ll_srtsize_add).performClick();
        assertEquals(String.valueOf(before + 1), shownSize.getText().toString());
        assertTrue(line.getTextSize() > size);
        assertEquals(before + 1, SettingUtils.INSTANCE.getSubtitleSize());

        // The delay steps by half a second.
        settings.findViewById(R.id.ivSubtitleDelay).performClick();
        settings.findViewById(R.id.ivDelayAdd).performClick();
        // Two taps of 500 ms each make 1000 ms, which the panel shows as "1.0 s".
        settings.findViewById(R.id.ivDelayAdd).performClick();
        assertEquals("1.0 s", ((TextView) settings.findViewById(R.id.tvDelay)).getText().toString());
        assertEquals(1000, VideoPlayTest.playerView(player).getSubtitleDelay());

        // A line picked from the list of those said is shown now, the delay moved to it.
        settings.findViewById(R.id.ivLastSaid).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, LastSaidSubtitleFragment.class) != null));
        View said = fragment(activity, LastSaidSubtitleFragment.class).getView();
        assertTrue(waitFor(() -> texts(said).contains("Second line")));
        // Playback sits near 300 s, and the chosen cue starts at 330 s. Showing it now takes a
        // delay that brings cues earlier, so the shown delay turns negative even after the +1.0 s
        // set above.
        clickRow(said, "Second line");
        said.findViewById(R.id.btnOk).performClick();
        assertTrue(waitFor(() -> "Second line".equals(shownLine(player))));
        assertTrue(((TextView) settings.findViewById(R.id.tvDelay)).getText().toString().startsWith("-"));
    }

    @Test
    public void aFontFileChosenForTheSubtitlesIsShownKeptAndUsedOnTheNextPlay() throws Exception {
        // Copies a real font from the test resources to the Download folder on device storage,
        // where the picker result below points.
        File font = new File(Environment.getExternalStorageDirectory(), "Download/Clock.ttf");
        font.getParentFile().mkdirs();
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            Files.write(font.toPath(), in.readAllBytes());
        }
        Activity player = playing("movie.mp4");
        chooseSubtitle(player);
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));

        // Subtitle settings -> font: a .ttf picked on the device is added to the local fonts.
        View settings = VideoPlayTest.playerView(player);
        settings.findViewById(R.id.ivSubtitleInfo).performClick();
        settings.findViewById(R.id.tvSubtitleFont).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, ChooseSubtitleFontDialog.LocalFontFragment.class) != null));
        View local = fragment(activity, ChooseSubtitleFontDialog.LocalFontFragment.class).getView();
        local.findViewById(R.id.flChooseFile).performClick();
        // The font fragment asks for a file with ACTION_GET_CONTENT. The test answers that request
        // itself with a file Uri, as a device picker would.
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        assertTrue(waitFor(() -> texts(local).contains("Clock.ttf")));

        // Chosen: the lines show in it, the panel names it, and it is kept.
        clickRow(local, "Clock.ttf");
        // The setting must hold a path in the program's subtitle font folder, not the Download
        // path, so the chosen file is kept there under its own name.
        String kept = new File(Constant.INSTANCE.getDIR_SUBTITLE_FONT(), "Clock.ttf").getPath();
        assertTrue(waitFor(() -> fragment(activity, ChooseSubtitleFontDialog.class) == null));
        assertEquals(kept, SettingUtils.INSTANCE.getSubtitleFont());
        // The panel names the font without its .ttf extension, while the typeface's family name
        // keeps the extension.
        assertEquals("Clock", ((TextView) settings.findViewById(R.id.tvSubtitleFont)).getText().toString());
        assertEquals("Clock.ttf", shadowOf(((TextView) settings.findViewById(R.id.simpleSubtitleView)).getTypeface()).getFontDescription().getFamilyName());

        // The next play shows the lines in it from the start.
        Instrumentation instrumentation = new Instrumentation();
        // Pause, stop and destroy are driven by hand to end the first player. The replay then
        // starts a second player, which can only get the font from the kept setting.
        instrumentation.callActivityOnPause(player);
        instrumentation.callActivityOnStop(player);
        instrumentation.callActivityOnDestroy(player);
        preview.findViewById(R.id.ivPlay).performClick();
        Activity again = ProgramRunner.startNext();
        assertTrue(waitFor(() -> VideoPlayTest.playerView(again) != null));
        TextView line = VideoPlayTest.playerView(again).findViewById(R.id.simpleSubtitleView);
        assertEquals("Clock.ttf", shadowOf(line.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void aVideoWithoutSubtitlesPlaysOneFromTheDeviceAndUploadsIt() throws Exception {
        Activity player = playing("plain.mp4");
        // TestScheduler only moves when advanced, so the program's 30 s timer fires exactly when
        // the test says. The current computation scheduler is saved first so the handler can be
        // set back to it.
        TestScheduler clock = new TestScheduler();
        Scheduler timers = Schedulers.computation();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The finally block restores the handler even when an assert fails. Without it, later
        // tests would run computation timers on a clock that nobody advances.
        try {
            pickAndUploadFromTheDevice(player, clock);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        }
    }

    private void pickAndUploadFromTheDevice(Activity player, TestScheduler clock) throws Exception {
        // An SRT sent to the device over Wi-Fi for this video.
        File wifi = new File(Constant.INSTANCE.getDIR_WIFI_UPLOAD_SUBTITLE(), fid);
        assertTrue(wifi.mkdirs());
        Files.write(new File(wifi, "mine.srt").toPath(), SRT.getBytes(StandardCharsets.UTF_8));

        VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, SearchUploadSubtitleFragment.class) != null));
        // plain.mp4 has no subtitle on the server, so the CC tap opens the search-and-upload list
        // and shows this toast.
        assertEquals("No subtitle", ShadowToast.getTextOfLatestToast());
        View offered = fragment(activity, SearchUploadSubtitleFragment.class).getView();
        assertTrue(waitFor(() -> texts(offered).contains("mine.srt")));
        clickRow(offered, "mine.srt");
        // Two cues again mean the device file was parsed just like the server's SRT.
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getSubtitles().size() == 2));
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));

        // Once the user has kept it 30 s (the program's timer, run on a test clock), it is
        // uploaded and offered for the video.
        assertTrue(server.subtitlesOf(fid).isEmpty());
        // 31 s is one second past the 30 s timer, so by then the timer has fired.
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> server.subtitlesOf(fid).contains("mine.srt")));
        // Uploading the subtitle records no choice for the user, so chosenSubtitleOf stays null.
        assertNull(server.chosenSubtitleOf(uid, fid));
    }

    @Test
    public void anSrtSentFromABrowserOverWifiIsOfferedForTheVideo() throws Exception {
        Activity player = playing("plain.mp4");
        VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, SearchUploadSubtitleFragment.class) != null));
        View offered = fragment(activity, SearchUploadSubtitleFragment.class).getView();
        offered.findViewById(R.id.flUploadWifi).performClick();
        // The screen binds the Wi-Fi transfer service, which Android creates on that bind.
        Application app = RuntimeEnvironment.getApplication();
        // Built and created here because the test itself answers the bind.
        // setComponentNameAndServiceForBindService makes the screen's bindService receive this
        // service's binder.
        ServiceController<WebUploadFileService> web = Robolectric.buildService(WebUploadFileService.class).create();
        try {
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, WebUploadFileService.class), web.get().onBind(null));
            // The player is paused and stopped by hand, as leaving it for the next screen would
            // do.
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause(player);
            instrumentation.callActivityOnStop(player);
            Activity wifi = ProgramRunner.startNext();
            assertEquals(WifiUploadSubtitleActivity.class, wifi.getClass());

            // A browser on the network posts the page's form with an SRT: received, and kept for the video.
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + WebUploadFileService.PORT + "/upload").openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "multipart/form-data; boundary=srtboundary");
            try (java.io.OutputStream out = post.getOutputStream()) {
                // The CRLF before the closing boundary belongs to the delimiter, so the received
                // file should equal SRT byte for byte, as checked below.
                out.write(("--srtboundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sent.srt\"\r\n\r\n"
                        + SRT + "\r\n--srtboundary--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
            assertTrue(waitFor(() -> texts(wifi.findViewById(R.id.recyclerView)).contains("sent.srt")));
            // Kept under the Wi-Fi subtitle folder, in the subfolder named by fid. The previous
            // test wrote a file to that same place by hand.
            File kept = new File(new File(Constant.INSTANCE.getDIR_WIFI_UPLOAD_SUBTITLE(), fid), "sent.srt");
            assertEquals(SRT, new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));

            // Back in the player, the list offers it.
            wifi.findViewById(R.id.ivBack).performClick();
            // Back is tapped, then the player's restart, start and resume are driven by hand.
            // onPostResume is protected, so it is called by reflection.
            instrumentation.callActivityOnRestart(player);
            instrumentation.callActivityOnStart(player);
            instrumentation.callActivityOnResume(player);
            ReflectionHelpers.callInstanceMethod(player, "onPostResume");
            assertTrue(waitFor(() -> texts(offered).contains("sent.srt")));
        } finally {
            // Destroying the service stops its HTTP server, which frees the port for the next
            // test.
            web.destroy();
        }
    }

    @Test
    public void searchOpenSubtitlesForTheVideosTitleAndPlayAFoundOne() throws Exception {
        // Points the program's OpenSubtitles client at the test server. The property is cleared in
        // finally so that later tests do not see it.
        System.setProperty("opensubtitles.url", server.openSubtitlesUrl());
        TestScheduler clock = new TestScheduler();
        Scheduler timers = Schedulers.computation();
        try {
            Activity player = playing("film.mp4");
            // Gives the title id a record and binds fid to it. That binding lets the search go by
            // title; the next test leaves it out and is asked for a name instead.
            server.addTitle("tt0111161", 1, "The Film", "1994");
            server.bindTitle(uid, fid, "tt0111161");
            server.addOpenSubtitle("tt0111161", "The.Film.1994.fr.srt", "French", "fr", SRT.getBytes(StandardCharsets.UTF_8));
            // Its English one is in Windows-1252.
            server.addOpenSubtitle("tt0111161", "The.Film.1994.en.srt", "English", "en",
                    SRT.replace("Hello there", "Café au lait").getBytes(Charset.forName("windows-1252")));
            // A subtitle under a different title id, which the search must not list.
            server.addOpenSubtitle("tt0000002", "Other.srt", "English", "en", SRT.getBytes(StandardCharsets.UTF_8));

            // No subtitle on the drive: search OpenSubtitles for the video's title.
            VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
            FragmentActivity activity = (FragmentActivity) player;
            assertTrue(waitFor(() -> fragment(activity, SearchUploadSubtitleFragment.class) != null));
            fragment(activity, SearchUploadSubtitleFragment.class).getView().findViewById(R.id.flOpenSubtitle).performClick();
            assertTrue(waitFor(() -> fragment(activity, OpenSubtitleFragment.class) != null));
            View found = fragment(activity, OpenSubtitleFragment.class).getView();
            // English first, its subtitles shown; the other title's are not found.
            assertTrue(waitFor(() -> texts(found).contains("The.Film.1994.en.srt")));
            assertTrue(texts(found).contains("French"));
            assertTrue(texts(found).indexOf("English") < texts(found).indexOf("French"));
            assertTrue(!texts(found).contains("Other.srt"));

            // The found one is downloaded and previewed as UTF-8, read again in the encoding the
            // user picks, then played.
            clickRow(found, "The.Film.1994.en.srt");
            assertTrue(waitFor(() -> fragment(activity, TransCodeSubtitleFragment.class) != null));
            View preview = fragment(activity, TransCodeSubtitleFragment.class).getView();
            assertTrue(waitFor(() -> texts(preview).contains("Second line") && texts(preview).contains("windows-1252")));
            // In Windows-1252 the é is a single byte that is not valid UTF-8, so the UTF-8 preview
            // cannot show "Café au lait". After windows-1252 is picked, it can.
            assertTrue(!texts(preview).contains("Café au lait"));
            clickRow(preview, "windows-1252");
            assertTrue(waitFor(() -> texts(preview).contains("Café au lait")));
            // Switched to the test clock only now, just before OK, so only timers started from the
            // OK tap onward run on it.
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
            preview.findViewById(R.id.btnOk).performClick();
            assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getSubtitles().size() == 2));
            seekToMiddle(player);
            assertTrue(waitFor(() -> "Café au lait".equals(shownLine(player))));

            // Kept 30 s (the program's timer, on a test clock), it is uploaded for the video's
            // title (by its IMDb id), not for the file.
            clock.advanceTimeBy(31, TimeUnit.SECONDS);
            assertTrue(waitFor(() -> server.subtitlesOf("tt0111161").contains("The.Film.1994.en.srt")));
            assertTrue(server.subtitlesOf(fid).isEmpty());
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
            System.clearProperty("opensubtitles.url");
        }
    }

    @Test
    public void aVideoOfNoKnownTitleIsSearchedByTheTypedNameAndNothingFoundClosesTheSearch() throws Exception {
        System.setProperty("opensubtitles.url", server.openSubtitlesUrl());
        try {
            // holiday.mp4 is never bound to a title, and the only OpenSubtitles entry belongs to
            // another title id, so the typed search has nothing to find.
            Activity player = playing("holiday.mp4");
            server.addOpenSubtitle("tt0000009", "Winter.Tale.en.srt", "English", "en", SRT.getBytes(StandardCharsets.UTF_8));

            // Without a title the user is asked what to search, the file's name filled in.
            VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
            FragmentActivity activity = (FragmentActivity) player;
            assertTrue(waitFor(() -> fragment(activity, SearchUploadSubtitleFragment.class) != null));
            fragment(activity, SearchUploadSubtitleFragment.class).getView().findViewById(R.id.flOpenSubtitle).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputEditDialog));
            Dialog ask = ShadowDialog.getLatestDialog();
            EditText query = ask.findViewById(R.id.etContent);
            assertEquals("holiday.mp4", query.getText().toString());
            query.setText("holiday at sea");
            ask.findViewById(R.id.tvConfirm).performClick();

            // Nothing found: the search (which may open and close within one wait) says so and closes.
            assertTrue(waitFor(() -> "No subtitles".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(waitFor(() -> fragment(activity, OpenSubtitleFragment.class) == null));
        } finally {
            System.clearProperty("opensubtitles.url");
        }
    }

    @Test
    public void translateTheChosenSubtitleIntoTheDevicesLanguage() throws Exception {
        // Registers an en to zh-CN translation of the first cue only. zh-CN is the device language
        // set by the class's locale qualifier.
        server.addTranslation("en", "zh-CN", "Hello there", "你好");
        Activity player = playing("movie.mp4");
        chooseSubtitle(player);
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));

        // From the subtitle's language (en) into the device's (zh-CN): the server's translation
        // is previewed, and OK plays it.
        VideoPlayTest.playerView(player).findViewById(R.id.ivTranslate).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, TranslateSubtitleDialog.class) != null));
        View dialog = fragment(activity, TranslateSubtitleDialog.class).getView();
        assertTrue(waitFor(() -> texts(dialog).contains("你好")));
        assertTrue(texts(dialog).contains("en") && texts(dialog).contains("zh-CN"));
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(waitFor(() -> "你好".equals(shownLine(player))));
        // Translation changes the cue texts but not their number: there are still two cues.
        assertEquals(2, VideoPlayTest.playerView(player).getSubtitles().size());
    }

    @Test
    public void aSubtitleInTheDevicesLanguageIsNotTranslatedUntilATargetIsChosen() throws Exception {
        // A zh to zh-CN translation is also registered, so a line still untranslated after OK
        // shows that it was not used.
        server.addTranslation("zh", "zh-CN", "Hello there", "你好");
        Activity player = playing("movie.mp4");
        // Added after playing because fid is only known then. This zh subtitle is picked in place
        // of chooseSubtitle's English one.
        server.addSubtitle(fid, "movie.zh.srt", "Chinese", "zh", SRT.getBytes(StandardCharsets.UTF_8));
        VideoPlayTest.playerView(player).findViewById(R.id.iv_cc).performClick();
        FragmentActivity activity = (FragmentActivity) player;
        assertTrue(waitFor(() -> fragment(activity, SubtitleFragment.class) != null));
        View list = fragment(activity, SubtitleFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).contains("movie.zh.srt")));
        clickRow(list, "movie.zh.srt");
        assertTrue(waitFor(() -> VideoPlayTest.playerView(player).getSubtitles().size() == 2));
        seekToMiddle(player);
        assertTrue(waitFor(() -> "Hello there".equals(shownLine(player))));

        // zh on a zh-CN device: the target is left to choose, the lines shown as they are, and
        // OK changes nothing.
        VideoPlayTest.playerView(player).findViewById(R.id.ivTranslate).performClick();
        assertTrue(waitFor(() -> fragment(activity, TranslateSubtitleDialog.class) != null));
        View dialog = fragment(activity, TranslateSubtitleDialog.class).getView();
        assertTrue(waitFor(() -> texts(dialog).contains("Hello there")));
        assertTrue(texts(dialog).contains("Choose"));
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(waitFor(() -> fragment(activity, TranslateSubtitleDialog.class) == null));
        // Checked without waiting: the dialog has already closed, and the line must still be the
        // original.
        assertEquals("Hello there", shownLine(player));
    }
}
