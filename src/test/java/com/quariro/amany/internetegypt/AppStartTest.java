/*
 * Takes the launch intent from the package manager and checks that it names Login. It then builds
 * that activity from the intent and renders the whole window into an ARGB bitmap at 1080 by 1920,
 * written to target as a PNG. NATIVE graphics mode makes the draw call produce real pixels, so the
 * file holds an actual picture.
 */
package com.quariro.amany.internetegypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quariro.amany.internetegypt.Activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the manifest's launcher activity, launched as a launcher would, its first screen saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherActivityOpensLogin() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch.getComponent();
        assertEquals(Login.class.getName(), component.getClassName());

        // The class is loaded from the manifest's name rather than from Login.class, so the test
        // starts exactly what a launcher would start.
        Activity activity = Robolectric.buildActivity(
                Class.forName(component.getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The decor view is the window's root, so the image covers the whole window. It must be
        // measured and laid out at the bitmap's size before draw paints anything.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file only shows that compress wrote something; the pixels themselves are not
        // checked.
        assertTrue(png.length() > 0);
    }
}
