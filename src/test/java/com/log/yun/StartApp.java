package com.log.yun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the app from its launcher against the backend stand-in,
 * prints the resumed activity with the texts it shows, and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        System.out.println("Backend stand-in: " + server.address());
        System.out.println("Resumed activity: " + main.getClass().getName());
        System.out.println("Screen texts: " + visibleTexts(main.getWindow().getDecorView()));
        System.out.println("Dialog texts: " + visibleTexts(latestDialog().getWindow().getDecorView()));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/start.png");
    }
}
