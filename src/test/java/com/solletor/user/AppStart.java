package com.solletor.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solletor.user.activity.WellcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric against the stub
 * server, follows it to the login screen, prints what each screen shows and saves a screenshot of
 * each under target/screens/. Not part of the test run (its name matches no test pattern).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void run() throws IOException {
        System.out.println("stub server: " + server.baseUrl());
        Activity splash = start(WellcomeActivity.class);
        show(splash);
        waitFor(3500);
        show(follow(splash));
    }

    private static void show(Activity a) throws IOException {
        System.out.println("=== " + a.getClass().getSimpleName() + " ===");
        System.out.print(screen(a));
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
