/*
 * Launches the app from its launcher activity under Robolectric and follows each activity it
 * starts until a MainActivity appears. It then lets four seconds of main-looper time pass and
 * draws that screen's decor view into a PNG under target/screens.
 */
package mnc.audioeditor.mp3editor.musiceditor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mnc.audioeditor.mp3editor.musiceditor.main.MainActivity;

/**
 * Starts the app as Android would, from its launcher, with Robolectric as the host:
 * {@code mvn test -Dtest=StartApp}. Not part of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Follows each started activity from the launcher on and returns the first MainActivity. */
    public static Activity launch() throws Exception {
        // setup takes the launcher through create, start and resume, so any activity it starts in
        // those callbacks is recorded for followStarted.
        Activity activity = Robolectric.buildActivity(StartActvity.class).setup().get();
        while (!(activity instanceof MainActivity)) {
            Activity next = MediaTestSupport.followStarted();
            // A null means the current screen started nothing even after the looper went idle;
            // throwing keeps the loop from spinning forever.
            if (next == null) {
                throw new IllegalStateException(activity.getClass().getSimpleName() + " started nothing");
            }
            activity = next;
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity home = launch();
        // Advances the looper's clock by four seconds so tasks posted with delays during startup
        // run before the screen is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("Resumed: " + home.getClass().getName());

        View decor = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode gives the
        // drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
