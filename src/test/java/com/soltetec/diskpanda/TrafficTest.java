package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.soltetec.diskpanda.http.HttpRequest;
import com.soltetec.diskpanda.utils.Api;
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The high-speed traffic screen (as the main screen's traffic banner and the plan screens open it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class TrafficTest extends ProgramTest {

    @Test
    public void showsTrafficUsedByDownloads() throws Exception {
        server.addUser("mole", "mole@example.com", "deep-burrow");
        ProgramRunner.signIn("mole", "deep-burrow");
        // A download reports the bytes it fetched, as DownloadService does.
        HttpRequest.post(Api.INSTANCE.uploadDownloadTraffic(300L * 1024 * 1024), null).asRequest().blockingFirst();

        Activity screen = Robolectric.buildActivity(TrafficFlowActivity.class).setup().get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.tvUsage) != null
                && "300 MB / 1 GB".equals(((TextView) screen.findViewById(R.id.tvUsage)).getText().toString())));
    }
}
