/*
 * Boots the app from its manifest: checks that the Application is Aplicacion, finds the launcher
 * activity through the package manager's launch intent, builds it, then builds the activity it
 * starts, which must be InformationeActivity. That screen must show the intro text and hold one
 * view in its banner slot before its texts are printed and its drawing saved.
 */
package com.zenlavex.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the host does: the manifest's Application, then the launcher activity. Prints
 * the texts of the screen that opens and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensInformationScreenWithBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Aplicacion);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's name, which is why the cast is unchecked.
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationeActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InformationeActivity.class, next).setup().get();
        // Runs every task already posted to the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.texto_info_ini), ((TextView) screen.findViewById(R.id.tv_inicio_info)).getText().toString());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.hueco_banner)).getChildCount());

        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // Uses the decor view's laid-out size; createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth first in child order; a TextView, including any subclass, is printed and not searched
     * further, and views that are neither are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
