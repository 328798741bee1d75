package com.velvovan.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.main.LoadActivity;
import com.velvovan.app.main.MainActivity;
import com.velvovan.stub.StandInBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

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
        StandInBackend backend = new StandInBackend().start(0);
        System.setProperty("exchange.host", backend.hostPort());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(load).getNextStartedActivity();
            }
            System.out.println("LoadActivity opened: " + next);
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            View root = main.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("Shown on " + main.getClass().getSimpleName() + ":" + texts);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start/main.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            System.clearProperty("exchange.host");
            backend.shutdown();
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
