package com.velvovan.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvovan.stub.StandInBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric stands in for the Android host. It starts the stand-in backend, points
 * the app at it, grants the storage permission as a user would, launches LoadActivity (the
 * launcher), follows it into MainActivity, prints the shown screen's texts and writes a screenshot.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInBackend backend = AppTestSupport.startBackend();
        try {
            Activity main = AppTestSupport.launchApp();
            AppTestSupport.idle(3000);
            View root = main.getWindow().getDecorView();
            System.out.println("Shown on " + main.getClass().getSimpleName() + ":\n" + AppTestSupport.shownTexts(root));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            AppTestSupport.stopBackend(backend);
        }
    }
}
