/*
 * Launches the program from its launcher intent with no one signed in. It prints the class and
 * visible texts of the screen it reaches, then asserts that screen is LoginActivity.
 */
package com.soltetec.diskpanda;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.soltetec.diskpanda.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program from its launcher, against the stand-in API server, and prints the screen it
 * reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgramTest extends ProgramTest {

    @Test
    public void loggedOutUserReachesSignIn() throws Exception {
        Activity screen = ProgramRunner.launch(ProgramRunner.launcherIntent());
        // The printed lines only help someone reading the test output; the class check at the end
        // decides pass or fail.
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : ProgramRunner.texts(screen)) {
            System.out.println("  " + text);
        }
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
