/*
 * Runs MainActivity under Robolectric with native graphics, for a pupil with usertype "2". It
 * prints the texts on screen, then draws the window at 480×800 into a PNG file. No backend is
 * started here, so the pupil.server property must already point at a running server.
 */
package com.my.pupil_android_phone.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.my.pupil_android_phone.content.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start. Launches MainActivity in Robolectric against the running backend stand-in
 * (-Dpupil.server=...), prints the texts on screen and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.signIn("u1", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Harness.settle();
        System.out.println("=== MainActivity ===\n" + Harness.screen(main));
        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so the drawing
        // covers the whole 480×800 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so quality 100 has no effect. The path is relative to the working
        // directory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/start-screen.png");
    }
}
