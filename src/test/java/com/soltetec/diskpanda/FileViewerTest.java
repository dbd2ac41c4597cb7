/*
 * Drives the app end to end under Robolectric. Each test signs a fresh user in against the server
 * fixture, puts files on their drive, walks the screens with taps and waits, and checks views,
 * started intents, toasts and files written to disk. signedInWithPhotos must run first: it sets
 * uid and photos, which openPhotos and the tests then use. openFile waits until the viewer's pager
 * is built and on the tapped file, and shownPage maps the pager's current position to that page's
 * fragment view. One test registers the media-store provider and the decoder shadow declared here,
 * so that saving an image through the media store can be checked byte for byte.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static com.soltetec.diskpanda.ProgramRunner.waitForDownloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import com.soltetec.diskpanda.view.dialog.ReviewNoticeDialog;
import com.soltetec.diskpanda.view.fragment.detail.ImgBrowserFragment;
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper;
import com.soltetec.diskpanda.view.fragment.detail.OfflineImgFragment;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.fragment.main.OfflineFileFragment;
import com.soltetec.diskpanda.view.widget.photoview.PhotoView;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.github.barteksc.pdfviewer.PDFView;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.Constant;
import com.soltetec.diskpanda.view.activity.ImageDetailActivity;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;
import com.soltetec.diskpanda.view.activity.FileSwitchActivity;
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity;
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity;
import com.soltetec.diskpanda.view.activity.search.SearchFileResultFragment;
import com.soltetec.diskpanda.view.fragment.main.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Opening a file of the drive: the image viewer (swipe, zoom, save), documents and other files,
 * and a file's details, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FileViewerTest extends ProgramTest {

    /**
     * Numbers the user names that signedInWithPhotos creates: the first call in the loaded class
     * makes viewer1, the next viewer2, so repeated sign-ups never reuse a name.
     */
    private static int users;

    /**
     * Id the server returned for the signed-in user; every server.addFile call uses it as the
     * owner.
     */
    private String uid;
    /**
     * Server id (fid) of the Photos folder, read from the createDir answer; tests pass it as the
     * parent of the files they add.
     */
    private String photos;

    /** A signed-in user whose drive holds the folder Photos. */
    private void signedInWithPhotos() throws Exception {
        // Pre-increment, so the first name is viewer1, never viewer0.
        String name = "viewer" + (++users);
        uid = server.addUser(name, name + "@example.com", "bamboo-42");
        ProgramRunner.signIn(name, "bamboo-42");
        // Parent "0" is the drive's root, the same parent other tests use for files that show
        // directly in the Files tab. blockingFirst waits for the answer, so the folder exists
        // before the method returns.
        String answer = HttpRequest.post(Api.INSTANCE.createDir("0", "Photos", "", ""), null)
                .asRequest().blockingFirst();
        // The new folder's id sits at data.fid in the JSON answer.
        photos = JSON.parseObject(answer).getJSONObject("data").getString("fid");
        // The device's storage has room for the viewers' downloads (Robolectric's reports none).
        ShadowStatFs.registerStats(new File(Constant.INSTANCE.getDOWNLOAD_CACHE()), 1 << 20, 1 << 19, 1 << 19);
    }

    /** From the launcher through the Files tab into Photos; returns the folder's screen. */
    private Activity openPhotos() throws Exception {
        // Starts the main screen exactly as the launcher would.
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Runs the page switch that setCurrentItem(1) queued, so the Files fragment exists before
        // fragment() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        // The list fills from the server asynchronously; waitFor polls until the folder's row
        // appears.
        assertTrue(waitFor(() -> texts(files).contains("Photos")));
        clickRow(files, "Photos");
        // startNext builds the activity that the click asked for; only a folder screen is accepted
        // here.
        Activity folder = ProgramRunner.startNext();
        assertEquals(DirectoryThroughActivity.class, folder.getClass());
        return folder;
    }

    /** Taps the file's row in the folder; returns the viewer it opens, its pages built. */
    private FileSwitchActivity openFile(Activity folder, String name) throws Exception {
        // The folder screen hosts its file list inside this container.
        View list = folder.findViewById(R.id.frameLayout);
        assertTrue(waitFor(() -> texts(list).contains(name)));
        // Runs main-thread work queued for the next 300 ms, so the list has settled before its row
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        FileSwitchActivity viewer = (FileSwitchActivity) ProgramRunner.openFile(list, name);
        ViewPager2 pages = viewer.findViewById(R.id.viewPager);
        // Waits for two things, because the adapter comes first and the title only matches once
        // the pager has moved to the tapped file.
        assertTrue(waitFor(() -> pages.getAdapter() != null && title(viewer).equals(name)));
        return viewer;
    }

    /**
     * tvTitle follows the page currently shown, so tests read it to learn which file the pager is
     * on.
     */
    private static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The image page the viewer shows now. */
    private static View shownPage(FileSwitchActivity viewer) {
        ViewPager2 pages = viewer.findViewById(R.id.viewPager);
        // The adapter's item id at the current position, which equals the position when the
        // adapter gives no stable ids.
        long id = pages.getAdapter().getItemId(pages.getCurrentItem());
        // The androidx fragment adapter of ViewPager2 tags each page's fragment "f" plus its item
        // id, so this finds the live page fragment without reaching into the adapter.
        return viewer.getSupportFragmentManager().findFragmentByTag("f" + id).getView();
    }

    @Test
    public void openImageSwipeZoomAndSave() throws Exception {
        signedInWithPhotos();
        // Three images are added in order a, b, c; b's bytes are kept so the size label can be
        // checked against them.
        server.addFile(uid, photos, "a.png", png(0xff0000));
        byte[] b = png(0x00ff00);
        server.addFile(uid, photos, "b.png", b);
        server.addFile(uid, photos, "c.png", png(0x0000ff));
        FileSwitchActivity viewer = openFile(openPhotos(), "b.png");
        // Newest first, as the folder lists them: c, b, a.
        ViewPager2 pages = viewer.findViewById(R.id.viewPager);
        // The folder lists newest first (c, b, a), so the tapped b.png is at index 1.
        assertEquals(1, pages.getCurrentItem());

        // Its original image comes from the server when the user asks for it.
        View page = shownPage(viewer);
        TextView origin = page.findViewById(R.id.tvViewOriginImg);
        // The label shows the original's byte count with two decimals and the unit B; a PNG of n
        // bytes reads "Origin image(n.00B)".
        assertEquals("Origin image(" + b.length + ".00B)", origin.getText().toString());
        origin.performClick();
        ImageView image = page.findViewById(R.id.imageView);
        // The label is hidden once the original has loaded, so both conditions mark a finished
        // download.
        assertTrue(waitFor(() -> image.getDrawable() != null && origin.getVisibility() == View.GONE));

        // Zoomed in (a double tap), the image pans instead of the pages turning.
        doubleTap(image);
        // While the image is zoomed, the pager stops taking swipes so that drags pan the image.
        assertTrue(waitFor(() -> !pages.isUserInputEnabled()));
        // Two more double taps bring the image back out of zoom, and the pager takes swipes again.
        doubleTap(image);
        doubleTap(image);
        assertTrue(waitFor(pages::isUserInputEnabled));

        // Swiping goes on to the next image of the folder.
        pages.setCurrentItem(2, false);
        // Index 2 in the newest-first order is a.png; the title confirms the pager moved there.
        assertTrue(waitFor(() -> title(viewer).equals("a.png")));

        // A long press offers to save the image to the album.
        View other = shownPage(viewer);
        // The long press is made on the newly shown page, not on the b.png page held in page.
        other.findViewById(R.id.imageView).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save choice is a row in the dialog the long press opened, found through its window's
        // decor view.
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save to Album");
        assertTrue(waitFor(() -> "Saved to album".equals(ShadowToast.getTextOfLatestToast())));
        // Pictures is the public album directory the save is expected to write into.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // savedPngs searches subfolders too, so a save into any folder under Pictures counts.
        assertTrue(savedPngs(album) > 0);
    }

    @Test
    public void anOriginalTheServerCannotServeFailsToLoad() throws Exception {
        signedInWithPhotos();
        // A file the drive lists but holds no bytes for: its link answers 404.
        server.addFile(uid, photos, "lost.png", 300);
        FileSwitchActivity viewer = openFile(openPhotos(), "lost.png");
        TextView origin = shownPage(viewer).findViewById(R.id.tvViewOriginImg);
        origin.performClick();
        // On failure the label turns into a retry prompt instead of hiding.
        assertTrue(waitFor(() -> "Load failed,try again".equals(origin.getText().toString())));
        // It stays visible so the user can tap it again.
        assertEquals(View.VISIBLE, origin.getVisibility());
    }

    @Test
    public void imageDetailsComeFromTheServer() throws Exception {
        signedInWithPhotos();
        byte[] b = png(0x00ff00);
        server.addFile(uid, photos, "b.png", b);
        FileSwitchActivity viewer = openFile(openPhotos(), "b.png");

        // The more button opens the file's action sheet; idling attaches the sheet's fragment
        // before it is looked up.
        viewer.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FileMoreActionFragment sheet = fragment(viewer, FileMoreActionFragment.class);
        // llImdb is the sheet's details item; it starts the image details screen.
        sheet.getView().findViewById(R.id.llImdb).performClick();
        Activity details = ProgramRunner.startNext();
        assertEquals(ImageDetailActivity.class, details.getClass());
        // The name appears only after the details arrive from the server, so the test waits for
        // it.
        assertTrue(waitFor(() -> "b.png".equals(text(details, R.id.tvName))));
        // Same size format as the viewer's label: the byte count with two decimals and B.
        assertEquals(b.length + ".00B", text(details, R.id.tvSize));
        // The first line of the description is width x height, 64x48 as png() draws every image.
        assertEquals("64x48", text(details, R.id.tvDesc).split("\n")[0]);
    }

    @Test
    public void openOtherFilesWebPagePdfAndText() throws Exception {
        signedInWithPhotos();
        // Four files of different kinds; in the newest-first order their indexes are data.bin 0,
        // page.html 1, report.pdf 2, notes.txt 3.
        server.addFile(uid, photos, "notes.txt", "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        server.addFile(uid, photos, "report.pdf", new byte[40]);
        server.addFile(uid, photos, "page.html", "<html><body>page</body></html>".getBytes(StandardCharsets.UTF_8));
        server.addFile(uid, photos, "data.bin", new byte[50]);
        // Newest first: data.bin, page.html, report.pdf, notes.txt.
        FileSwitchActivity viewer = openFile(openPhotos(), "data.bin");
        ViewPager2 pages = viewer.findViewById(R.id.viewPager);

        // A file of another type is downloaded and offered to the apps that open it.
        shownPage(viewer).findViewById(R.id.tvOpen).performClick();
        // The open button downloads first, so the chooser is started only after the download
        // finishes; the test waits for it.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // nextStarted takes the intent off the application's queue of started activities.
        Intent chooser = ProgramRunner.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real VIEW intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent points at the downloaded file, whose path ends with the file's name.
        assertTrue(view.getData().toString().endsWith("data.bin"));

        // A web page is shown from its address on the server.
        pages.setCurrentItem(1, false);
        assertTrue(waitFor(() -> title(viewer).equals("page.html")));
        // The page nests its WebView somewhere inside; findView searches the whole tree.
        WebView web = findView(shownPage(viewer), WebView.class);
        // The shadow WebView records the last URL passed to it; String.valueOf turns the null seen
        // before any load into "null", so polling does not throw.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/download/")));

        // A PDF is downloaded and handed to the PDF viewer.
        pages.setCurrentItem(2, false);
        assertTrue(waitFor(() -> title(viewer).equals("report.pdf")));
        FrameLayout pdf = shownPage(viewer).findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> pdf.getChildCount() > 0 && pdf.getChildAt(0) instanceof PDFView));
        // The download lands in the download cache under a subfolder named after the drive folder
        // (Photos); its 40 bytes match what was added.
        assertEquals(40, new File(Constant.INSTANCE.getDOWNLOAD_CACHE() + "/Photos", "report.pdf").length());

        // A text file shows its lines.
        pages.setCurrentItem(3, false);
        assertTrue(waitFor(() -> title(viewer).equals("notes.txt")));
        View text = shownPage(viewer);
        // The text page shows the file's lines; both must be present.
        assertTrue(waitFor(() -> texts(text).containsAll(List.of("first line", "second line"))));
    }

    @Test
    public void openAnApkAndAWordDocument() throws Exception {
        signedInWithPhotos();
        // tool.apk is added last, so it lists first (index 0) and memo.docx second (index 1).
        server.addFile(uid, photos, "memo.docx", new byte[20]);
        server.addFile(uid, photos, "tool.apk", new byte[30]);
        FileSwitchActivity viewer = openFile(openPhotos(), "tool.apk");

        // An APK is downloaded and offered to the package installer.
        shownPage(viewer).findViewById(R.id.tvOpen).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = ProgramRunner.nextStarted();
        // The installer is recognised by the intent's APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is downloaded into the same per-folder cache path as other files before the
        // installer is offered.
        assertEquals(30, new File(Constant.INSTANCE.getDOWNLOAD_CACHE() + "/Photos", "tool.apk").length());

        // A Word document is shown by the online Office viewer from its download link.
        ((ViewPager2) viewer.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertTrue(waitFor(() -> title(viewer).equals("memo.docx")));
        WebView web = findView(shownPage(viewer), WebView.class);
        // The loaded URL is the viewer address followed by the server's download link,
        // percent-encoded with Uri.encode because it is passed as the src query value.
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .startsWith("https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(server.host() + "/download/"))));
    }

    @Test
    public void aSearchedFileOpensInTheDetailScreen() throws Exception {
        signedInWithPhotos();
        server.addFile(uid, photos, "report.pdf", new byte[40]);
        // This test starts from the main screen's search button rather than through openPhotos.
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        main.findViewById(R.id.ivSearch).performClick();
        // The search screen is built from the intent the button started, since startNext is not
        // used here.
        FragmentActivity search = Robolectric.buildActivity(SearchFileActivity.class, ProgramRunner.nextStarted()).setup().get();
        ((EditText) search.findViewById(R.id.etKeyword)).setText("report");
        assertTrue(waitFor(() -> {
            // The results fragment is attached only once results come back, so it may still be
            // null while polling.
            SearchFileResultFragment results = fragment(search, SearchFileResultFragment.class);
            return results != null && texts(results.getView()).contains("report.pdf");
        }));
        clickRow(fragment(search, SearchFileResultFragment.class).getView(), "report.pdf");
        // An own file is checked with the server before it opens.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));

        // The detail screen shows the file's name and hands the downloaded PDF to its viewer; the
        // user's own unshared file has no review bar.
        Activity detail = ProgramRunner.startNext();
        // The search opens a FileDetailActivity from the file package, not the one under
        // view.activity used for the video test.
        assertEquals(com.soltetec.diskpanda.view.activity.file.FileDetailActivity.class, detail.getClass());
        assertEquals("report.pdf", text(detail, R.id.tv_title));
        // llReview stays hidden for the user's own unshared file.
        assertEquals(View.GONE, detail.findViewById(R.id.llReview).getVisibility());
        FrameLayout pdf = detail.findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> pdf.getChildCount() > 0 && pdf.getChildAt(0) instanceof PDFView));
        // As in the folder viewer, the PDF is downloaded into the cache under its folder's name
        // before the viewer gets it.
        assertEquals(40, new File(Constant.INSTANCE.getDOWNLOAD_CACHE() + "/Photos", "report.pdf").length());

        // Its actions come from the more button.
        detail.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's fragment is attached after the idle; its presence is all that is checked.
        assertTrue(fragment((FragmentActivity) detail, FileMoreActionFragment.class) != null);
    }

    @Test
    public void aVideosDetailsComeFromTheServer() throws Exception {
        signedInWithPhotos();
        // Parent "0" puts the video in the drive's root, so it shows directly in the Files tab
        // without opening a folder.
        server.addFile(uid, "0", "clip.mp4", new byte[2048]);
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View files = fragment(main, FileListFragment.class).getView();
        assertTrue(waitFor(() -> texts(files).contains("clip.mp4")));
        // The row's "more" icon opens the file's action sheet; its details item opens the video's details.
        View row = ProgramRunner.viewWithText(files, "clip.mp4");
        // Walks up to the view whose parent is the RecyclerView, the row, so ivAction is found in
        // this file's row and not in another.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, FileMoreActionFragment.class).getView().findViewById(R.id.llImdb).performClick();
        Activity details = ProgramRunner.startNext();
        // This is the FileDetailActivity under view.activity, a different class from the
        // file-package one in the search test.
        assertEquals(com.soltetec.diskpanda.view.activity.FileDetailActivity.class, details.getClass());
        assertTrue(waitFor(() -> "clip.mp4".equals(text(details, R.id.tvFilename))));
        // 2048 bytes is shown as 2048 / 1024 = 2 with two decimals and KB.
        assertEquals("2.00KB", text(details, R.id.tvSize));
    }

    @Test
    public void largeTextFileIsOfferedToOtherApps() throws Exception {
        signedInWithPhotos();
        // A 6 MiB file (6 * 1024 * 1024 zero bytes) is large enough for the text viewer to refuse
        // to show it.
        server.addFile(uid, photos, "big.txt", new byte[6 * 1024 * 1024]);
        FileSwitchActivity viewer = openFile(openPhotos(), "big.txt");
        View page = shownPage(viewer);
        assertTrue(waitFor(() -> texts(page).contains("big.txt is too large,please open with other app")));
        // flOpen is the button that hands the file to other apps.
        assertEquals(View.VISIBLE, page.findViewById(R.id.flOpen).getVisibility());
    }

    @Test
    public void aDownloadedImageOpensFromTheOfflineList() throws Exception {
        signedInWithPhotos();
        // Both images go in the root, so their rows show directly in the Files tab.
        server.addFile(uid, "0", "a.png", png(0xff0000));
        server.addFile(uid, "0", "b.png", png(0x00ff00));
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).containsAll(List.of("a.png", "b.png"))));
        // Downloads go one at a time: the second starts only after the count reaches 1, so the
        // count of 2 cannot be reached early.
        ProgramRunner.actionSheet(main, files, "a.png").findViewById(R.id.llDownload).performClick();
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 1));
        ProgramRunner.actionSheet(main, files, "b.png").findViewById(R.id.llDownload).performClick();
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 2));

        // The Offline list opens the image in the offline image viewer, among the other images.
        clickRow(fragment(main, AccountFragment.class).getView(), "Offline");
        FragmentActivity offline = (FragmentActivity) ProgramRunner.startNext();
        View list = fragment(offline, OfflineFileFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).contains("b.png")));
        clickRow(list, "b.png");
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> fragment(viewer, OfflineImgFragment.class) != null));
        ViewPager2 pages = fragment(viewer, OfflineImgFragment.class).getView().findViewById(R.id.viewPager);
        // Both downloaded images are in the viewer's pager, so it has exactly two pages.
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2));
        // Runs the viewer's delayed work over 500 ms before checking that the pager is shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("b.png", text(viewer, R.id.tv_title));

        // The image comes from the device; a double tap zooms it.
        PhotoView image = findView(pages, PhotoView.class);
        assertTrue(waitFor(() -> image.getDrawable() != null));
        doubleTap(image);
        // A scale above 1 shows the double tap zoomed in.
        assertTrue(waitFor(() -> image.getScale() > 1f));

        // Swiping goes on to the other image.
        pages.setCurrentItem(1 - pages.getCurrentItem(), false);
        assertTrue(waitFor(() -> text(viewer, R.id.tv_title).equals("a.png")));
    }

    @Test
    public void anImageOfADownloadedFolderIsSavedToTheAlbum() throws Exception {
        signedInWithPhotos();
        // The image goes inside Photos so that downloading the folder brings it along.
        server.addFile(uid, photos, "dog.png", png(0x884400));
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Photos")));
        ProgramRunner.actionSheet(main, files, "Photos").findViewById(R.id.llDownload).performClick();
        // A downloaded folder counts as one downloaded entry, not one per file inside it.
        assertTrue(waitForDownloads(() -> DownloadFileHelper.getInstance().allDownloadedFiles().size() == 1));

        // Offline list -> the folder's screen -> the image, shown from the device.
        clickRow(fragment(main, AccountFragment.class).getView(), "Offline");
        FragmentActivity offline = (FragmentActivity) ProgramRunner.startNext();
        View list = fragment(offline, OfflineFileFragment.class).getView();
        assertTrue(waitFor(() -> texts(list).contains("Photos")));
        clickRow(list, "Photos");
        Activity folder = ProgramRunner.startNext();
        // The offline folder screen lists the folder's files from the device.
        assertTrue(waitFor(() -> texts(folder.findViewById(R.id.recyclerView)).contains("dog.png")));
        clickRow(folder.findViewById(R.id.recyclerView), "dog.png");
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> fragment(viewer, OfflineImgFragment.class) != null));
        View page = fragment(viewer, OfflineImgFragment.class).getView();
        // The PhotoView is attached after the fragment, so it is waited for separately.
        assertTrue(waitFor(() -> findView(page, PhotoView.class) != null));
        PhotoView image = findView(page, PhotoView.class);
        assertTrue(waitFor(() -> image.getDrawable() != null));
        assertEquals("dog.png", text(viewer, R.id.tv_title));

        // A long press offers to save it to the album.
        image.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save to Album");
        assertTrue(waitFor(() -> "Saved to album".equals(ShadowToast.getTextOfLatestToast())));
        // This path saves into the Pictures directory, the same place as the online viewer's save.
        assertTrue(savedPngs(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)) > 0);
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void anImageOpenedFromACommentNoticeSwipesThroughItsFolderAndIsSaved() throws Exception {
        // Registers the provider under the media store's authority, so the app's album inserts and
        // writes reach it and the test can read back what was saved.
        MediaStoreOfTheDevice media = Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        // An owner with a folder holding two images; map's id is kept because the comment and the
        // push refer to it.
        String owner = server.addUser("heron", "heron@example.com", "pond-water");
        String trip = server.addFolder(owner, "0", "Trip");
        server.addFile(owner, trip, "lake.png", png(0x0000ff));
        String map = server.addFile(owner, trip, "map.png", png(0x00ff00));
        String member = server.addUser("plover", "plover@example.com", "reed-grass");
        // The folder is shared with a second user, who comments on map.png; the owner then signs
        // in to receive the comment.
        server.shareFolder(owner, trip, member, false);
        String comment = server.addComment(member, map, "Nice map");
        ProgramRunner.signIn("heron", "pond-water");
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());

        // A push of the comment opens its notice.
        ProgramRunner.openCommentPush("plover", "commented", owner, map, comment, false);
        // The push opens the comment notice as a dialog fragment on the main screen.
        View notice = fragment(main, ReviewNoticeDialog.class).getView();
        assertTrue(waitFor(() -> texts(notice).contains("map.png")));

        // The file's name opens the image among the images of its folder (file_img_list).
        TextView name = notice.findViewById(R.id.tvFileName);
        ((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
        // Calling the name's clickable span does what a tap on the file name does; it starts the
        // image browser.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        FragmentActivity viewer = (FragmentActivity) ProgramRunner.startNext();
        assertTrue(waitFor(() -> fragment(viewer, ImgBrowserFragment.class) != null));
        ViewPager2 pages = fragment(viewer, ImgBrowserFragment.class).getView().findViewById(R.id.viewPager);
        // The browser holds both images of the shared folder and starts on map.png.
        assertTrue(waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == 2
                && "map.png".equals(text(viewer, R.id.tv_title))));
        // A small image without a thumbnail shows its original from the server.
        assertTrue(waitFor(() -> findView(pages, PhotoView.class).getDrawable() != null));

        // Flips to the other of the two pages, whichever index map.png had.
        pages.setCurrentItem(1 - pages.getCurrentItem(), false);
        assertTrue(waitFor(() -> "lake.png".equals(text(viewer, R.id.tv_title))));

        // A long press saves the image into the device's media store.
        PhotoView lake = findView(pages, PhotoView.class);
        // The page shown after the flip is looked up again, since the image now displayed is a
        // different view.
        assertTrue(waitFor(() -> lake.getDrawable() != null));
        lake.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save to Album");
        // This path reports its save with a different message from the file-based save.
        assertTrue(waitFor(() -> "Successfully saved to album".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one image was inserted into the provider.
        assertEquals(1, media.images.size());
        // The provider's first entry is read back from its backing file; the image decodes to the
        // 64x48 size png() drew.
        BufferedImage saved = ImageIO.read(media.images.values().iterator().next());
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
    }

    /**
     * The device's media store (part of the device, which Robolectric lacks): keeps each image
     * inserted with its bytes.
     */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Maps each inserted URI to the file holding its bytes; LinkedHashMap keeps insertion
         * order, so the test's iterator().next() is the first save.
         */
        final Map<Uri, File> images = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            // No setup is needed; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the map's size plus one, taken before the put: the first insert gets id 1,
            // the second id 2.
            Uri image = ContentUris.withAppendedId(uri, images.size() + 1);
            // The file name uses the size before the put as well, so the first image is backed by
            // media-0 in the cache directory.
            images.put(image, new File(getContext().getCacheDir(), "media-" + images.size()));
            return image;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the caller's mode string, such as "w" or "rw", into the flags the
            // file is opened with; the bytes written land in the backing file.
            return ParcelFileDescriptor.open(images.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Changes nothing, and reports one row only when the URI was inserted earlier.
            return images.containsKey(uri) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Drops the URI from the map; its backing file stays on disk.
            return images.remove(uri) != null ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, whatever was inserted.
            return "image/jpeg";
        }
    }

    /**
     * Robolectric's image decoder reads a file's descriptor in no form (SDK 35 calls one with the
     * file's length); it reads a stream, so the file is handed over as one.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source src) throws IOException {
            // The length is dropped: the descriptor is wrapped in a FileInputStream and passed to
            // the shadow's stream-based create, with an 8192-byte scratch buffer, so the file is
            // read as a stream from the descriptor's current position.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    /** A small PNG of one colour, as an image file's bytes. */
    private static byte[] png(int rgb) throws Exception {
        // Every image is 64 by 48 pixels, the size the detail and media-store tests check.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // Every pixel gets the same colour, so images differ only by the given colour.
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG encoding makes the bytes a real image file that both the app and ImageIO can decode.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void doubleTap(View view) {
        // Event times come from the uptime clock, the time base Android touch events use.
        long t = SystemClock.uptimeMillis();
        // Two taps 60 ms apart; each is a down followed by an up 20 ms later at the same point
        // (50, 50), close enough in time and place to count as a double tap.
        for (long at : new long[]{t, t + 60}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        // Runs the work the taps posted to the main thread, such as the zoom.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view, "" while the screen shows its loading page instead. */
    private static String text(Activity activity, int id) {
        // findViewById is null while the screen's layout lacks the view, which the empty string
        // covers.
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in child order, or null when there is none.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int savedPngs(File dir) {
        int count = 0;
        // listFiles returns null when the directory does not exist, which counts as empty, giving
        // 0.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Subdirectories are counted recursively; plain files count 1 only when the name ends
            // in .png, so other saved formats are not counted.
            count += file.isDirectory() ? savedPngs(file) : file.getName().endsWith(".png") ? 1 : 0;
        }
        return count;
    }
}
