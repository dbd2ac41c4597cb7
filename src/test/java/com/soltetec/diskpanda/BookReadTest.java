/*
 * Robolectric tests that drive the app's book reader from end to end. Each test puts a user and an
 * .epub built in memory on the server, signs in, opens the file from the Files tab, and starts the
 * reader from the book's detail page. Taps and button clicks then drive paging, the chapter and
 * bookmark lists, choosing a source, reading aloud, display settings and fonts. Results are
 * checked against the reader's views, SettingManager and what the server recorded. Helpers
 * register fake speech engines with the package manager and shadow MediaExtractor so it can decode
 * WAV audio. Toolbar buttons only exist after tapMiddle shows the bars, and framesUntil waits out
 * panel animations.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.read.reader.controller.ReadToolController;
import com.android.read.utils.Constant;
import com.android.read.utils.PrefsUtils;
import com.android.read.utils.SettingManager;
import com.soltetec.diskpanda.view.activity.read.ReadActivity;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.soltetec.diskpanda.view.dialog.ChooseBookSourceDialog;
import com.soltetec.diskpanda.view.dialog.ChooseLocalVoiceDialog;
import com.soltetec.diskpanda.view.dialog.ChooseVoiceDialog;
import com.soltetec.diskpanda.view.dialog.ChooseVoiceLanguageDialog;
import com.soltetec.diskpanda.view.dialog.ColorPickerDialog;
import com.soltetec.diskpanda.view.dialog.FontListDialog;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reading the drive's books, as a signed-in user opens an .epub file from the Files tab, against
 * the stand-in API server (which reads the book's chapters and keeps where the user stopped).
 */
@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: the reader keeps 400 px of a chapter's first page for its title.
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xhdpi")
public class BookReadTest extends ProgramTest {

    /**
     * Static so it outlives each test instance, since JUnit builds a new instance per test method;
     * it keeps user names distinct across the run.
     */
    private static int users;
    /**
     * Set by openBook, or by a test before detailPage; detailPage signs in as this user.
     */
    private String user;
    private String uid;

    /**
     * The reader keeps its settings' store from the first app of the process (PrefsUtils); each
     * test's app gets its own, as a fresh install would, so no test reads another's settings.
     */
    @Before
    public void freshReaderSettings() {
        // Runs before every test, so the store is bound to this test's application before any
        // reader opens.
        PrefsUtils.init(RuntimeEnvironment.getApplication(), "setting", Context.MODE_PRIVATE);
    }

    /** An epub of two chapters; the first long enough for several pages. */
    private static byte[] epub() throws Exception {
        return epub("Paragraph", "The Wheel", "The wheel turns.");
    }

    /**
     * The word starts every paragraph of the first chapter, so two books built with different
     * words, such as "Paragraph" and "Line", can be told apart by page text alone.
     */
    private static byte[] epub(String word, String lastTitle, String lastText) throws Exception {
        return book(longChapter("The River", word), "<h1>" + lastTitle + "</h1><p>" + lastText + "</p>");
    }

    /** A chapter long enough for several pages: its title, then 120 paragraphs "word n of ...". */
    private static String longChapter(String title, String word) {
        // The title comes first, so a chapter's first page shows it before paragraph 1.
        StringBuilder text = new StringBuilder("<h1>" + title + "</h1>");
        for (int i = 1; i <= 120; i++) {
            // Paragraph i reads "word i of the first chapter, …"; matching "Paragraph 1 " with its
            // trailing space finds only paragraph 1, never 10 to 19 or 100 to 120.
            text.append("<p>" + word + " ").append(i).append(" of the first chapter, where the river runs past the mill.</p>");
        }
        return text.toString();
    }

    /** The book "The Mill" by A. Writer, of the chapters' bodies in this order. */
    private static byte[] book(String... chapters) throws Exception {
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the zip before toByteArray is reached; closing writes the
        // archive's central directory, without which the bytes are not a readable zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The mimetype entry goes first, as the EPUB container format expects.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            // Chapters are numbered from 1; with three chapters this writes items c1 to c3
            // pointing at 1.xhtml to 3.xhtml, and a spine that reads them in argument order.
            for (int i = 1; i <= chapters.length; i++) {
                manifest.append("<item id=\"c" + i + "\" href=\"" + i + ".xhtml\"/>");
                spine.append("<itemref idref=\"c" + i + "\"/>");
                put(zip, "OEBPS/" + i + ".xhtml", "<html><body>" + chapters[i - 1] + "</body></html>");
            }
            // The package file is written after the loop because the manifest and spine text are
            // only complete then.
            put(zip, "OEBPS/content.opf", "<package><metadata><dc:title>The Mill</dc:title><dc:creator>A. Writer</dc:creator>"
                    + "<dc:description>A short book.</dc:description></metadata><manifest>" + manifest + "</manifest>"
                    + "<spine>" + spine + "</spine></package>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Text is stored as UTF-8, so any non-ASCII chapter text round-trips.
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** A signed-in user whose drive holds the book; its detail page opened from the Files tab. */
    private Activity openBook(String name, String fid[]) throws Exception {
        // Pre-increment, so the first call in a run gives "reader1".
        user = "reader" + (++users);
        uid = server.addUser(user, user + "@example.com", "bamboo-42");
        // The file's id comes back through the one-element array, because the method already
        // returns the detail page; the file name is only a label, and the content is always
        // epub().
        fid[0] = server.addFile(uid, "0", name, epub());
        Activity preview = detailPage(name);
        // The author appearing shows that the server's book information has reached the page.
        assertTrue(waitFor(() -> texts(preview).contains("A. Writer")));
        return preview;
    }

    /** Signed in, taps the file in the Files tab; returns the detail page it opens. */
    private Activity detailPage(String name) throws Exception {
        ProgramRunner.signIn(user, "bamboo-42");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling the main looper lets the pager's switch to its second page settle before the file
        // list's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        assertTrue(waitFor(() -> texts(files).contains(name)));
        // openFile returns the activity that tapping the named row starts.
        return ProgramRunner.openFile(files, name);
    }

    @Test
    public void readTurnPagesAndKeepThePosition() throws Exception {
        String[] fid = new String[1];
        Activity preview = openBook("mill.epub", fid);
        assertTrue(texts(preview).contains("The Mill"));

        // Paragraph 1 is on the first page, so the reader opens at the start of chapter 1.
        ReadActivity reader = startReading(preview, "Paragraph 1 ");
        assertEquals("The River", reader.readView.getChapterTitle());

        reader.readView.nextPage();
        // Polls until the page no longer holds paragraph 1, proving the turn took effect.
        assertTrue(waitFor(() -> !reader.readView.getPageContent().contains("Paragraph 1 ")));
        double percent = reader.readView.getChapterProgress();
        assertTrue("at " + percent, percent > 0);

        // The user leaves the reader: the server keeps the position, the detail page shows it.
        Instrumentation instrumentation = new Instrumentation();
        // Pausing and stopping the activity, without finishing it, is the same path as the user
        // leaving the reader.
        instrumentation.callActivityOnPause(reader);
        instrumentation.callActivityOnStop(reader);
        // The expected record is "1," then the progress the reader itself reported, then ",2", so
        // the saved position must match what the view showed.
        assertTrue(waitFor(() -> ("1," + percent + ",2").equals(server.bookProgressOf(uid, fid[0]))));
        // Only the start of the text is fixed; whatever follows "Continue 50%" on that view is not
        // checked.
        assertTrue(waitFor(() -> texts(preview).stream().anyMatch(t -> t.startsWith("Continue 50%"))));
    }

    /** Opens the book's reader from its detail page; returns it once the first page shows. */
    private static ReadActivity startReading(Activity preview, String text) throws Exception {
        // The progress view on the detail page is what starts reading.
        preview.findViewById(R.id.tvProgress).performClick();
        ReadActivity reader = (ReadActivity) ProgramRunner.startNext();
        // readView is checked for null and for being prepared before its content is read, because
        // layout finishes only after the chapter arrives.
        assertTrue(waitFor(() -> reader.readView != null && reader.readView.isPrepared
                && reader.readView.getPageContent().contains(text)));
        return reader;
    }

    /** Taps the middle of the page (the bar area). */
    private static void tapMiddle(ReadActivity reader) {
        // Flip style 3 swaps the paged view for scrollReadView (see the flip-mode test), so the
        // touch must go to whichever view is showing.
        View page = SettingManager.getInstance().getFlipStyle() == 3 ? reader.scrollReadView : reader.readView;
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a swipe.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the touch handlers, so the bars are showing when the caller clicks a toolbar
        // button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagingPastAChaptersEndOpensTheNextChapter() throws Exception {
        user = "reader" + (++users);
        uid = server.addUser(user, user + "@example.com", "bamboo-42");
        server.addFile(uid, "0", "hills.epub", book(longChapter("The River", "Paragraph"),
                longChapter("The Meadow", "Meadow"), "<h1>The Hill</h1><p>The hill is high.</p>"));
        Activity preview = detailPage("hills.epub");
        assertTrue(waitFor(() -> texts(preview).contains("A. Writer")));
        ReadActivity reader = startReading(preview, "Paragraph 1 ");

        // Past the first chapter's last page, the second is fetched from the server and shown.
        assertTrue(waitFor(() -> {
            // The lambda turns a page on each poll until text from the second chapter appears,
            // then stops turning, so the page under test stays put.
            if (!reader.readView.getPageContent().contains("Meadow")) {
                reader.readView.nextPage();
            }
            return reader.readView.getPageContent().contains("Meadow 1 ");
        }));
        assertEquals("The Meadow", reader.readView.getChapterTitle());
        // One page back from the second chapter's first page lands on the first chapter's last
        // page, which holds paragraph 120.
        reader.readView.prevPage();
        assertTrue(waitFor(() -> reader.readView.getPageContent().contains("Paragraph 120 ")));
        assertEquals("The River", reader.readView.getChapterTitle());
    }

    @Test
    public void chaptersListAndJump() throws Exception {
        String[] fid = new String[1];
        Activity preview = openBook("mill.epub", fid);
        ReadActivity reader = startReading(preview, "Paragraph 1 ");

        tapMiddle(reader);
        // The index button is only reachable because tapMiddle showed the bars.
        reader.findViewById(R.id.toolbar_index).performClick();
        Activity dirs = ProgramRunner.startNext();
        assertTrue(waitFor(() -> texts(dirs).contains("The River") && texts(dirs).contains("The Wheel")));
        clickRow(dirs.findViewById(android.R.id.content), "The Wheel");
        // Choosing a chapter closes the list and hands the choice back to the reader.
        assertTrue(dirs.isFinishing());
        assertTrue(waitFor(() -> reader.readView.getPageContent().contains("The wheel turns.")));
        assertEquals("The Wheel", reader.readView.getChapterTitle());

        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(reader);
        instrumentation.callActivityOnStop(reader);
        // The null check comes first because no position may be saved yet; after the jump the
        // record must start with chapter 2.
        assertTrue(waitFor(() -> server.bookProgressOf(uid, fid[0]) != null && server.bookProgressOf(uid, fid[0]).startsWith("2,")));
    }

    @Test
    public void chooseAnotherSourceOfTheBook() throws Exception {
        String[] fid = new String[1];
        Activity preview = openBook("mill.epub", fid);
        // Added for the same user that openBook created, so it is offered as another source of the
        // open book.
        server.addFile(uid, "0", "mill-revised.epub", epub("Line", "The Pond", "The pond is still."));
        ReadActivity reader = startReading(preview, "Paragraph 1 ");

        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_source).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseBookSourceDialog dialog = fragment(reader, ChooseBookSourceDialog.class);
        // Rows are matched only by how their text ends, "update,The Pond", which comes from the
        // revised file's last chapter title.
        assertTrue(waitFor(() -> texts(dialog.getView()).stream().anyMatch(t -> t.endsWith("update,The Pond"))));
        clickRow(dialog.getView(), "mill-revised.epub");
        dialog.getView().findViewById(R.id.tvDone).performClick();
        // Choosing a source starts a new reader activity, which must open the revised file's text.
        ReadActivity revised = (ReadActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> revised.readView != null && revised.readView.isPrepared
                && revised.readView.getPageContent().contains("Line 1 of the first chapter")));
    }

    @Test
    public void addABookmarkAndJumpToIt() throws Exception {
        String[] fid = new String[1];
        Activity preview = openBook("mill.epub", fid);
        ReadActivity reader = startReading(preview, "Paragraph 1 ");

        tapMiddle(reader);
        reader.findViewById(R.id.titlebar_action).performClick();
        // The mark button sits in a menu that animates in, so frames run until it is shown.
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_action_mark).isShown()));
        reader.findViewById(R.id.read_action_mark).performClick();
        assertTrue(waitFor(() -> server.bookmarksOf(uid, fid[0]).size() == 1));
        String mark = server.bookmarksOf(uid, fid[0]).get(0);
        // The bookmark record must start with chapter 1 and carry the marked page's opening text;
        // the record itself is the failure message.
        assertTrue(mark, mark.startsWith("1,") && mark.contains(",Paragraph 1 of the first chapter"));

        // Read on, then come back to the mark from the reader's bookmarks list.
        reader.readView.nextPage();
        assertTrue(waitFor(() -> !reader.readView.getPageContent().contains("Paragraph 1 ")));
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_index).performClick();
        Activity dirs = ProgramRunner.startNext();
        ((ViewPager) dirs.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The list activity's second pager page holds the bookmarks; the row is found by the label
        // the app gives it.
        assertTrue(waitFor(() -> texts(dirs).contains("第1章")));
        clickRow(dirs.findViewById(android.R.id.content), "第1章");
        assertTrue(dirs.isFinishing());
        assertTrue(waitFor(() -> reader.readView.getPageContent().contains("Paragraph 1 ")));
    }

    /** The device has a speech engine that speaks Chinese (Robolectric shadows TextToSpeech). */
    private static void installSpeechEngine() throws Exception {
        // Registered as a system app; chooseAnotherLocalEngine adds a second engine without that
        // flag.
        installSpeechEngine("com.example.speech", ApplicationInfo.FLAG_SYSTEM);
    }

    private static void installSpeechEngine(String name, int flags) throws Exception {
        // The package manager is the one the reader queries when it looks for speech engines.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.flags = flags;
        packages.installPackage(app);
        // The service is named after the package plus ".Engine"; the engine dialog lists it under
        // that name.
        ComponentName engine = new ComponentName(app.packageName, name + ".Engine");
        packages.addServiceIfNotPresent(engine);
        // An intent filter for the TTS service action with the default category is what lets a
        // query for speech engines match this service.
        IntentFilter speech = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        speech.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForService(engine, speech);
        // The shadow then reports Chinese as available, matching the zh-CN locale in the test's
        // @Config.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
    }

    /** Opens the book's reader and taps Listen: the device's engine is asked for, and connects. */
    private ReadActivity readAloud() throws Exception {
        installSpeechEngine();
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");
        tapMiddle(reader);
        reader.findViewById(R.id.titlebar_listen).performClick();
        // The bars slide away; the voices come from the server; the local engine is asked for.
        assertTrue(framesUntil(() -> !(reader.readController.getCurrentController() instanceof ReadToolController)));
        // The engine counts as asked for once a TextToSpeech instance exists.
        assertTrue(waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
        ((ShadowTextToSpeech) Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        // The successful init is delivered through the listener the app registered, so the reader
        // now holds a ready engine.
        return reader;
    }

    @Test
    public void readAloudWithTheLocalEngineAndStop() throws Exception {
        ReadActivity reader = readAloud();
        ShadowTextToSpeech engine = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The page is read sentence by sentence, the chapter's title first.
        assertTrue(waitFor(() -> engine.getSpokenTextList().size() > 1));
        assertEquals("The River", engine.getSpokenTextList().get(0));
        assertTrue(engine.getSpokenTextList().get(1), engine.getSpokenTextList().get(1).contains("Paragraph 1 of the first chapter"));

        reader.findViewById(R.id.read_tts_stop).performClick();
        assertTrue(framesUntil(engine::isStopped));
    }

    @Test
    public void pauseHoldsTheVoiceAndResumeSpeaksTheSentenceAgain() throws Exception {
        ReadActivity reader = readAloud();
        ShadowTextToSpeech engine = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Paused while the title is spoken: the voice stops, and no next sentence follows.
        reader.findViewById(R.id.read_tts_pause).performClick();
        // settle lets pending work run, so a next sentence queued after the pause would show up in
        // the list.
        ProgramRunner.settle();
        assertTrue(engine.isStopped());
        // Only the title was spoken, so the pause came before the next sentence was sent.
        assertEquals(List.of("The River"), engine.getSpokenTextList());

        // A second click on the same button resumes.
        reader.findViewById(R.id.read_tts_pause).performClick();
        assertTrue(waitFor(() -> engine.getSpokenTextList().size() > 2));
        // The title shows up again at index 1, so resuming repeats the interrupted sentence rather
        // than skipping to the next one.
        assertEquals("The River", engine.getSpokenTextList().get(1));
        assertTrue(engine.getSpokenTextList().get(2), engine.getSpokenTextList().get(2).contains("Paragraph 1 of the first chapter"));
    }

    @Test
    public void chooseAnotherLocalEngine() throws Exception {
        installSpeechEngine();
        installSpeechEngine("com.example.voice", 0);
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");
        tapMiddle(reader);
        reader.findViewById(R.id.titlebar_listen).performClick();
        assertTrue(framesUntil(() -> !(reader.readController.getCurrentController() instanceof ReadToolController)));
        // The system-flagged engine is the one first asked for.
        assertTrue(waitFor(() -> "com.example.speech".equals(requestedEngine())));
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ((ShadowTextToSpeech) Shadow.extract(first)).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The panel's voice button lists the device's engines; the other one is chosen.
        assertTrue(waitFor(() -> reader.findViewById(R.id.read_tts_voicer) != null));
        reader.findViewById(R.id.read_tts_voicer).performClick();
        assertTrue(framesUntil(() -> fragment(reader, ChooseLocalVoiceDialog.class) != null));
        View engines = fragment(reader, ChooseLocalVoiceDialog.class).getView();
        // Both registered engines must be listed by their service names.
        assertTrue(waitFor(() -> texts(engines).containsAll(java.util.Arrays.asList("com.example.speech.Engine", "com.example.voice.Engine"))));
        clickRow(engines, "com.example.voice.Engine");

        // Reading goes on with that engine; the choice is kept and shown on the panel.
        assertTrue(waitFor(() -> "com.example.voice".equals(requestedEngine())));
        ShadowTextToSpeech second = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        second.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(waitFor(() -> !second.getSpokenTextList().isEmpty()));
        // The first engine is stopped once the second one takes over.
        assertTrue(((ShadowTextToSpeech) Shadow.extract(first)).isStopped());
        assertEquals("com.example.voice", SettingManager.getInstance().getTTSReadVoicer(6));
        // The panel's voice button shows the chosen engine's service name, while the setting keeps
        // the package name.
        assertEquals("com.example.voice.Engine", ((android.widget.TextView) reader.findViewById(R.id.read_tts_voicer)).getText().toString());
    }

    /** The engine the app asked its last TextToSpeech for. */
    private static String requestedEngine() {
        // Null when no TextToSpeech has been made yet.
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine name is read from the platform TextToSpeech's private field by reflection.
        return last == null ? null : ReflectionHelpers.getField(last, "mRequestedEngine");
    }

    /**
     * Robolectric's MediaExtractor reads only the tracks a test registers; this one reads the WAV
     * file it is given, as a device's extractor does: one track of its PCM samples.
     */
    @Implements(MediaExtractor.class)
    public static class WavExtractor extends ShadowMediaExtractor {
        /**
         * Only the String path overload is shadowed; the reader opens its audio by file path.
         */
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                byte[] wav = java.nio.file.Files.readAllBytes(new File(path).toPath());
                // WAV headers are little-endian; in the standard 44-byte header, bytes 22 to 23
                // hold the channel count and bytes 24 to 27 the sample rate.
                ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, header.getInt(24), header.getShort(22));
                // Everything after the 44-byte header is taken as raw PCM for the one track.
                addTrack(DataSource.toDataSource(path), format, java.util.Arrays.copyOfRange(wav, 44, wav.length));
            } catch (java.io.IOException e) {
                // The override declares no checked exception, so a read failure is rethrown
                // unchecked.
                throw new java.io.UncheckedIOException(e);
            }
            // The track must be registered first, because the parent shadow opens the path by
            // looking up the data source registered with addTrack.
            super.setDataSource(path);
        }
    }

    @Test
    @Config(shadows = WavExtractor.class)
    public void readAloudWithTheServersVoiceAndStop() throws Exception {
        installSpeechEngine();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects every byte written to any AudioTrack, so the test can see that audio was
        // played.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, bytes, format) -> played.write(bytes, 0, bytes.length);
        ShadowAudioTrack.addAudioDataListener(speaker);
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");

        tapMiddle(reader);
        reader.findViewById(R.id.titlebar_listen).performClick();
        assertTrue(framesUntil(() -> !(reader.readController.getCurrentController() instanceof ReadToolController)));
        // The voices come from the server; the speech panel opens (with the device's engine first).
        assertTrue(waitFor(() -> reader.findViewById(R.id.read_tts_engine_online) != null));
        // The online voice: the server reads the page in the device language's voice; its audio is played.
        reader.findViewById(R.id.read_tts_engine_online).performClick();
        assertTrue(waitFor(() -> !server.spokenTexts().isEmpty()));
        String first = server.spokenTexts().get(0);
        // Each server record starts with the voice name and a colon; the first must hold the title
        // and the page's opening text together.
        assertTrue(first, first.startsWith("xiaoyan: The River") && first.contains("Paragraph 1 of the first chapter"));
        assertTrue(waitFor(() -> played.size() > 0));
        // The reader's presenter must report that it is playing while audio flows.
        assertTrue(reader.getTtsPresenter().isPlaying());

        // Another voice: the panel's voice list, another language, its voice; the server reads in it.
        reader.findViewById(R.id.read_tts_voicer).performClick();
        assertTrue(framesUntil(() -> fragment(reader, ChooseVoiceDialog.class) != null));
        View voices = fragment(reader, ChooseVoiceDialog.class).getView();
        // Before a language is chosen, the list shows only the device language's voices.
        assertTrue(waitFor(() -> texts(voices).contains("Xiaoyan") && !texts(voices).contains("Catherine")));
        voices.findViewById(R.id.flChooseLanguage).performClick();
        assertTrue(framesUntil(() -> fragment(reader, ChooseVoiceLanguageDialog.class) != null));
        View languages = fragment(reader, ChooseVoiceLanguageDialog.class).getView();
        // The row is looked up by the display name the test computes the same way here.
        String english = new Locale("en-US").getDisplayLanguage();
        assertTrue(waitFor(() -> texts(languages).contains(english)));
        clickRow(languages, english);
        assertTrue(waitFor(() -> texts(voices).contains("Catherine")));
        clickRow(voices, "Catherine");
        assertTrue(waitFor(() -> server.spokenTexts().stream().anyMatch(t -> t.startsWith("catherine: "))));
        // The chosen voice is kept in the settings under the key that the argument 5 selects.
        assertEquals("catherine", SettingManager.getInstance().getTTSReadVoicer(5));

        reader.findViewById(R.id.read_tts_stop).performClick();
        // Stopping must end playback as the presenter reports it.
        assertTrue(framesUntil(() -> !reader.getTtsPresenter().isPlaying()));
        // Removing the listener keeps later tests from writing into this test's buffer.
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Runs the reader's frames (its panels slide in and out) until the condition holds. */
    private static boolean framesUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 300 frames of 16 ms, so about 4.8 s of looper time, before giving up.
        for (int frame = 0; frame < 300 && !condition.getAsBoolean(); frame++) {
            // A condition that already holds gives ProgramRunner.waitFor one pass; then the main
            // looper's clock moves one frame.
            ProgramRunner.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        // Checked once more, so the result reflects the final state even when the loop ran out.
        return condition.getAsBoolean();
    }

    @Test
    public void fontSizeBrightnessBackgroundAndFlipModeSettings() throws Exception {
        Activity preview = openBook("mill.epub", new String[1]);
        ReadActivity reader = startReading(preview, "Paragraph 1 ");

        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_font).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_font_up) != null && reader.findViewById(R.id.read_font_up).isShown()));
        // The stored size is read before the tap, so the up button is expected to add exactly one.
        int size = SettingManager.getInstance().getFontSize(20);
        int pixels = reader.readView.getFontSize();
        reader.findViewById(R.id.read_font_up).performClick();
        assertEquals(size + 1, SettingManager.getInstance().getFontSize(20));
        // The view's pixel size must grow too, showing the page was laid out again.
        assertTrue(reader.readView.getFontSize() > pixels);

        // Brightness of the same panel: a step up gives the window 10%; the check hands it back to
        // the system's brightness and disables the manual controls.
        reader.findViewById(R.id.read_bright_up).performClick();
        // A step up from the starting brightness gives the window 0.1.
        assertEquals(0.1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        reader.findViewById(R.id.read_bright_check).performClick();
        // BRIGHTNESS_OVERRIDE_NONE returns brightness to the system.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
        assertFalse(reader.findViewById(R.id.read_bright_up).isEnabled());

        // A background of the same panel: the page takes its colour, and the choice is kept.
        ((ViewGroup) reader.findViewById(R.id.read_bg_container)).getChildAt(3).performClick();
        // The fourth swatch, at index 3, stores theme 3 and paints the page with read_theme3.
        assertEquals(3, SettingManager.getInstance().getReadTheme());
        assertEquals(ContextCompat.getColor(reader, R.color.read_theme3),
                ((ColorDrawable) reader.findViewById(R.id.frameLayout).getBackground()).getColor());

        // The page hides the font panel; the tool bar opens the flip modes.
        tapMiddle(reader);
        // The first tap hides the font panel and the second shows the bars again, so the settings
        // button can be reached.
        assertTrue(framesUntil(() -> !reader.readController.isShowing()));
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_setting).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_flip_scroll) != null && reader.findViewById(R.id.read_flip_scroll).isShown()));
        reader.findViewById(R.id.read_flip_scroll).performClick();
        assertTrue(framesUntil(() -> ((android.view.ViewGroup) reader.findViewById(R.id.flReadView)).getChildAt(0) == reader.scrollReadView));
        // Text is searched across the whole reader, since the scroll view shows it instead of
        // readView.
        assertTrue(waitFor(() -> texts(reader).stream().anyMatch(t -> t.contains("Paragraph 1 "))));
        // Choosing scroll stores flip style 3, the value tapMiddle checks for.
        assertEquals(3, SettingManager.getInstance().getFlipStyle());

        // In scroll mode the spacing panel's side margin is kept apart from the top and bottom one.
        float vertical = SettingManager.getInstance().getVerticalSpace(1f);
        // Both spacings are read before the change, so the check below can show that only the side
        // margin moved.
        float side = SettingManager.getInstance().getHorizonSpace(1f);
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_font).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_space_btn) != null && reader.findViewById(R.id.read_space_btn).isShown()));
        reader.findViewById(R.id.read_space_btn).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.space_horizon_btn_add) != null && reader.findViewById(R.id.space_horizon_btn_add).isShown()));
        reader.findViewById(R.id.space_horizon_btn_add).performClick();
        // One tap on the side add button adds 0.1 to the side margin and leaves the vertical
        // spacing as it was.
        assertEquals(side + 0.1f, SettingManager.getInstance().getHorizonSpace(1f), 0.001f);
        assertEquals(vertical, SettingManager.getInstance().getVerticalSpace(1f), 0.001f);
    }

    /** Opens the font list from the reader's font panel, and picks the font; returns the list. */
    private static FontListDialog chooseFont(ReadActivity reader, String name) throws Exception {
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_font).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_font_btn) != null && reader.findViewById(R.id.read_font_btn).isShown()));
        reader.findViewById(R.id.read_font_btn).performClick();
        assertTrue(framesUntil(() -> fragment(reader, FontListDialog.class) != null));
        FontListDialog fonts = fragment(reader, FontListDialog.class);
        // Waits for the list to load its names, since it may fill in after the dialog shows.
        assertTrue(waitFor(() -> texts(fonts.getView()).contains(name)));
        clickRow(fonts.getView(), name);
        // The choice takes effect only on Done.
        fonts.getView().findViewById(R.id.tvDone).performClick();
        return fonts;
    }

    @Test
    public void aDownloadedFontIsAppliedToThePage() throws Exception {
        byte[] font;
        // The font bytes come from the test classpath.
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            font = in.readAllBytes();
        }
        // The server stores the font under a file name of its own, while the app lists and picks
        // it by display name.
        server.addFont("fzfsjt.ttf", font);
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");

        chooseFont(reader, "方正仿宋简体");
        // The font comes from the server and is kept; the page is laid out again in it.
        File file = new File(Constant.DIR_FONT, "方正仿宋简体.ttf");
        // The display name becomes the stored read font once the download succeeds.
        assertTrue(waitFor(() -> "方正仿宋简体".equals(SettingManager.getInstance().getReadFont())));
        // The saved file, named after the display name plus ".ttf", must hold exactly the bytes
        // the server gave.
        assertArrayEquals(font, java.nio.file.Files.readAllBytes(file.toPath()));
        assertTrue(waitFor(() -> reader.readView.isPrepared && reader.readView.getPageContent().contains("Paragraph 1 ")));
        // The renderer's paint is reached by reflection through two private fields.
        Paint paint = ReflectionHelpers.getField(ReflectionHelpers.getField(reader.readView, "pageRenderer"), "mPaint");
        // The shadow's typeface records the file it was made from, so its family name equals the
        // saved file's name.
        assertEquals(file.getName(), shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void aFontTheServerLacksIsNotChosen() throws Exception {
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");
        String before = SettingManager.getInstance().getReadFont();
        chooseFont(reader, "华文行楷");
        // A font missing on the server ends in a "Download failed" toast.
        assertTrue(waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, SettingManager.getInstance().getReadFont());
        // Neither the setting nor a font file is left behind by the failed download.
        assertFalse(new File(Constant.DIR_FONT, "华文行楷.ttf").exists());
    }

    @Test
    public void lineSpacingAndNightMode() throws Exception {
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");

        // The font panel opens the spacing panel; more line space leaves fewer lines on the page.
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_font).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.read_space_btn) != null && reader.findViewById(R.id.read_space_btn).isShown()));
        reader.findViewById(R.id.read_space_btn).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.space_line_btn_add) != null && reader.findViewById(R.id.space_line_btn_add).isShown()));
        float space = SettingManager.getInstance().getLineSpace(1f);
        // The page's text length is measured before the change and compared after.
        int before = reader.readView.getPageContent().length();
        reader.findViewById(R.id.space_line_btn_add).performClick();
        assertEquals(space + 0.1f, SettingManager.getInstance().getLineSpace(1f), 0.001f);
        // One step of 0.1 more line space leaves fewer characters on the same page.
        assertTrue(reader.readView.getPageContent().length() < before);

        // The tool bar's day/night button: the page takes the night theme.
        tapMiddle(reader);
        // As in the settings test, the first tap hides the panel and the second shows the bars.
        assertTrue(framesUntil(() -> !reader.readController.isShowing()));
        tapMiddle(reader);
        // The night button is found by the drawable it shows, searched across the whole window.
        View night = withImage(reader.getWindow().getDecorView(), R.mipmap.ic_read_night);
        night.performClick();
        assertEquals(ContextCompat.getColor(reader, R.color.read_theme0),
                ((ColorDrawable) reader.findViewById(R.id.frameLayout).getBackground()).getColor());
        // The same image view now shows the day icon, so the button toggles.
        assertEquals(R.mipmap.ic_read_day, shadowOf(((android.widget.ImageView) night).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTextColourFromTheColourPicker() throws Exception {
        ReadActivity reader = startReading(openBook("mill.epub", new String[1]), "Paragraph 1 ");
        tapMiddle(reader);
        reader.findViewById(R.id.toolbar_font).performClick();
        assertTrue(framesUntil(() -> reader.findViewById(R.id.tvCustomColor) != null && reader.findViewById(R.id.tvCustomColor).isShown()));
        // A long press on the custom colour opens the picker; the text colour is picked and kept.
        reader.findViewById(R.id.tvCustomColor).performLongClick();
        // The picker only opens on a long press; a plain click is not used here.
        assertTrue(framesUntil(() -> fragment(reader, ColorPickerDialog.class) != null));
        View picker = fragment(reader, ColorPickerDialog.class).getView();
        // Choosing "Text" points the picker at the text colour rather than the title.
        assertTrue(ProgramRunner.clickText(picker, "Text"));
        ((ColorPickerView) withType(picker, ColorPickerView.class)).setColor(Color.RED, true);
        // The library's setColor with true also notifies its listeners, so the dialog learns the
        // new colour as if the user had picked it.
        assertTrue(ProgramRunner.clickText(picker, "Done"));
        assertEquals(Color.RED, SettingManager.getInstance().getCustomTextColor());
        Paint text = ReflectionHelpers.getField(ReflectionHelpers.getField(reader.readView, "pageRenderer"), "mPaint");
        assertEquals(Color.RED, text.getColor());
        // The title colour stays opaque black, showing that only the text colour changed.
        assertEquals(0xff000000, SettingManager.getInstance().getCustomTitleColor());
    }

    /** The first view beneath of the type, or null. */
    private static View withType(View view, Class<?> type) {
        // Depth first, pre-order: the view itself is tested before its children, and the first
        // match wins.
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The image view beneath that shows the drawable of the resource id, or null. */
    private static View withImage(View view, int drawable) {
        // A drawable is needed before its shadow can say which resource it was made from.
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                && shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withImage(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBookThatCannotBeReadShowsItsFileName() throws Exception {
        user = "reader" + (++users);
        uid = server.addUser(user, user + "@example.com", "bamboo-42");
        server.addFile(uid, "0", "broken.epub", "not a zip".getBytes(StandardCharsets.UTF_8));
        // The bytes are not a zip, so the book cannot be opened.
        Activity preview = detailPage("broken.epub");
        // book/info is refused: the page names the book by its file name.
        assertTrue(waitFor(() -> texts(preview).stream().filter("broken.epub"::equals).count() >= 2));
    }
}
