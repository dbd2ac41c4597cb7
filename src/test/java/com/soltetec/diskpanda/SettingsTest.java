/*
 * Checks the settings a freshly signed-in user reaches: the theme chooser, the language switch
 * that restarts the app, and the speed test of download groups with its report. Screens are built
 * with Robolectric, and dialogs are found through their fragments or ShadowDialog. The main looper
 * is idled after clicks so that fragment transactions are committed before views are read. Each
 * result is checked in up to three places: SettingManager or the skin manager, the colours and
 * texts of screens that are already open, and what the server recorded.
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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.SettingManager;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.setting.SettingActivity;
import com.soltetec.diskpanda.view.dialog.ChooseThemeModeFragment;
import com.soltetec.diskpanda.view.dialog.IpLocationDialog;
import com.soltetec.diskpanda.view.dialog.TestSpeedDialogFragment;
import com.soltetec.diskpanda.view.dialog.TestSpeedFeedBackDialog;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.widget.SkinSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import skin.support.SkinCompatManager;

/** Settings as a signed-in user reaches them from the account pane: the theme and the language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SettingsTest extends ProgramTest {

    /** The main screen of a signed-in user. */
    private static FragmentActivity main(String name, String password) throws Exception {
        server.addUser(name, name + "@example.com", password);
        // signIn returns the intent that the main screen is built from.
        return Robolectric.buildActivity(MainActivity.class, ProgramRunner.signIn(name, password)).setup().get();
    }

    /** The off colour of the settings screen's mobile-data switch. */
    private static int offTrack(Activity settings) {
        SkinSwitchButton button = settings.findViewById(R.id.sbMobileData);
        // The tint list's default colour is the one compared before and after a theme change.
        return button.getTrackTintList().getDefaultColor();
    }

    /** Lays the dialog's window out on a phone's screen, as its next frame would. */
    private static boolean layOut(View window) {
        // EXACTLY specs force a 1080 by 1920 size, so the window's views get real bounds before
        // text lookups and clicks use them.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        // Always true, so it can sit first in a && chain inside waitFor and lay the window out
        // again on every poll.
        return true;
    }

    @Test
    public void lightThemeRecoloursOpenScreens() throws Exception {
        FragmentActivity main = main("wren", "hedge-row");
        View pane = fragment(main, AccountFragment.class).requireView();
        pane.findViewById(R.id.llSetting).performClick();
        Activity settings = ProgramRunner.startNext();
        assertEquals(SettingActivity.class, settings.getClass());
        // The colour before any change is checked so that the final assertion proves an already
        // open screen was recoloured.
        assertEquals(Color.parseColor("#FF3A3D45"), offTrack(settings));

        pane.findViewById(R.id.llTheme).performClick();
        // Idling commits the transaction that shows ChooseThemeModeFragment.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = fragment(main, ChooseThemeModeFragment.class).requireView().findViewById(R.id.recyclerView);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.theme_light),
                ProgramRunner.texts(ProgramRunner.row(rows, 1)).get(0));
        ProgramRunner.row(rows, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is stored as Light with night mode off, and the skin in use is named white.
        assertEquals("Light", SettingManager.INSTANCE.getThemeMode());
        assertFalse(SettingManager.INSTANCE.isNightMode());
        assertEquals("white", SkinCompatManager.getInstance().getCurSkinName());
        // Both the account pane's label and the settings screen opened earlier change in place,
        // without being recreated.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.theme_light),
                ((TextView) pane.findViewById(R.id.tvTheme)).getText().toString());
        assertEquals(Color.parseColor("#FFD8DBE2"), offTrack(settings));
    }

    @Test
    public void switchToEnglish() throws Exception {
        main("finch", "seed-cake");
        // The process-wide default locale is saved, because the language switch changes it for
        // every later test.
        Locale device = Locale.getDefault();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.flLanguage).performClick();
        // The language chooser is a dialog reached through ShadowDialog. It is laid out first so
        // that clickText can find the English row.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layOut(sheet);
        assertTrue(ProgramRunner.clickText(sheet, settings.getString(R.string.english)));

        assertEquals("english", SettingManager.INSTANCE.getLanguage());
        // The new locale is captured and the device locale restored before asserting, so a failure
        // cannot leave the process in English.
        Locale shown = Locale.getDefault();
        Locale.setDefault(device);
        assertEquals(Locale.ENGLISH, shown);
        // The settings screen finishes, and a new MainActivity is requested with CLEAR_TASK, which
        // drops the old task.
        assertTrue(settings.isFinishing());
        Intent restart = ProgramRunner.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void speedTestOfTheDownloadGroupsChoosesOneAndReportsIt() throws Exception {
        // Two groups: Near with a 256 KiB payload to measure, and Far with none, which the dialog
        // must show as Connection failed.
        server.addDownloadGroup("7", "Near", true, new byte[256 * 1024]);
        server.addDownloadGroup("9", "Far", false, null);
        // The expected country text is DE's display name in the JVM's default locale, the form
        // both dialogs are checked against.
        server.setIpCountry("DE");
        String country = new Locale("", "DE").getDisplayCountry();
        String uid = server.addUser("robin", "robin@example.com", "worm-cast");
        // A file to request a download for once a group is chosen, so the server can record which
        // group serves the user.
        String fid = server.addFile(uid, "0", "notes.txt", new byte[16]);
        ProgramRunner.signIn("robin", "worm-cast");
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.flTestSpeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is then polled: each round lays its window out again before reading texts,
        // and it is done when one group shows Connection failed and another a rate ending in /s.
        View test = fragment(settings, TestSpeedDialogFragment.class).requireView();
        // The suggested group is measured, the one that can't be reached fails.
        assertTrue(waitFor(() -> layOut(test.getRootView()) && texts(test).contains("Connection failed")
                && texts(test).stream().anyMatch(text -> text.endsWith("/s"))));
        assertTrue(texts(test).contains(country));
        test.findViewById(R.id.tvLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The location dialog opened from tvLocation names the same country.
        assertTrue(texts(fragment(settings, IpLocationDialog.class).requireView()).contains(country));

        // The chosen group serves the next downloads.
        clickRow(test, "Near");
        // A download URL request for the file is made directly and awaited with blockingFirst; the
        // server then names group 7 as the user's.
        HttpRequest.post(Api.INSTANCE.fileDownloadUrl(new ArrayList<>(List.of(fid)), "", null, null), null).asRequest().blockingFirst();
        assertEquals("7", server.downloadGroupOf(uid));

        // The results are reported with a note.
        test.findViewById(R.id.tvReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View report = fragment(settings, TestSpeedFeedBackDialog.class).requireView();
        ((EditText) report.findViewById(R.id.editText)).setText("Slow at night");
        report.findViewById(R.id.tvSend).performClick();
        // Sending runs asynchronously, so the test polls until the one report reaches the server.
        assertTrue(waitFor(() -> server.speedReports().size() == 1));
        JSONObject sent = server.speedReports().get(0);
        assertEquals("Slow at night", sent.getString("content"));
        assertEquals(country, sent.getString("ip_location"));
        // The entry at index 1 of speed carries 0, the value reported for the group that failed.
        assertEquals("0", sent.getJSONArray("speed").getJSONObject(1).getString("speed"));
    }
}
