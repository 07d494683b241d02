/*
 * Drives the launcher through its full Robolectric lifecycle, flushes the main looper and renders
 * the decor view to a PNG for a person to inspect; it asserts nothing, so it passes whatever the
 * screen shows.
 */
package com.raldefen.calendarphotoframes2019;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher, MainActivity, under Robolectric as a new user would (storage
 * access granted, offline) and writes its screen to target/MainActivity.png. Not part of the
 * test suite; run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Devices.prepare(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks that setup posted to the main thread, so the snapshot shows their effect
        // rather than only the first layout.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        // Throws if the target folder does not exist yet.
        try (FileOutputStream out = new FileOutputStream("target/MainActivity.png")) {
            // Android ignores the quality value for PNG, which is lossless.
            Devices.snapshot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; its screen is in target/MainActivity.png");
    }
}
