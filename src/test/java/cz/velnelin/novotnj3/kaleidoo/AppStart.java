/*
 * Launches the main activity under Robolectric with a launcher intent, builds the view's surface
 * by hand, and runs queued main-thread work. It then draws the whole window into a bitmap and
 * writes it as a PNG.
 */
package cz.velnelin.novotnj3.kaleidoo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cz.velnelin.novotnj3.kaleidoo.demo.R;
import cz.velnelin.novotnj3.kaleidoo.views.KaleidoscopeView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the app under Robolectric as the launcher intent would and writes
 * what the screen shows to target/screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start and resume, so the layout exists
        // before the view is looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // A window creates the view's surface; Robolectric has none, so it does that part here.
        KaleidoscopeView view = activity.findViewById(R.id.kaleidoscope_view);
        view.surfaceCreated(view.getHolder());
        // Idling runs the work posted by resuming and by surface creation, so the drawing below
        // shows the first frame.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout Robolectric has just run, and it sets the
        // bitmap's size.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
