/*
 * Starts the app through the same launcher lookup a device uses and records what the first screen
 * shows, either as a JUnit test or as a program through main. start brings up RailwayApiServer
 * before anything else and resolves the launcher activity from the package manager instead of
 * naming a class, so it follows whatever the manifest marks as the launcher. After the activity is
 * set up and made visible, Screens.idle runs before the view tree is walked for its texts and
 * drawn into a bitmap.
 */
package com.RalvoTia.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import railwayapi.RailwayApiServer;

/**
 * Starts the app under Robolectric as a device would: the launcher activity that the manifest
 * declares, with the railway API's replacement up. Prints the texts on screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs the test class in-process, prints the stack trace of each failure, and exits with 0
     * only when every test passed and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        RailwayApiServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if the manifest declares no launcher activity, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create and resume; visible then
        // attaches its window so the decor view is laid out with a real size.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().visible().get();
        Screens.idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        Screens.texts(root, texts);
        System.out.println("Started " + activityClass.getName() + ", on screen:\n" + texts);

        // createBitmap throws if the width or height is 0, which is why the activity had to be
        // made visible first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist or FileOutputStream throws.
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
