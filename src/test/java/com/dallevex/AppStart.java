/*
 * Walks the app's screens in one test, starting from the launcher activity. Each screen is settled
 * until it starts another, drawn to a numbered picture and checked against the expected order. The
 * next activity is then built from the intent the screen started. The reached list is shared by
 * save, which numbers each picture from it, and by the final count check. The server is stopped in
 * the finally block even when an assertion fails.
 */
package com.dallevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dallevex.activity.HomePageFragmentActivity;
import com.dallevex.activity.LoginMGActivity;
import com.dallevex.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformServer;

/**
 * Starts the app as a phone would (`mvn -B test -Dtest=AppStart`): the server stand-in runs and the
 * proxy setting points at it, the launcher activity starts, and each screen the app opens is
 * followed, drawn to target/screens/NN-Name.png and named on the output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Resolved against the buildDir system property, falling back to target when it is unset.
     */
    private final File dir = new File(System.getProperty("buildDir", "target"), "screens");
    /**
     * Names of saved pictures, in order; its size also gives the next picture number.
     */
    private final List<String> reached = new ArrayList<String>();

    @Test
    public void launcherReachesTheHomeShell() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            dir.mkdirs();
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Index i of the loop picks the class the current screen must have.
            Class<?>[] expected = {WelcomeActivity.class, HomePageFragmentActivity.class, LoginMGActivity.class};
            for (int i = 0; ; i++) {
                // Settling comes before saving, so the picture shows the screen after its
                // background work has run.
                Intent next = settle(screen);
                save(screen);
                // Checked after saving, so an unexpected screen still leaves its picture.
                assertEquals(expected[i], screen.getClass());
                if (next == null) {
                    break;
                }
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Fails if the walk stopped early, e.g. after two screens when three are expected.
            assertEquals(expected.length, reached.size());
        } finally {
            server.stop();
            System.out.println("Screens reached: " + reached + " (pictures in " + dir + ")");
        }
    }

    /** Lets the screen's background work and timers run (1.5 s, or up to 3 s until it opens another); returns that one. */
    private static Intent settle(Activity screen) throws InterruptedException {
        // At least 30 rounds (about 1.5 s with the 50 ms sleeps) always run; after that the loop
        // stops at the first round that sees a started activity, or at 60 rounds. A screen that
        // starts another in round 10 still runs to round 30.
        for (int i = 0; i < 60 && (i < 30 || shadowOf(screen).peekNextStartedActivity() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent that peek only looked at; it is null when
        // nothing was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first picture is 01-WelcomeActivity, numbered from reached before this screen is
        // added below.
        String name = String.format("%02d-%s", reached.size() + 1, screen.getClass().getSimpleName());
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        reached.add(name);
        System.out.println("Reached " + name);
    }
}
