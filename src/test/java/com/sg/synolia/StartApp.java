/*
 * Drives the app under Robolectric as a manual run. The launcher intent is resolved from the
 * package manager, and each screen is built and set up in turn. waitForNextScreen then pumps the
 * main looper for up to ten seconds to catch the next in-app activity start. A screen is printed
 * only after that wait, so text filled in by posted or background work appears. The servers must
 * be running before the first activity is built, and they are stopped at the end.
 */
package com.sg.synolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServers;

/**
 * The start command, not a test: its name matches none of surefire's default includes.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the server replacements, launches the manifest's LAUNCHER activity, follows the
 * screens it opens, prints what each shows and saves PNGs of the last two under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // resolveActivity returns the declared launcher activity, and giving the intent an
        // explicit class sets its component, which the loop reads to pick the class to build.
        launcher.setClassName(app, info.activityInfo.name);

        List<Activity> screens = new ArrayList<>();
        Intent next = launcher;
        // The loop stops after five screens even if each one keeps opening another, and it also
        // stops when no in-app start arrives within the timeout.
        while (next != null && screens.size() < 5) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            screens.add(activity);
            next = waitForNextScreen(app, 10_000);
            print(activity);
        }
        // Only the last two screens are saved. With four screens i runs over 2 and 3, giving files
        // named 2-<class> and 3-<class>; with one screen only index 0 is saved.
        for (int i = Math.max(0, screens.size() - 2); i < screens.size(); i++) {
            shoot(screens.get(i), i + "-" + screens.get(i).getClass().getSimpleName());
        }
        StubServers.stop();
    }

    private static Intent waitForNextScreen(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Starts that have no component or that belong to another package, such as store links
            // or share choosers, are taken off the queue and skipped.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any of its ancestors is not VISIBLE, so a whole
        // hidden subtree is skipped.
        if (!view.isShown()) return;
        // Text that is scrolled or clipped fully out of the window has no visible rect and is left
        // out. Newlines become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void shoot(Activity activity, String name) throws Exception {
        // Runs pending layout and posted work so the drawing matches the current state.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Under the 360dp by 640dp xhdpi qualifier, at 2 px per dp, the window is about 720 by
        // 1280 px. A decor view that is not yet laid out would have zero size, and createBitmap
        // would throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The path is relative to the working directory. mkdirs returns false when the folder
        // already exists, and that result is ignored.
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
