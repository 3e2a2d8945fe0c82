/*
 * Runs as a single Robolectric test: the start method drives the launch and the hops between
 * activities, show logs and renders each activity it is given and hands it back, and collect and
 * find walk a view tree depth first. The servers method runs once before the test, so the screens
 * reached during start see the local server already running.
 */
package com.obrotix.videoshow.videoslide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the program: Robolectric stands in for the device. It resolves the
 * launcher activity from the manifest (with the local stand-in of the app's servers running), starts it, presses START on the terms splash, follows the
 * activity it opens, then prints each screen's visible texts and writes a PNG of it under target/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        LocalServer.start();
    }

    @Test
    public void start() throws Exception {
        // The query is limited to the app's own package, so the first match is its launcher
        // activity; an empty result list would throw here.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The explicit component is set on the same intent that the activity is built with, so the
        // activity receives the launch intent as if the launcher had sent it.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = show(Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get());
        // At most three hops are followed. For example, launcher, then terms, then home ends the
        // loop even if home starts another activity.
        for (int step = 0; step < 3 && screen != null; step++) {
            Button start = find(screen.getWindow().getDecorView(), "START");
            if (start != null) start.performClick();
            // Idling for six seconds lets delayed posts, such as timers started by the click, run
            // before the test checks for a started activity.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            // Robolectric only records the started intent, so the test builds that activity itself
            // on the next line.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            screen = show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
    }

    private static Activity show(Activity activity) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows: " + texts);
        // Both sides are clamped to 1 because createBitmap rejects a zero size. A decor view that
        // was never laid out reports 0x0 and becomes 1x1.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by the class alone, so visiting the same activity twice overwrites its
        // picture.
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getAbsolutePath());
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden parent stops the walk, so its children are skipped even if they are visible.
        // Button extends TextView, so button labels are collected too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static Button find(View view, String text) {
        // The match is exact and case-sensitive, and the first match in child order wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
