/*
 * Runs the app's start under Robolectric as one test. AppRun.startServer points the app's settings
 * at a local StandInServer, and AppRun.launch starts the launcher activity. The test then prints
 * the visible view tree and draws the decor view into a PNG. print walks the tree depth first,
 * adding two spaces of indent per level, and idName turns a view id into its resource entry name
 * where it can.
 */
package com.alririo.gouji;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The app's start (README): starts the stand-in server, has Robolectric launch the manifest's
 * launcher activity with the manifest's Application, prints the visible views and saves a
 * screenshot to target/screenshot.png. Run by name only: {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server must be running before launch, because the app's hosts are pointed at it
        // here. The finally block stops it even when launch or drawing throws.
        StandInServer server = AppRun.startServer();
        try {
            Activity activity = AppRun.launch();
            // Runs the work the activity posted while starting, so the printed tree and the
            // screenshot show the settled screen.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            print(root, "  ");
            // The bitmap takes the decor view's laid-out size. Drawing into it yields real pixels
            // only because the class asks for the NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        // Resource ids carry the package in their top byte, so an id whose top byte is 0 was made
        // at runtime. For example, id 5 prints as "5", and only ids with a nonzero top byte are
        // looked up by name.
        if ((view.getId() >>> 24) == 0) return String.valueOf(view.getId());
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
