/*
 * Tests how a shared folder's owner sees its members' actions: the newest action on the folder
 * screen, the folder's log grouped per member and day, one member's actions of that day, the
 * drawer's Team Activity with its unread dot, and the comment thread these lead to. Each test
 * seeds an owner, a shared folder `Trip` with `map.png` and a member's comments, signs the owner
 * in and launches the app. It then follows taps screen by screen with `startNext`, waiting on
 * visible texts because every list loads asynchronously.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.texts;
import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.view.activity.ReplyDetailActivity2;
import com.soltetec.diskpanda.view.activity.UserActivityActivity;
import com.soltetec.diskpanda.view.activity.notice.FileNoticeActivity;
import com.soltetec.diskpanda.view.activity.notice.TeamActivityActivity;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The activity of shared folders as their owner reaches it: the folder's newest action on its
 * screen, the folder's log, one member's actions of a day, the team activity of every shared
 * folder, and a comment opened from them, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ActivityFeedTest extends ProgramTest {

    @Test
    public void aMembersCommentsShowInTheFolderLogAndOpen() throws Exception {
        String owner = server.addUser("stork", "stork@example.com", "pond-water");
        String trip = server.addFolder(owner, "0", "Trip");
        String map = server.addFile(owner, trip, "map.png", 40);
        String member = server.addUser("ibis", "ibis@example.com", "reed-grass");
        server.shareFolder(owner, trip, member, false);
        server.addComment(member, map, "Nice map");
        // Two comments by the same member on the same file and day, which the log is expected to
        // merge into one row.
        server.addComment(member, map, "Where is the river?");

        ProgramRunner.signIn("stork", "pond-water");
        // The owner signs in first, so the launcher opens the main screen.
        FragmentActivity main = (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
        View files = ProgramRunner.openFilesTab(main).getView();
        assertTrue(waitFor(() -> texts(files).contains("Trip")));
        // A tap within 200 ms of the last one counts as its repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ProgramRunner.clickRow(files, "Trip");
        FragmentActivity folder = (FragmentActivity) ProgramRunner.startNext();
        // The folder screen shows the file and the newest action, the member's comment.
        assertTrue(waitFor(() -> texts(folder).containsAll(List.of("map.png", "ibis commented"))));

        // `llAction`, the newest-action bar, opens the folder's log.
        folder.findViewById(R.id.llAction).performClick();
        Activity log = ProgramRunner.startNext();
        assertEquals(FileNoticeActivity.class, log.getClass());
        // The member's two comments of the day are one row.
        assertTrue(waitFor(() -> texts(log).containsAll(List.of("ibis commented", "map.png", "2"))));
        // The click is limited to the log's container, so text elsewhere on the screen is not
        // matched.
        ProgramRunner.clickRow(log.findViewById(R.id.flContainer), "ibis commented");
        Activity day = ProgramRunner.startNext();
        assertEquals(UserActivityActivity.class, day.getClass());
        assertTrue(waitFor(() -> texts(day).containsAll(List.of("Nice map", "Where is the river?"))));

        // The file box of the comment's row opens it.
        View row = ProgramRunner.viewWithText(day.getWindow().getDecorView(), "Nice map");
        // This walks up from the text to the view directly inside the `RecyclerView`, which is the
        // row; a text outside any `RecyclerView` would reach a non-View parent and fail the cast.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.constraintLayout).performClick();
        // The thread opens asynchronously, so the test waits for a started activity.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity thread = ProgramRunner.startNext();
        assertEquals(ReplyDetailActivity2.class, thread.getClass());
        assertTrue(waitFor(() -> texts(thread).contains("Nice map")));
    }

    /**
     * The owner's folder Trip, shared with the member, who commented "Nice map" on its map.png;
     * returns the owner's main screen, signed in.
     */
    private static FragmentActivity ownerOfTripWithAMembersComment(String ownerName, String memberName) throws Exception {
        String owner = server.addUser(ownerName, ownerName + "@example.com", "pond-water");
        String trip = server.addFolder(owner, "0", "Trip");
        String map = server.addFile(owner, trip, "map.png", 40);
        String member = server.addUser(memberName, memberName + "@example.com", "reed-grass");
        server.shareFolder(owner, trip, member, false);
        server.addComment(member, map, "Nice map");
        ProgramRunner.signIn(ownerName, "pond-water");
        return (FragmentActivity) ProgramRunner.launch(ProgramRunner.launcherIntent());
    }

    /** The red dot of the drawer's Team Activity row. */
    private static View teamActivityDot(View drawer) {
        // The row is looked up on each call, so the polls below see its current binding.
        View row = ProgramRunner.freshRow(drawer, "Activity");
        return row.findViewById(R.id.viewRedDot);
    }

    @Test
    public void theDrawersDotShowsAMembersActionsUntilTheTeamActivityIsRead() throws Exception {
        FragmentActivity main = ownerOfTripWithAMembersComment("heron", "plover");
        DrawerLayout drawerLayout = main.findViewById(R.id.drawerLayout);
        View drawer = ProgramRunner.fragment(main, AccountFragment.class).getView();
        // Opening without animation lets the drawer's rows lay out at once.
        drawerLayout.openDrawer(GravityCompat.START, false);
        // The dot shows because the member's comment has not yet been read by the owner.
        assertTrue(waitFor(() -> teamActivityDot(drawer).getVisibility() == View.VISIBLE));

        ProgramRunner.clickRow(drawer, "Activity");
        Activity team = ProgramRunner.startNext();
        // Opening Team Activity and seeing the comment marks it read.
        assertTrue(waitFor(() -> texts(team.findViewById(R.id.flContainer)).contains("Nice map")));
        drawerLayout.closeDrawer(GravityCompat.START, false);
        // Closing and reopening the drawer makes its rows bind again, after which the dot is
        // hidden with `GONE`.
        drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(waitFor(() -> teamActivityDot(drawer).getVisibility() == View.GONE));
    }

    @Test
    public void teamActivityListsTheSharedFoldersActions() throws Exception {
        FragmentActivity main = ownerOfTripWithAMembersComment("crane", "egret");
        // The drawer's Activity row is tapped directly, with the drawer closed.
        ProgramRunner.clickRow(ProgramRunner.fragment(main, AccountFragment.class).getView(), "Activity");
        Activity team = ProgramRunner.startNext();
        assertEquals(TeamActivityActivity.class, team.getClass());
        View list = team.findViewById(R.id.flContainer);
        // A comment shows its writer and text.
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("egret", "Nice map", "map.png"))));

        // Tapping the comment's row opens its reply thread, checked as the same screen the folder
        // log leads to.
        ProgramRunner.clickRow(list, "Nice map");
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity thread = ProgramRunner.startNext();
        assertEquals(ReplyDetailActivity2.class, thread.getClass());
        assertTrue(waitFor(() -> texts(thread).contains("Nice map")));
    }
}
