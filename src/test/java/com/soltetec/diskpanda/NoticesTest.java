/*
 * Checks end to end that a cloud download finished on the server reaches the user as an unread
 * notice. The test signs a user in, adds an offline download task through the program's own HTTP
 * client and marks it complete on the server. It then opens the main screen's account drawer and
 * follows the Notifications row to the notice. Tapping the notice must mark it read on the server
 * and open a folder listing that shows the user's file. The shared `server` holds the user, file,
 * task and notice through every step, and each screen is taken with ProgramRunner.startNext, so
 * the clicks must come in this order.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.clickRow;
import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.file.DirectoryThroughActivity;
import com.soltetec.diskpanda.view.activity.notice.NotificationsActivity;
import com.soltetec.diskpanda.view.fragment.main.FilePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The notification screen, from the account pane: the server's notices, read by a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NoticesTest extends ProgramTest {

    @Test
    public void aFinishedCloudTaskIsNoticedAndItsTapOpensTheFolder() throws Exception {
        String uid = server.addUser("heron", "heron@example.com", "reed-bed");
        // The file goes in folder "0", the user's root, and the folder screen must list it at the
        // end. That shows the tap opened this user's files.
        server.addFile(uid, "0", "apple.txt", 5);
        Intent home = ProgramRunner.signIn("heron", "reed-bed");
        // Posting after sign-in makes the task the signed-in user's. The link's dn part carries
        // the name ubuntu.iso, which the notice text below expects.
        HttpRequest.post("offline_download/add_task")
                .param("url", new ArrayList<>(List.of("magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=ubuntu.iso")))
                .param("path", "").asRequest().blockingFirst();
        // The user has just this one task, so index 0 is it. String.valueOf turns whatever number
        // type the map holds into the id string the server takes.
        server.completeCloudTask(String.valueOf(server.cloudTasksOf(uid).get(0).get("id")));

        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist before they are looked up.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        View functions = main.findViewById(R.id.rvFunction);
        // Opening the account pane asks for the unread count: the notice puts a dot on its row.
        View preview = fragment(main, FilePreviewFragment.class).requireView();
        // The avatar tap only starts the drawer's slide. The loop below has to carry it to fully
        // open.
        preview.findViewById(R.id.ivAvatar).performClick();
        DrawerLayout drawer = preview.findViewById(R.id.drawerLayout);
        // Frame by frame, as drawing would scroll it (nothing draws here).
        for (int frame = 0; frame < 600 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // The Notifications row and its dot show up only after the unread count comes back, so the
        // check is retried. rowOf limits the dot lookup to that row's own item view.
        assertTrue(waitFor(() -> ProgramRunner.viewWithText(functions, "Notifications") != null
                && rowOf(ProgramRunner.viewWithText(functions, "Notifications")).findViewById(R.id.viewRedDot)
                        .getVisibility() == View.VISIBLE));
        clickRow(functions, "Notifications");
        // The row click asks for a new activity; startNext returns the screen that was started.
        Activity notices = ProgramRunner.startNext();
        assertEquals(NotificationsActivity.class, notices.getClass());
        assertTrue(waitFor(() -> texts(notices).contains("ubuntu.iso is downloaded")));

        // The search is confined to the list container, so only the notice row with this text is
        // clicked.
        clickRow(notices.findViewById(R.id.flContainer), "ubuntu.iso is downloaded");
        // The read flag is changed on the server by a request the tap sends. Since that request
        // does not finish at once, waitFor polls until it is true.
        assertTrue(waitFor(() -> Boolean.TRUE.equals(server.noticesOf(uid).get(0).get("read"))));
        Activity folder = ProgramRunner.startNext();
        assertEquals(DirectoryThroughActivity.class, folder.getClass());
        assertTrue(waitFor(() -> texts(folder).contains("apple.txt")));
    }

    /**
     * Climbs the parent chain until the direct parent is a RecyclerView, and returns that list
     * item. The given view must sit inside a RecyclerView; otherwise the climb reaches a parent
     * that is not a View and the cast fails.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
