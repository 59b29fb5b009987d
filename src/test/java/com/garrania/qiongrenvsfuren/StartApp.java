/*
 * Launches the app the way a device launcher would. It resolves the MAIN/LAUNCHER activity from
 * the manifest, runs it through its lifecycle, and draws its content view into a bitmap saved as a
 * PNG. The test has no assertions and fails only if a step throws.
 */
package com.garrania.qiongrenvsfuren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: launches the manifest's launcher activity as Android would and saves what it shows to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricting the query to the app's own package means the activity class comes from the
        // manifest rather than being named in the test.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the content view
        // is laid out with a real size. Bitmap.createBitmap would throw for a zero width or
        // height.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The class's NATIVE graphics mode makes draw produce real pixels rather than a blank
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activityClass.getName() + ", screen saved to target/start.png");
    }
}
