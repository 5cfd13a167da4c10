/*
 * Starts the app the way a launcher would. It resolves the app package's MAIN/LAUNCHER activity,
 * runs it through setup, and idles the main looper. Then it prints the visible texts and saves a
 * screenshot. The Application is created before the test, since no lazy loading is set. NATIVE
 * graphics mode lets draw calls fill the Bitmap with real pixels.
 */
package com.quasatro.qcm.tools.converter.pdf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, as Android would run it: the manifest's Application, then its
 * launcher activity. Prints what the screen shows and saves a screenshot to target/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If no launcher activity is declared, info is null and the next line throws a
        // NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The launcher intent is passed on, so the activity sees the intent a launcher would send.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Activity: " + activity.getClass().getName() + " titled \"" + activity.getTitle() + "\"");
        screenshot(activity, new File("target/start.png"));
    }

    /** Prints the visible texts of the activity's window, then of the windows over it, and draws them into one PNG. */
    static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's measured size. createBitmap rejects a width or height of 0,
        // so the decor must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("Screen:");
        print(decor, "  ");
        decor.draw(canvas);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Every root view the window manager holds, dialogs included. The activity's own decor and
        // hidden roots are skipped.
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == decor || root.getVisibility() != View.VISIBLE) continue;
            System.out.println("Window over it:");
            print(root, "  ");
            int save = canvas.save();
            // Dims everything drawn so far with translucent black, so each further window adds one
            // more dim layer.
            canvas.drawColor(0x66000000);
            // Centres the window: a 1080-pixel-wide bitmap and a 900-pixel-wide root give an x
            // offset of 90.
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            // Undoes the translation, so the next window is centred from the bitmap's origin
            // again.
            canvas.restoreToCount(save);
        }
        {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    static void print(View view, String indent) {
        // A hidden view hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. The indent stays the same at every depth, so the output is a
        // flat list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
