/*
 * Tests binding video files to catalogue titles and what a binding opens up: the details screen's
 * movie card, the IMDb search page that binds by title id, and clearing a binding. Movie and show
 * pages with their casts and actor pages are covered, as are playback progress and choosing a
 * cover from a poster or a frame. signedInWithVideo and signedInWithEpisode seed the server and
 * set uid and video, and openDetails and openShow navigate to the two starting screens.
 * openTitlePage keeps the search intent in the static field search, which a test later passes to
 * receiveResult to hand the page's result back to the details screen.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.soltetec.diskpanda.livedata.VideoThumbLiveData;
import com.soltetec.diskpanda.model.FilePreviewModel;
import com.soltetec.diskpanda.view.activity.ChooseCoverActivity;
import com.soltetec.diskpanda.view.activity.FileDetailActivity;
import com.soltetec.diskpanda.view.activity.ImdbBindDetailActivity;
import com.soltetec.diskpanda.view.activity.VideoDetailActivity;
import com.soltetec.diskpanda.view.dialog.ActorDetailFragment;
import com.soltetec.diskpanda.view.dialog.ActorFragment;
import com.soltetec.diskpanda.view.activity.ImdbWebActivity;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.videoplayer.VideoPlayActivity;
import com.soltetec.diskpanda.view.dialog.ImdbBindFragment;
import com.soltetec.diskpanda.view.fragment.FileSelectFragment;
import com.soltetec.diskpanda.view.fragment.detail.ImdbBindMovieFragment;
import com.soltetec.diskpanda.view.fragment.detail.ImdbBindTvFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Movie and TV information for video files: binding a video to a title of the catalogue and
 * clearing it, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MovieInfoTest extends ProgramTest {

    /**
     * Counts users made by these tests, so each gets a distinct name: the first call gives
     * movies1, the next movies2.
     */
    private static int users;

    /**
     * Id of the user the current test signed in as, set by its setup helper.
     */
    private String uid;

    /**
     * Id of the file the current test binds, plays or covers; in the episode tests it is the file
     * that starts unbound.
     */
    private String video;

    /** The IMDb search page's intent, as the bind sheet started it for its result. */
    private static Intent search;

    /** A signed-in user whose drive holds the video Heat.1995.mp4; the catalogue holds Heat. */
    private void signedInWithVideo() throws Exception {
        String name = "movies" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        // 2048 zero bytes as content; tests that play it give the media length separately through
        // setRuntime and the media player shadow.
        video = server.addFile(uid, "0", "Heat.1995.mp4", new byte[2048]);
        // The catalogue title with id tt0113277; movies are added with 1 as the second argument,
        // the show in signedInWithEpisode with 2.
        server.addTitle("tt0113277", 1, "Heat", "1995");
    }

    /** From the Files tab, the video's action sheet, its details item: the video's details. */
    private static FragmentActivity openDetails() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Heat.1995.mp4")));
        View row = ProgramRunner.viewWithText(files, "Heat.1995.mp4");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The row's action button opens the sheet, and its llImdb entry starts FileDetailActivity
        // for the file.
        row.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, FileMoreActionFragment.class).getView().findViewById(R.id.llImdb).performClick();
        FragmentActivity details = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(FileDetailActivity.class, details.getClass());
        return details;
    }

    /**
     * The bind sheet's "bind" row opens the IMDb search of the file's name; the user goes on to a
     * title page, whose link button binds the video; returns the page.
     */
    private static ImdbWebActivity openTitlePage(FragmentActivity details, String url) throws Exception {
        // The caller must already have opened the bind sheet, from flNoLink.
        fragment(details, ImdbBindFragment.class).getView().findViewById(R.id.llBind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is peeked before startNext takes it, so the test can later pass it to
        // receiveResult as the details screen's request.
        search = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ImdbWebActivity web = (ImdbWebActivity) ProgramRunner.startNext();
        WebView page = web.findViewById(R.id.webView);
        // The query is the file's name without its extension: Heat.1995.mp4 gives q=Heat.1995.
        assertEquals("https://m.imdb.com/find?q=Heat.1995", shadowOf(page).getLastLoadedUrl());
        // The user follows a result of the search to its title page.
        page.loadUrl(url);
        // The page start is reported to the page's WebViewClient by hand; for a title URL the page
        // shows its link button, asserted next.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.ivLink).getVisibility());
        web.findViewById(R.id.ivLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The link asks for confirmation in a dialog, and OK binds the title.
        ProgramRunner.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        return web;
    }

    /**
     * A video is bound from the details screen through the IMDb page, shown as a movie, and
     * unbound from the bind sheet.
     */
    @Test
    public void bindAVideoToAMovieAndClearIt() throws Exception {
        signedInWithVideo();
        FragmentActivity details = openDetails();
        // Unbound, the details show flNoLink, which opens the bind sheet.
        assertTrue(waitFor(() -> shown(details, R.id.flNoLink)));

        details.findViewById(R.id.flNoLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImdbWebActivity web = openTitlePage(details, "https://m.imdb.com/title/tt0113277/");
        // The page reports the binding by its result code once the server has stored it.
        assertTrue(waitFor(() -> shadowOf(web).getResultCode() == Activity.RESULT_OK));
        assertEquals("tt0113277", server.boundTitleOf(video));
        web.findViewById(R.id.ivClose).performClick();
        // The page's result is delivered to the details screen by hand, paired with the search
        // intent saved by openTitlePage.
        shadowOf(details).receiveResult(search, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The details show the bound movie, as the server now reports it.
        assertTrue(waitFor(() -> shown(details, R.id.tvVideoName)
                && "Heat".equals(((TextView) details.findViewById(R.id.tvVideoName)).getText().toString())));
        assertEquals(View.GONE, details.findViewById(R.id.flNoLink).getVisibility());

        // The sheet opened from the movie card lists the movie among the last bound and clears the binding.
        details.findViewById(R.id.ivLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = fragment(details, ImdbBindFragment.class).getView();
        assertTrue(waitFor(() -> texts(sheet.findViewById(R.id.recyclerView)).contains("Heat")));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.llUnbind).getVisibility());
        sheet.findViewById(R.id.llUnbind).performClick();
        // Unbinding clears the server's record and puts the details back to the unbound view.
        assertTrue(waitFor(() -> server.boundTitleOf(video) == null
                && shown(details, R.id.flNoLink)));
    }

    /**
     * A title id the catalogue lacks is refused by the server with a toast, and the page returns
     * no success.
     */
    @Test
    public void aTitleMissingFromTheCatalogueIsNotBound() throws Exception {
        signedInWithVideo();
        FragmentActivity details = openDetails();
        assertTrue(waitFor(() -> shown(details, R.id.flNoLink)));
        details.findViewById(R.id.flNoLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImdbWebActivity web = openTitlePage(details, "https://m.imdb.com/title/tt9999999/");
        assertTrue(waitFor(() -> "Bind failed:No movie or TV show with this IMDb id".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(server.boundTitleOf(video));
        // With RESULT_CANCELED the details screen gets no signal to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
    }

    /**
     * A bound video opens on its movie page, whose file card starts the player and shows progress
     * once the player is left.
     */
    @Test
    public void aBoundVideoOpensOnItsMoviePageWhichPlaysItAndShowsWhereItWasLeft() throws Exception {
        signedInWithVideo();
        // A runtime of 600 s to match the 600 000 ms the player is given in playHalfwayAndLeave:
        // 300 s of 600 reads as 50%.
        server.setRuntime(video, 600);
        server.bindTitle(uid, video, "tt0113277");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Heat.1995.mp4")));
        // Opening a bound video from the Files tab shows its movie page with the title.
        Activity viewer = ProgramRunner.openFile(files, "Heat.1995.mp4");
        assertTrue(waitFor(() -> texts(viewer).contains("Heat")));

        // clCurrFile is this file's card on the movie page; tapping it starts the player.
        View card = viewer.findViewById(R.id.clCurrFile);
        card.performClick();
        // Left halfway, the movie page's card shows the progress.
        playHalfwayAndLeave();
        // The card is read after the player was destroyed: 300 000 of 600 000 ms gives 50%.
        assertTrue(waitFor(() -> texts(card).contains("50%")));
    }

    /** Starts the player the screen opened on the video (600 s long) and leaves it halfway. */
    private static void playHalfwayAndLeave() throws Exception {
        // Every media source reports 600 000 ms with no preparation delay, so the player can reach
        // its playing state.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Activity player = ProgramRunner.startNext();
        assertEquals(VideoPlayActivity.class, player.getClass());
        // VideoPlayTest's helpers wait for the player's state and give its view.
        VideoPlayTest.waitForState(player, GSYVideoView.CURRENT_STATE_PLAYING);
        // Seeks to 300 000 ms, half of the 600 000 ms length.
        VideoPlayTest.playerView(player).seekTo(300_000);
        shadowOf(Looper.getMainLooper()).idle();
        // Pause, stop and destroy are called in the order Android would call them when the screen
        // is left.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(player);
        instrumentation.callActivityOnStop(player);
        instrumentation.callActivityOnDestroy(player);
    }

    /**
     * A member sees a shared movie's comment count on its movie page.
     */
    @Test
    public void aSharedMoviesPageCountsItsComments() throws Exception {
        String name = "movies" + (++users);
        String owner = server.addUser(name + "-owner", name + "-owner@example.com", "bamboo-42");
        String trip = server.addFolder(owner, "0", "Films");
        video = server.addFile(owner, trip, "Heat.1995.mp4", new byte[2048]);
        server.addTitle("tt0113277", 1, "Heat", "1995");
        // Bound by the owner, so the member sees the binding only through the share.
        server.bindTitle(owner, video, "tt0113277");
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        server.shareFolder(owner, trip, uid, false);
        // One comment from the member, so the page's count must read 1.
        server.addComment(uid, video, "Great film");
        ProgramRunner.signIn(name, "bamboo-42");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Films")));
        ProgramRunner.clickRow(files, "Films");
        FragmentActivity folder = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(folder).contains("Heat.1995.mp4")));

        // The file is opened from the folder screen's content view, since it is not on the
        // member's own Files tab.
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.openFile(folder.findViewById(android.R.id.content), "Heat.1995.mp4");
        assertTrue(waitFor(() -> fragment(viewer, ImdbBindMovieFragment.class) != null && texts(viewer).contains("Heat")));
        TextView count = fragment(viewer, ImdbBindMovieFragment.class).getView().findViewById(R.id.tvReviewNum);
        assertTrue(waitFor(() -> count.isShown() && "1".equals(count.getText().toString())));
    }

    /**
     * A movie's cast lists ten actors and an entry for the rest; an actor opens their page, the
     * entry the whole cast.
     */
    @Test
    public void theMoviesCastOpensAnActorAndTheWholeCast() throws Exception {
        signedInWithVideo();
        server.bindTitle(uid, video, "tt0113277");
        // Twelve cast members, two more than the list shows before its whole-cast entry.
        for (int i = 1; i <= 12; i++) {
            server.addCast("tt0113277", "nm00" + i, "Actor " + i, "Actor", "Role " + i);
        }
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Heat.1995.mp4")));
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.openFile(files, "Heat.1995.mp4");
        assertTrue(waitFor(() -> fragment(viewer, ImdbBindMovieFragment.class) != null && texts(viewer).contains("Heat")));
        RecyclerView cast = fragment(viewer, ImdbBindMovieFragment.class).getView().findViewById(R.id.rvActor);
        // The first ten, then the entry of the whole cast.
        assertTrue(waitFor(() -> cast.getAdapter() != null && cast.getAdapter().getItemCount() == 11));
        assertTrue(texts(ProgramRunner.row(cast, 0)).contains("Actor 1"));

        // An actor opens their page, with the movie they play in.
        ProgramRunner.row(cast, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View actor = fragment(viewer, ActorDetailFragment.class).getView();
        RecyclerView movies = actor.findViewById(R.id.rvMovie);
        // The actor's page lists the one title they have a cast entry for.
        assertTrue(waitFor(() -> texts(actor).contains("Actor 1")
                && movies.getAdapter() != null && movies.getAdapter().getItemCount() == 1));

        // The last entry opens the whole cast.
        cast.scrollToPosition(10);
        ProgramRunner.row(cast, 10).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View all = fragment(viewer, ActorFragment.class).getView();
        assertTrue(waitFor(() -> texts(all).containsAll(List.of("Actor 1", "Role 1"))));
    }

    /** The video's own details screen (nothing in the program starts it; started as its start method allows). */
    @Test
    public void aBoundVideosDetailsShowItsMovieAndClearTheBinding() throws Exception {
        signedInWithVideo();
        server.bindTitle(uid, video, "tt0113277");
        // The start method takes a preview model; only the ids, name and size are filled, with the
        // file's id also given as oss_fid.
        FilePreviewModel model = new FilePreviewModel();
        model.setFid(video);
        model.setOss_fid(video);
        model.setFile_name("Heat.1995.mp4");
        model.setFile_size(2048);
        VideoDetailActivity.Companion.start(ProgramRunner.launch(ProgramRunner.launcherIntent()), model);
        FragmentActivity details = (FragmentActivity) ProgramRunner.startNext();
        // clVideoInfo holds the bound movie's information, shown once the details load.
        assertTrue(waitFor(() -> shown(details, R.id.clVideoInfo)
                && "Heat".equals(((TextView) details.findViewById(R.id.tvVideoName)).getText().toString())));
        assertTrue(texts(details).contains("Heat.1995.mp4"));

        // The movie's link opens the bind sheet, which clears the binding; the details reload.
        details.findViewById(R.id.ivLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(details, ImdbBindFragment.class).getView().findViewById(R.id.llUnbind).performClick();
        // Unbinding here must clear the server's record, show flNoLink and hide the movie
        // information.
        assertTrue(waitFor(() -> server.boundTitleOf(video) == null
                && shown(details, R.id.flNoLink) && !shown(details, R.id.clVideoInfo)));
    }

    /**
     * The movie's poster, chosen and cropped, is uploaded as the video's cover and published to
     * the app.
     */
    @Test
    public void theMoviesPosterCroppedBecomesTheVideosCover() throws Exception {
        signedInWithVideo();
        server.bindTitle(uid, video, "tt0113277");
        // A 4 by 6 PNG made in the test serves as the poster; its bytes are compared later with
        // the crop step's input.
        BufferedImage image = new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.addPoster("tt0113277", png.toByteArray());
        FragmentActivity details = openDetails();
        assertTrue(waitFor(() -> shown(details, R.id.tvVideoName)
                && "Heat".equals(((TextView) details.findViewById(R.id.tvVideoName)).getText().toString())));
        details.findViewById(R.id.ivChooseCover).performClick();
        Activity cover = ProgramRunner.startNext();
        assertEquals(ChooseCoverActivity.class, cover.getClass());

        // The poster, chosen as it is, is fetched and handed to the crop step.
        cover.findViewById(R.id.llRight).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The crop step's intent carries the input and output file URIs.
        Intent crop = ProgramRunner.nextStarted();
        Uri poster = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The poster reaches the crop step byte for byte as the server holds it.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(poster.getPath()).toPath()));
        byte[] cropped = "the cropped poster".getBytes(StandardCharsets.UTF_8);
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop step is played by the test: set bytes are written to its output file and
        // RESULT_OK returned, so the upload can be matched exactly.
        Files.write(new File(out.getPath()).toPath(), cropped);
        shadowOf(cover).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // The server keeps it as the video's cover, and the screen closes; the details show the
        // cover's new address, which serves it.
        assertTrue(waitFor(() -> Arrays.equals(cropped, server.coverOfVideo(video)) && cover.isFinishing()));
        // VideoThumbLiveData holds the pair of video id and cover address last published by the
        // app.
        kotlin.Pair<? extends String, ? extends String> shown = VideoThumbLiveData.Companion.get().getValue();
        assertEquals(video, shown.getFirst());
        try (InputStream in = new URL(shown.getSecond()).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    /**
     * Without a poster the cover screen lists frames of the video; a chosen frame is cropped and
     * becomes the cover.
     */
    @Test
    public void aFrameOfTheVideoCroppedBecomesItsCover() throws Exception {
        signedInWithVideo();
        FragmentActivity details = openDetails();
        assertTrue(waitFor(() -> shown(details, R.id.flNoLink)));
        details.findViewById(R.id.ivChooseCover).performClick();
        ChooseCoverActivity cover = (ChooseCoverActivity) ProgramRunner.startNext();

        // With no poster, the screen lists frames of the video, one from the server a call; the
        // user chooses the second (the list's first row is its header).
        assertTrue(waitFor(() -> cover.adapter.getData().size() >= 2));
        RecyclerView frames = cover.findViewById(R.id.rvImage);
        // Row 2 is the second frame, below the header, which is the server's
        // framesOf(video).get(1).
        ProgramRunner.row(frames, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ivSelect marks the chosen frame.
        assertEquals(View.VISIBLE, ProgramRunner.row(frames, 2).findViewById(R.id.ivSelect).getVisibility());
        // Saved, the chosen frame as the server gave it is handed to the crop step.
        cover.findViewById(R.id.llRight).performClick();
        Intent crop = ProgramRunner.nextStarted();
        Uri frame = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The chosen frame reaches the crop step unchanged, byte for byte.
        assertArrayEquals(server.framesOf(video).get(1), Files.readAllBytes(new File(frame.getPath()).toPath()));
        byte[] cropped = "the cropped frame".getBytes(StandardCharsets.UTF_8);
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(out.getPath()).toPath(), cropped);
        shadowOf(cover).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // The server keeps it as the video's cover, and the screen closes.
        assertTrue(waitFor(() -> Arrays.equals(cropped, server.coverOfVideo(video)) && cover.isFinishing()));
        // Only the published video id is checked; the cover address is not fetched here.
        assertEquals(video, VideoThumbLiveData.Companion.get().getValue().getFirst());
    }

    /**
     * When the poster's download breaks off, the cover screen shows an error and starts no crop
     * step.
     */
    @Test
    public void aPosterThatCantBeFetchedIsNotCropped() throws Exception {
        signedInWithVideo();
        server.bindTitle(uid, video, "tt0113277");
        // A 64-byte poster, longer than the point where downloads are cut.
        server.addPoster("tt0113277", new byte[64]);
        // The network drops while the poster comes.
        server.cutDownloadsAfter(8);
        try {
            FragmentActivity details = openDetails();
            assertTrue(waitFor(() -> "Heat".equals(((TextView) details.findViewById(R.id.tvVideoName)).getText().toString())));
            details.findViewById(R.id.ivChooseCover).performClick();
            Activity cover = ProgramRunner.startNext();
            cover.findViewById(R.id.llRight).performClick();
            // The failure appears as a toast starting "Load failed:"; String.valueOf turns a
            // missing toast text into "null" so the check just fails and keeps polling.
            assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Load failed:")));
            // No crop step was started and no cover stored.
            assertNull(ProgramRunner.nextStarted());
            assertNull(server.coverOfVideo(video));
        } finally {
            // Reset in finally so the cut does not carry into later tests when an assertion fails.
            server.cutDownloadsAfter(0);
        }
    }

    /**
     * A signed-in user whose drive holds two videos, Wire.S01E02.mp4 bound to the second episode
     * of The Wire, and the other one ("video"); the catalogue holds the show's first season.
     */
    private void signedInWithEpisode(String other) throws Exception {
        String name = "movies" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        video = server.addFile(uid, "0", other, new byte[2048]);
        String bound = server.addFile(uid, "0", "Wire.S01E02.mp4", new byte[2048]);
        // The show is added with 2 as its second argument, where movies get 1; its two episodes
        // follow with season and number.
        server.addTitle("tt0306414", 2, "The Wire", "2002");
        server.addEpisode("tt0306414", 1, 1, "tt0749451", "The Target");
        server.addEpisode("tt0306414", 1, 2, "tt0749450", "The Detail");
        // Only Wire.S01E02.mp4 is bound, to the second episode's id; the file in video starts
        // unbound.
        server.bindTitle(uid, bound, "tt0749450");
    }

    /** From the Files tab, the bound episode's video opens the viewer on the show's page. */
    private static FragmentActivity openShow() throws Exception {
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Wire.S01E02.mp4")));
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.openFile(files, "Wire.S01E02.mp4");
        // The show page is an ImdbBindTvFragment, found once the show's name is shown.
        assertTrue(waitFor(() -> fragment(viewer, ImdbBindTvFragment.class) != null
                && texts(viewer).contains("The Wire")));
        return viewer;
    }

    /**
     * The show page lists the season's episodes with their bound files; a file is bound to an
     * episode and its row starts the player.
     */
    @Test
    public void aVideoBoundToAnEpisodeOpensOnItsShowWhoseEpisodesAreBoundAndPlayed() throws Exception {
        signedInWithEpisode("Wire.S01E01.mp4");
        FragmentActivity viewer = openShow();
        View page = fragment(viewer, ImdbBindTvFragment.class).getView();

        // All episodes of the season, each with the files bound to it.
        ProgramRunner.clickText(page, "All episodes");
        // Row 1 is the first episode and row 2 the second, since row 0 is the header; each title
        // is prefixed by its number.
        assertTrue(waitFor(() -> texts(episode(page, 1)).contains("1.The Target")
                && texts(episode(page, 2)).contains("2.The Detail")));
        assertTrue(texts(episode(page, 2)).contains("Wire.S01E02.mp4"));

        // A video of the drive bound to the first episode.
        episode(page, 1).findViewById(R.id.ivBind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View select = fragment(viewer, FileSelectFragment.class).getView();
        assertTrue(waitFor(() -> texts(select).contains("Wire.S01E01.mp4")));
        ProgramRunner.clickRow(select, "Wire.S01E01.mp4");
        // The picked file is now bound to the first episode's id and listed under that episode.
        assertTrue(waitFor(() -> "tt0749451".equals(server.boundTitleOf(video))
                && texts(episode(page, 1)).contains("Wire.S01E01.mp4")));

        // Its row plays it.
        ProgramRunner.clickRow(episode(page, 1), "Wire.S01E01.mp4");
        // Only the player's intent is checked; the player itself is not started.
        Intent play = ProgramRunner.nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    /**
     * From the show's cast the actor's page leads to a movie, where a file is bound and played,
     * and its row shows the progress.
     */
    @Test
    public void theShowsCastLeadsToAnActorsMovieToWhichAVideoIsBound() throws Exception {
        signedInWithEpisode("Beasts.mp4");
        server.setRuntime(video, 600);
        server.addTitle("tt1365050", 1, "Beasts of No Nation", "2015");
        // The same person has cast entries in the show and in the movie, which links the two
        // pages.
        server.addCast("tt0306414", "nm0252961", "Idris Elba", "Actor", "Stringer Bell");
        server.addCast("tt1365050", "nm0252961", "Idris Elba", "Actor", "Commandant");
        FragmentActivity viewer = openShow();
        RecyclerView cast = fragment(viewer, ImdbBindTvFragment.class).getView().findViewById(R.id.rvActor);
        assertTrue(waitFor(() -> cast.getAdapter() != null && cast.getAdapter().getItemCount() == 1));
        // The actor's picture (with none, their initial), name and role.
        assertTrue(texts(ProgramRunner.row(cast, 0)).containsAll(List.of("I", "Idris Elba", "Stringer Bell")));

        // The actor's page lists the movies they play in; one opens its page.
        ProgramRunner.row(cast, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View actor = fragment(viewer, ActorDetailFragment.class).getView();
        RecyclerView movies = actor.findViewById(R.id.rvMovie);
        assertTrue(waitFor(() -> texts(actor).contains("Idris Elba")
                && movies.getAdapter() != null && movies.getAdapter().getItemCount() == 1));
        // The movie opens in ImdbBindDetailActivity, where clBind offers to bind a file.
        ProgramRunner.row(movies, 0).performClick();
        FragmentActivity movie = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ImdbBindDetailActivity.class, movie.getClass());
        assertTrue(waitFor(() -> texts(movie).contains("Beasts of No Nation") && shown(movie, R.id.clBind)));

        // A video of the drive bound to the movie there.
        movie.findViewById(R.id.clBind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View select = fragment(movie, FileSelectFragment.class).getView();
        assertTrue(waitFor(() -> texts(select).contains("Beasts.mp4")));
        ProgramRunner.clickRow(select, "Beasts.mp4");
        // rvFiles appears once a file is bound to the movie.
        assertTrue(waitFor(() -> "tt1365050".equals(server.boundTitleOf(video)) && shown(movie, R.id.rvFiles)));
        assertTrue(texts(ProgramRunner.row(movie.findViewById(R.id.rvFiles), 0)).contains("Beasts.mp4"));

        // Played from its row and left halfway, the row shows the progress.
        ProgramRunner.row(movie.findViewById(R.id.rvFiles), 0).performClick();
        playHalfwayAndLeave();
        // The row is read fresh after the player was left; 300 of 600 s shows as 50%.
        assertTrue(waitFor(() -> texts(ProgramRunner.freshRow(movie.findViewById(R.id.rvFiles), "Beasts.mp4")).contains("50%")));
    }

    /**
     * From the show's cast, the entry after ten actors opens the whole cast, where an actor opens
     * their page listing the show.
     */
    @Test
    public void aFullCastOpensFromTheLastOfTenActors() throws Exception {
        signedInWithEpisode("Wire.S01E01.mp4");
        for (int i = 1; i <= 12; i++) {
            server.addCast("tt0306414", "nm00" + i, "Actor " + i, "Actor", "Role " + i);
        }
        FragmentActivity viewer = openShow();
        RecyclerView cast = fragment(viewer, ImdbBindTvFragment.class).getView().findViewById(R.id.rvActor);
        // The first ten, then the entry of the whole cast.
        assertTrue(waitFor(() -> cast.getAdapter() != null && cast.getAdapter().getItemCount() == 11));
        cast.scrollToPosition(10);
        ProgramRunner.row(cast, 10).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View all = fragment(viewer, ActorFragment.class).getView();
        assertTrue(waitFor(() -> texts(all).containsAll(List.of("Actor 1", "Role 1"))));
        // Clicking an actor in the whole cast opens their page, whose rvTv lists the one show.
        ProgramRunner.clickRow(all, "Actor 1");
        View actor = fragment(viewer, ActorDetailFragment.class).getView();
        RecyclerView shows = actor.findViewById(R.id.rvTv);
        assertTrue(waitFor(() -> texts(actor).contains("Actor 1")
                && shows.getAdapter() != null && shows.getAdapter().getItemCount() == 1));
    }

    /** The row of the TV page's list (the show's header first, then the episodes), laid out as the next frame would. */
    private static View episode(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // A 1080 by 8000 px layout lets the header and both episode rows get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row not yet bound yields an empty View, so texts of it is empty and waitFor keeps
        // polling where null would throw.
        return holder == null ? new View(page.getContext()) : holder.itemView;
    }

    /** The view is shown (null while the screen shows its loading page instead). */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that exists but is GONE or INVISIBLE also counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
