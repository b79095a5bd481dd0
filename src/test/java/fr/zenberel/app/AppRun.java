package fr.zenberel.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (not part of the test run): starts the app under Robolectric against the
 * stubs/ server, prints the texts on the main screen and saves it as target/app.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            MainActivity_ main = driver.startApp();
            View screen = main.getWindow().getDecorView();
            // A fixed 3 s of main-thread work so that the screen can finish loading before it is
            // read.
            AppDriver.waitUntil(() -> false, 3_000);
            System.out.println("On screen: " + AppDriver.texts(screen));
            // The qualifiers give a 360 × 640 dp screen at xhdpi, 2 px per dp, so a full-screen
            // decor view is 720 × 1280 px. Native graphics mode makes draw paint real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The system property shot overrides the output path, whose directory must already
            // exist.
            String file = System.getProperty("shot", "target/app.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved: " + file);
        } finally {
            driver.shutdown();
        }
    }
}
