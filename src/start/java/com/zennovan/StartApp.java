/*
 * Boots the app's launcher activity under Robolectric with native graphics. It then prints every
 * visible text in the window, and in a dialog if one is showing, and renders both to PNG files.
 * start registers the media provider, points SMTP at the loopback host and builds whatever class
 * the launcher Intent names. It drains the main looper before reading. show prints and draws one
 * view tree, and print walks it depth-first.
 */
package com.zennovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import media.ImagesProvider;

/**
 * Starts the app under Robolectric as a launcher does, for a first-time user: prints what the
 * screen and any dialog show and saves them as PNGs under target/start/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's parts: the media store stand-in, and mail kept on this machine.
        Robolectric.setupContentProvider(ImagesProvider.class, "media");
        // Only the host is overridden, so ZRGMailSender keeps its default port 465 with SSL, and
        // any mail attempt goes to this machine.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launcher Intent, so this follows whatever the manifest marks
        // as launcher.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs posted work, such as a dialog shown after setup, before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + launch.getComponent().getClassName());
        show(activity.getWindow().getDecorView(), "screen");
        // getLatestDialog is null when no dialog was ever made; isShowing leaves out one already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            show(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private static void show(View root, String name) throws Exception {
        print(root);
        // The bitmap takes the laid-out size; a root of zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target/start when it is
        // absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts print nothing, so blank labels and fields add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
