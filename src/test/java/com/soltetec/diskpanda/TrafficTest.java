/*
 * Checks two account screens against data put on the test server: the traffic screen after a
 * download's traffic report, and the space screen after a quota and one file are set. Each test
 * signs in a new user and records usage, through the server or the program's own API call. It then
 * builds the screen with Robolectric and reads its text views.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity;
import com.soltetec.diskpanda.view.activity.setting.SpaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The high-speed traffic screen (as the main screen's traffic banner and the plan screens open it), and the space screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TrafficTest extends ProgramTest {

    @Test
    public void showsTrafficUsedByDownloads() throws Exception {
        server.addUser("mole", "mole@example.com", "deep-burrow");
        ProgramRunner.signIn("mole", "deep-burrow");
        // A download reports the bytes it fetched, as DownloadService does.
        HttpRequest.post(Api.INSTANCE.uploadDownloadTraffic(300L * 1024 * 1024), null).asRequest().blockingFirst();

        // blockingFirst above waits for the server's answer, so the traffic is recorded before the
        // screen asks for it. 300 × 1024 × 1024 bytes show as 300 MB of the 1 GB allowance.
        Activity screen = Robolectric.buildActivity(TrafficFlowActivity.class).setup().get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.tvUsage) != null
                && "300 MB / 1 GB".equals(((TextView) screen.findViewById(R.id.tvUsage)).getText().toString())));
    }

    @Test
    public void spaceUsedIsWhatTheFilesOfTheDriveTake() throws Exception {
        String uid = server.addUser("badger", "badger@example.com", "sett-digger");
        // 10L << 30 is 10 GiB and 4L << 30 is 4 GiB, so 4.00GB used leaves 6.00GB free.
        server.setQuota(uid, 10L << 30);
        server.addFile(uid, "0", "tunnels.iso", 4L << 30);
        ProgramRunner.signIn("badger", "sett-digger");

        Activity screen = Robolectric.buildActivity(SpaceActivity.class).setup().get();
        assertEquals("Used space 4.00GB", ((TextView) screen.findViewById(R.id.tvUsedSpace)).getText().toString());
        assertEquals("Free space 6.00GB", ((TextView) screen.findViewById(R.id.tvFreeSpace)).getText().toString());
    }
}
