package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.utils.tool.ClipboardUtils;
import com.soltetec.diskpanda.view.activity.setting.ManageLinksActivity;
import com.soltetec.diskpanda.view.activity.setting.SharedLinkFilesActivity;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;
import com.soltetec.diskpanda.view.dialog.CreateLinkFragment;
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing from the drive as signed-in users reach it: share links of files (made, listed, opened
 * by another user and saved into their drive), against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SharingTest extends ProgramTest {

    private static int users;

    private String uid;

    /** A signed-in user whose drive holds apple.txt; the main screen's Files tab. */
    private View filesOfNewUser(FragmentActivity[] main) throws Exception {
        String name = "otter" + (++users);
        uid = server.addUser(name, name + "@example.com", "river-stone");
        ProgramRunner.signIn(name, "river-stone");
        server.addFile(uid, "0", "apple.txt", 10);
        main[0] = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main[0]).getView();
        assertTrue(waitFor(() -> texts(files).contains("apple.txt")));
        return files;
    }

    /** Taps the "more" icon of the list row that shows the name: the file's action sheet. */
    private static View actionSheet(FragmentActivity main, View list, String name) {
        View row = ProgramRunner.viewWithText(list, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, FileMoreActionFragment.class).getView();
    }

    @Test
    public void createCopyAndShareALinkFromTheActionSheet() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        View files = filesOfNewUser(main);

        actionSheet(main[0], files, "apple.txt").findViewById(R.id.llCopyLink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = fragment(main[0], CreateLinkFragment.class).getView();
        ((RadioButton) dialog.findViewById(R.id.rbSeven)).setChecked(true);
        dialog.findViewById(R.id.btnShare).performClick();
        TextView link = dialog.findViewById(R.id.tvLink);
        assertTrue(waitFor(() -> link.getText().length() > 0));

        List<Map<String, Object>> links = server.linksOf(uid);
        assertEquals(1, links.size());
        Map<String, Object> made = links.get(0);
        assertEquals(link.getText().toString(), made.get("url"));
        assertEquals(((TextView) dialog.findViewById(R.id.tvPsw)).getText().toString(), made.get("password"));
        assertEquals(4, made.get("password").toString().length());
        long days = ((Number) made.get("expire")).longValue() - System.currentTimeMillis() / 1000;
        assertTrue(days > 6 * 24 * 3600 && days <= 7 * 24 * 3600);
        assertEquals("7 Days", ((TextView) dialog.findViewById(R.id.tvShowTime)).getText().toString());

        dialog.findViewById(R.id.llLink).performClick();
        assertEquals(made.get("url"), ClipboardUtils.getText());

        dialog.findViewById(R.id.btnShare).performClick();
        Intent chooser = ProgramRunner.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Link:" + made.get("url") + "\nPassword:" + made.get("password"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Makes a link to the user's file as the link dialogs do (type 0 a copy link, 1 a sharing link). */
    private static String makeLink(String fid, int type, int pwd) {
        HashMap<String, Object> call = Api.INSTANCE.shareLink(new ArrayList<>(List.of(fid)), 1, 0);
        call.put("type", type);
        call.put("pwd", pwd);
        return JSON.parseObject(HttpRequest.post(call, null).asRequest().blockingFirst())
                .getJSONObject("data").getString("link");
    }

    @Test
    public void myLinksListCopyDeleteAndClear() throws Exception {
        FragmentActivity[] main = new FragmentActivity[1];
        filesOfNewUser(main);
        String fid = server.addFile(uid, "0", "pear.txt", 30);
        String copyLink = makeLink(fid, 0, 1);
        String sharingLink = makeLink(fid, 1, 0);
        String password = (String) server.linksOf(uid).get(0).get("password");

        ProgramRunner.clickRow(fragment(main[0], AccountFragment.class).getView(), "Links");
        FragmentActivity linked = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(SharedLinkFilesActivity.class, linked.getClass());
        View root = linked.findViewById(R.id.flContainer);
        assertTrue(waitFor(() -> texts(root).containsAll(List.of("pear.txt", "2 links"))));

        ProgramRunner.clickRow(root, "pear.txt");
        FragmentActivity manage = (FragmentActivity) ProgramRunner.startNext();
        assertEquals(ManageLinksActivity.class, manage.getClass());
        View pages = manage.findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> texts(pages).contains(copyLink)));
        ProgramRunner.clickRow(pages, copyLink);
        assertEquals("Link:" + copyLink + "\nPassword:" + password, ClipboardUtils.getText());

        // Edit: the copy link's delete icon cancels it on the server.
        manage.findViewById(R.id.tv_right).performClick();
        View row = ProgramRunner.viewWithText(pages, copyLink);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The rows are bound again for the edit mode (as the next frame lays them out).
        ProgramRunner.row((RecyclerView) row.getParent(), 0).findViewById(R.id.ivDelete).performClick();
        assertTrue(waitFor(() -> !texts(pages).contains(copyLink)));
        assertEquals(1, server.linksOf(uid).size());
        assertEquals(sharingLink, server.linksOf(uid).get(0).get("url"));

        // Clear on the invitation links' tab cancels the rest.
        ((androidx.viewpager.widget.ViewPager) pages).setCurrentItem(1);
        assertTrue(waitFor(() -> texts(pages).containsAll(List.of(sharingLink, "Only view"))));
        manage.findViewById(R.id.tv_title).performClick();
        ProgramRunner.viewWithText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        assertTrue(waitFor(() -> server.linksOf(uid).isEmpty() && !texts(pages).contains(sharingLink)));
    }
}
