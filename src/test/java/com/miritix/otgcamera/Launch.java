/*
 * Starts the launcher screen once under Robolectric with native graphics and reports what a user
 * would see. For the window, and then for each dialog still showing, it prints every visible text
 * and clickable control to standard output. It also draws each of them into a PNG file under
 * target/.
 */
package com.miritix.otgcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritix.otgcamera.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as Android does it: the application, then the launcher activity set up
 * and resumed, with the permissions it asks for granted as a user would. Prints what the screen
 * shows and saves a picture of it under target/. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The permissions are granted before the activity is built, so that any check it makes at
        // startup finds them already held.
        shadowOf(MyApplication.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted work, such as dialogs shown after resume, before anything is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(window);
        save(window, new File("target/launch-main.png"));
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog records every dialog ever shown, including dismissed ones, so only
            // those still showing are printed. n numbers only the saved ones: 0, 1, and so on.
            if (!dialog.isShowing()) continue;
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            print(dialogView);
            save(dialogView, new File("target/launch-dialog-" + (n++) + ".png"));
        }
    }

    /**
     * Walks the view tree depth-first. An invisible view is skipped together with its whole
     * subtree. A non-empty TextView prints its text, with "[button] " in front when it is
     * clickable. A clickable ImageView prints its content description.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("[button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects a zero
        // dimension, so such a view is not saved.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
